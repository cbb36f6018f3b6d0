/*
 * Writes debug-level log output only while DEBUG is true, splitting long messages into several log
 * entries.
 */
package hzy.app.networklibrary.util

import android.util.Log

object LogUtil {
    var DEBUG = false//打印LOG
    /**
     * The tag is "LOG_" plus the argument's simple class name, or "LOG_null" for null. A String
     * argument resolves to the other overload and is used as the tag itself.
     */
    fun show(msg: String,any: Any?)
    {
        if (DEBUG){
            show(msg,"LOG_${any?.javaClass?.simpleName}")
        }
    }
    fun show(msg: String, tag: String = "LOG打印")
    {
        if (DEBUG){
            var msgT = msg
            val maxLength=2001
            try {
                // Each chunk is 2001 minus the tag length. With the tag "format", a
                // 4,000-character message is logged as 1,995 + 1,995 + 10 characters.
                val length = maxLength-tag.length
                while (msgT.length > length) {
                    Log.d(tag,msgT.substring(0, length))
                    msgT = msgT.substring(length)
                }
                Log.d(tag,msgT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
