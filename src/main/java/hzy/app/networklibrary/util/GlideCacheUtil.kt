/*
 * Singleton that reports and clears Glide's image cache under the app cache directory. The size is
 * summed recursively over the disk cache folder and formatted as KB, MB or GB. Clearing empties
 * the memory cache only when called on the main thread. Disk clearing always runs off the main
 * thread.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.os.Looper
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.cache.DiskCache
import java.io.File
import java.text.DecimalFormat

/**
 * Glide 图片缓存：计算大小、清除
 */
class GlideCacheUtil private constructor() {

    companion object {
        private val instance = GlideCacheUtil()

        fun getInstance(): GlideCacheUtil = instance
    }

    private fun cacheDir(context: Context) = File(context.cacheDir, DiskCache.Factory.DEFAULT_DISK_CACHE_DIR)

    /**
     * 磁盘缓存大小，如 "0KB"、"3.5MB"
     */
    fun getCacheSize(context: Context): String {
        return formatSize(folderSize(cacheDir(context)))
    }

    /**
     * 清除内存缓存(主线程)和磁盘缓存(子线程)
     */
    fun clearImageAllCache(context: Context) {
        // The background thread holds only the application context.
        val appContext = context.applicationContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // clearMemory must run on the main thread, so calls from other threads leave memory
            // untouched and clear only the disk.
            Glide.get(appContext).clearMemory()
            Thread { clearDisk(appContext) }.start()
        } else {
            clearDisk(appContext)
        }
    }

    private fun clearDisk(context: Context) {
        try {
            Glide.get(context).clearDiskCache()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // After Glide's own clear, any files left in the folder are also deleted; a missing folder
        // lists as null and is skipped.
        cacheDir(context).listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun folderSize(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        // A listing that cannot be read counts as 0.
        return file.listFiles()?.sumOf { folderSize(it) } ?: 0L
    }

    private fun formatSize(size: Long): String {
        val format = DecimalFormat("0.##")
        val kb = size / 1024.0
        // E.g. 1536 bytes gives 1.5 KB → "1.5KB"; 5242880 bytes gives 5120 KB, then 5 MB → "5MB".
        if (kb < 1024) return format.format(kb) + "KB"
        val mb = kb / 1024
        if (mb < 1024) return format.format(mb) + "MB"
        return format.format(mb / 1024) + "GB"
    }
}
