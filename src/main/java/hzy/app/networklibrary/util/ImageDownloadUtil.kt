/*
 * Writes a bitmap as a full-quality JPEG into a Pictures subfolder named after the app label, and
 * returns where it landed. From Android 10 it inserts a MediaStore row and streams the image into
 * it. Below that, it writes a file directly and broadcasts a scan request so the gallery picks the
 * file up. Any exception returns an empty string.
 */
package hzy.app.networklibrary.util

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileOutputStream

object ImageDownloadUtil {

    /**
     * 保存图片到相册(Pictures/应用名)，在子线程调用
     * @return 保存后的路径(10.0 以上为 content 地址)，失败返回 ""
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): String? {
        val appName = context.applicationInfo.loadLabel(context.packageManager).toString()
        val fileName = "IMG_${System.currentTimeMillis()}.jpg"
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appName)
                // A null insert or output stream returns "" rather than null.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                        ?: return ""
                val out = context.contentResolver.openOutputStream(uri) ?: return ""
                // use closes the stream after compress, even if compress throws.
                out.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                uri.toString()
            } else {
                val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), appName)
                // The mkdirs result is not checked; if the folder is missing, FileOutputStream
                // throws and the catch returns "".
                dir.mkdirs()
                val file = File(dir, fileName)
                FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                // 通知相册扫描新图片
                context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)))
                file.absolutePath
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
}
