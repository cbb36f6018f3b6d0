/*
 * Runs one delayed callback on the activity's UI thread; each delayInvoke cancels the previous
 * Timer so only the latest request fires, and destroy cancels whatever is pending.
 */
package hzy.app.networklibrary.util

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import java.util.Timer
import java.util.TimerTask

class TimerInstance {
    private var timer: Timer? = null

    fun delayInvoke(mContext: BaseActivity, delayTime: Long, callBack: DelayCallBack) {
        timer?.cancel()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                // The callback is dropped if the activity fails the contextIsActAndNoFinish check
                // when the delay ends.
                if (contextIsActAndNoFinish(mContext))
                    mContext.runOnUiThread {
                        callBack.callBack()
                    }
            }
        }, delayTime)
    }

    /**
     * 注意调用destroy
     */
    fun destroy(){
        timer?.cancel()
    }


    interface DelayCallBack {
        fun callBack()
    }
}
