/*
 * Installs itself as the process's default uncaught-exception handler; on a crash it builds a
 * report with time, thread name, device maker and model, Android release and stack trace, logs it,
 * optionally saves it under files/crash, then passes the exception to the handler that was
 * installed before. getInstance keeps one shared instance, and init must have run before a crash
 * for the file location and the chaining to be set up.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.os.Build
import android.util.Log
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃处理：记录未捕获的异常(可写入文件)，再交给系统默认的处理器
 * @param isSaveLog 是否把崩溃信息写到 files/crash 目录
 */
class CrashHandler private constructor(private val isSaveLog: Boolean) : Thread.UncaughtExceptionHandler {

    private var mContext: Context? = null
    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null

    companion object {
        private var instance: CrashHandler? = null

        @Synchronized
        fun getInstance(isSaveLog: Boolean): CrashHandler {
            // The first call decides isSaveLog; later calls with a different flag get the existing
            // instance unchanged.
            return instance ?: CrashHandler(isSaveLog).also { instance = it }
        }
    }

    fun init(context: Context) {
        mContext = context.applicationContext
        // 已经装过就不再包一层，避免默认处理器指向自己
        val current = Thread.getDefaultUncaughtExceptionHandler()
        if (current !== this) {
            mDefaultHandler = current
            Thread.setDefaultUncaughtExceptionHandler(this)
        }
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        val writer = StringWriter()
        e.printStackTrace(PrintWriter(writer))
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date())
        val info = "时间:$time\n线程:${t.name}\n机型:${Build.MANUFACTURER} ${Build.MODEL}\n系统:${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})\n$writer"
        Log.e("CrashHandler", info)
        if (isSaveLog) {
            // A failure while writing the file is caught here, so the exception is still passed on
            // below.
            try {
                val dir = File(mContext?.filesDir, "crash")
                dir.mkdirs()
                File(dir, "crash_${System.currentTimeMillis()}.txt").writeText(info)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        // Passing the exception on lets the previously installed handler act as before; if init
        // never stored one, nothing further happens after logging.
        mDefaultHandler?.uncaughtException(t, e)
    }
}
