/*
 * Returns a video-cache folder, creating it if missing. It uses the external cache dir when
 * external storage is mounted and that dir exists, and otherwise the internal cache dir.
 */
package hzy.app.networklibrary.util.image

import android.content.Context
import android.os.Environment
import java.io.File

/**
 * 视频/图片代理缓存目录：优先外部缓存目录，不可用时用内部缓存目录
 */
object StorageUtils2 {

    private const val INDIVIDUAL_DIR_NAME = "video-cache"

    fun getIndividualCacheDirectory(context: Context): File {
        val cacheDir = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // externalCacheDir can be null even when mounted, so the internal cache is the
            // fallback.
            context.externalCacheDir ?: context.cacheDir
        } else {
            context.cacheDir
        }
        val dir = File(cacheDir, INDIVIDUAL_DIR_NAME)
        if (!dir.exists()) dir.mkdirs()
        return dir
    }
}
