/*
 * Watches the main Looper's message logging. The start of each dispatch posts a delayed stack dump
 * to a background thread, and the end of the dispatch cancels it. As a result, the dump runs only
 * when one message takes at least BLOCK_TIME ms. start() installs this once; later calls return
 * early.
 */
package hzy.app.networklibrary.util

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * 主线程卡顿检测：利用 Looper 分发消息前后打印的日志计时，
 * 一条消息处理超过 BLOCK_TIME 毫秒就打印主线程当时的调用栈
 */
object BlockDetectByPrinter {

    private const val BLOCK_TIME = 1000L
    private const val START = ">>>>> Dispatching"
    private const val END = "<<<<< Finished"

    private var handler: Handler? = null

    /**
     * Runs on the monitor thread and reads the main thread's stack at that moment, while the slow
     * message is still running.
     */
    private val blockRunnable = Runnable {
        val sb = StringBuilder("主线程卡顿超过${BLOCK_TIME}ms:\n")
        for (element in Looper.getMainLooper().thread.stackTrace) {
            sb.append("    at ").append(element.toString()).append('\n')
        }
        LogUtil.show(sb.toString(), "BlockDetect")
    }

    fun start() {
        if (handler != null) return
        val thread = HandlerThread("BlockDetect")
        thread.start()
        val monitor = Handler(thread.looper)
        handler = monitor
        // setMessageLogging replaces any Printer set earlier on the main Looper.
        Looper.getMainLooper().setMessageLogging { message ->
            if (message.startsWith(START)) {
                monitor.postDelayed(blockRunnable, BLOCK_TIME)
            } else if (message.startsWith(END)) {
                monitor.removeCallbacks(blockRunnable)
            }
        }
    }
}
