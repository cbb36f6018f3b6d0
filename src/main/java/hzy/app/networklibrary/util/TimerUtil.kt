/*
 * Drives a repeating callback: startTimer replaces any running Timer with one that, after
 * delayTime and then every periodTime milliseconds, posts the listener's periodTime to the
 * activity's UI thread.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import hzy.app.networklibrary.util.image.contextIsActAndNoFinish
import java.util.Timer
import java.util.TimerTask

/**
 * Timer 计时器 工具类
 */
class TimerUtil(private var mListener: TimerListener?) {
    private var mTimer: Timer? = null

    /**
     * 关闭时间
     */
    fun cancelTime() {
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * delayTime  =延时时间
     * periodTime = 轮询时间
     */
    fun startTimer(activity: Activity, delayTime: Long = 0, periodTime: Long = 1000) {
        mTimer?.cancel()
        mTimer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // 页面已关闭时停止计时并释放监听
                if (!contextIsActAndNoFinish(activity)) {
                    // This check runs on the Timer thread; once the activity fails it, the timer
                    // stops and the listener is cleared for good, so later startTimer calls on
                    // this instance call nothing.
                    cancelTime()
                    mListener = null
                    return
                }
                activity.runOnUiThread {
                    mListener?.periodTime()
                }
            }
        }
        mTimer?.schedule(timerTask, delayTime, periodTime)
    }


    interface TimerListener {
        fun periodTime()
    }

}
