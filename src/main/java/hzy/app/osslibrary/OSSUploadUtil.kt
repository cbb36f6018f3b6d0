/*
 * Runs an upload on a background executor and posts every callback through a main-thread Handler.
 * Progress is turned into a whole percent and reported only when that percent changes. On success
 * the callback gets the returned name and the local path, and an IOException leads to onFail.
 */
package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.format.Formatter

import hzy.app.networklibrary.util.ExecutorObj
import hzy.standin.oss.OssStandIn

import java.io.IOException

/**
 * OSS 上传：在后台线程上传本地文件，结果和进度回到主线程。
 */
object OSSUploadUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * @param dir the OSS folder, Constant.DIR_IMG or Constant.DIR_VOD
     */
    fun uploadOss(mContext: Context, localPath: String, dir: String, callback: OSSUploadProgressCallback) {
        // Uses the application context, so the background task holds no reference to the caller's
        // context.
        val appContext = mContext.applicationContext
        ExecutorObj.newExecutorService().execute {
            var lastPercent = -1
            try {
                // The percent is a whole number: 512 of 2048 bytes gives 25, and a total of 0
                // reports 100.
                val fileName = OssStandIn.putObject(appContext, localPath, dir) { current, total ->
                    val percent = if (total > 0) (current * 100 / total).toInt() else 100
                    // One report per percent, not per block written.
                    if (percent != lastPercent) {
                        lastPercent = percent
                        val currentSize = Formatter.formatFileSize(appContext, current)
                        val totalSize = Formatter.formatFileSize(appContext, total)
                        mainHandler.post { callback.onUploading(percent, currentSize, totalSize) }
                    }
                }
                mainHandler.post { callback.onSuccess(fileName, localPath) }
            } catch (e: IOException) {
                e.printStackTrace()
                mainHandler.post { callback.onFail() }
            }
        }
    }
}
