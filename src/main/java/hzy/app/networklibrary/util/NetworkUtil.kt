/*
 * Reports connectivity from the active network info; a missing ConnectivityManager or no active
 * network returns false.
 */
package hzy.app.networklibrary.util

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtil {

    /**
     * 当前是否有可用的网络连接
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
                ?: return false
        val info = manager.activeNetworkInfo
        return info != null && info.isConnected
    }
}
