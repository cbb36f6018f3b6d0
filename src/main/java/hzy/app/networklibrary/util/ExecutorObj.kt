/*
 * Holds app-wide shared objects that are created on first request: a fixed thread pool sized by
 * AppUtil.getCorePoolSize, one Timer for delayed UI callbacks, and an HttpProxyCacheServer for
 * caching video streams. Each getter returns the same instance after its first call.
 */
package hzy.app.networklibrary.util

import android.content.Context
import com.danikula.videocache.HttpProxyCacheServer
import com.danikula.videocache.file.Md5FileNameGenerator
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.image.StorageUtils2
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorObj {
    private var executorService: ExecutorService? = null
    private var timer: Timer? = null
    private var proxy: HttpProxyCacheServer? = null
    fun newExecutorService(): ExecutorService {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(
                AppUtil.getCorePoolSize()
            )
        }
        return executorService!!
    }

    fun destroy() {
        // Stops only the pending delayed callback; the pool and proxy stay alive.
        if (this.timer != null) this.timer!!.cancel()
    }


    /**
     * Only one delayed callback is pending at a time: a new call cancels any earlier one that has
     * not fired yet, then the Timer thread hands the callback to the activity's UI thread.
     */
    fun delayInvoke(mContext: BaseActivity, delayTime: Long, callBack: DelayCallBack) {
        if (timer != null) {
            timer!!.cancel() //停止之前的任务
        }
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                mContext.runOnUiThread { callBack.callBack() }
            }
        }, delayTime)
    }

    interface DelayCallBack {
        fun callBack()
    }


    fun newProxy(mContent: Context): HttpProxyCacheServer {
        if (proxy == null) {
            // The application context is used so the cached proxy does not keep the caller's
            // context; cached files are named by the MD5 of the source URL.
            proxy = HttpProxyCacheServer.Builder(mContent.applicationContext)
                .cacheDirectory(StorageUtils2.getIndividualCacheDirectory(mContent.applicationContext))
                .fileNameGenerator(Md5FileNameGenerator())
                .build()
        }
        return proxy!!
    }
}
