/*
 * Checks whether a path names an existing file; null or empty input returns false, and so does any
 * exception thrown by the check.
 */
package hzy.app.networklibrary.util

import java.io.File

object FileUtils {

    /**
     * 路径是否指向一个已存在的本地文件(网络地址返回 false)
     */
    fun isFileExists(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) return false
        return try {
            File(filePath).exists()
        } catch (e: Exception) {
            false
        }
    }
}
