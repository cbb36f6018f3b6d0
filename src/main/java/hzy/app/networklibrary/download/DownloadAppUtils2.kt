/*
 * Downloads an update APK with FileDownloader into an "update" folder of the app's cache and
 * reports progress as broadcasts limited to this package, each carrying progress, a title made of
 * app label and version, and type 0. Progress is 0 while pending, at most 99 while bytes arrive,
 * and 100 only on completion, after the finished file path has been stored in
 * downloadUpdateApkFilePath. Errors are logged and shown as a toast, while pauses and warnings are
 * ignored.
 */
package hzy.app.networklibrary.download

import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadLargeFileListener
import com.liulishuo.filedownloader.FileDownloader
import hzy.app.networklibrary.util.LogUtil
import java.io.File

/**
 * 下载新版本安装包，进度以广播 "hzy.update.包名" 发给 UpdateAppReceiver2(由 MyService 注册)
 */
object DownloadAppUtils2 {

    /** 下载完成的安装包路径，UpdateAppReceiver2 在进度 100 时用它打开安装界面 */
    @JvmField
    var downloadUpdateApkFilePath: String? = null

    fun download(context: Context, url: String, serverVersionName: String) {
        val appContext = context.applicationContext
        // The external cache is used when available; when externalCacheDir returns null the
        // internal cache holds the file.
        val dir = File(appContext.externalCacheDir ?: appContext.cacheDir, "update")
        dir.mkdirs()
        // The file name joins package name and server version, e.g. version 2.1 gives
        // <package>_2.1.apk, so each version gets its own file.
        val apk = File(dir, "${appContext.packageName}_$serverVersionName.apk")
        // Cleared before starting, so a path from an earlier download is not reported while this
        // one runs.
        downloadUpdateApkFilePath = null
        val title = "${appContext.applicationInfo.loadLabel(appContext.packageManager)} $serverVersionName"
        FileDownloader.getImpl().create(url)
                .setPath(apk.absolutePath)
                .setForceReDownload(true)
                .setListener(object : FileDownloadLargeFileListener() {
                    override fun pending(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                        send(appContext, 0, title)
                    }

                    override fun progress(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                        // 100 只在 completed 里发，安装前文件必须已经写完
                        val percent = if (totalBytes > 0) (soFarBytes * 100 / totalBytes).toInt() else 0
                        send(appContext, Math.min(percent, 99), title)
                    }

                    override fun completed(task: BaseDownloadTask) {
                        downloadUpdateApkFilePath = task.targetFilePath
                        send(appContext, 100, title)
                    }

                    override fun paused(task: BaseDownloadTask, soFarBytes: Long, totalBytes: Long) {
                    }

                    override fun error(task: BaseDownloadTask, e: Throwable) {
                        // No broadcast is sent on failure, so the last progress value sent stays
                        // the latest one.
                        LogUtil.show("安装包下载失败:${e.message}", "update")
                        Toast.makeText(appContext, "新版本下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                    }

                    override fun warn(task: BaseDownloadTask) {
                    }
                })
                .start()
    }

    private fun send(context: Context, progress: Int, title: String) {
        val intent = Intent("hzy.update." + context.packageName)
        // setPackage limits delivery to this app's own receivers.
        intent.setPackage(context.packageName)
        intent.putExtra("progress", progress)
        intent.putExtra("title", title)
        intent.putExtra("type", 0)
        context.sendBroadcast(intent)
    }
}
