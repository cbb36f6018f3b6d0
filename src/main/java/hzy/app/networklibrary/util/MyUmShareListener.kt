/*
 * Mirrors the lifecycle of one share onto the activity that started it: onStart shows the loading
 * dialog, and onResult, onCancel and onError hide it. A successful share also calls shareResult,
 * and an error also shows a toast. The activity is held weakly, so callbacks that arrive after it
 * has been collected only log.
 */
package hzy.app.networklibrary.util

import android.os.Build
import android.util.Log
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

internal class MyUmShareListener(activity : BaseActivity, val web: UMWeb?) : UMShareListener {

    //防止内存泄漏
    val weakReference = WeakReference<BaseActivity>(activity)

    //分享成功结果
    override fun onResult(platform: SHARE_MEDIA) {
        weakReference.get()?.let {
            it.showDialogLoading(false)
            it.shareResult()
        }
        // Logs the platform's name, ordinal, share and auth styles and the device manufacturer at
        // error level.
        Log.e("分享结果",
                "${platform.name}=====${Build.MANUFACTURER}=====${platform.ordinal}${platform.getName()}=====${platform.getsharestyle(true)}=====${platform.getsharestyle(false)}=====${platform.getauthstyle(true)}=====${platform.getauthstyle(
                        false)}")
    }

    //分享取消结果
    override fun onCancel(platform: SHARE_MEDIA) {
        Log.e("分享取消结果", platform.name)
        weakReference.get()?.let {
            it.showDialogLoading(false)
        }
    }

    //分享错误结果
    override fun onError(platform: SHARE_MEDIA, throwable: Throwable) {

        weakReference.get()?.let {
            it.showDialogLoading(false)
            it.showToast("分享失败")
        }
        Log.e("分享错误结果", platform.name)
        throwable.printStackTrace()
    }

    override fun onStart(platform: SHARE_MEDIA) {
        Log.e("分享开始", platform.name)
        weakReference.get()?.let {
            it.showDialogLoading(true)
        }
        // For SINA only, the description of the shared web item is set to an empty string before
        // sharing; when web is null nothing changes.
        if (platform == SHARE_MEDIA.SINA) {
            web?.setDescription("")
        }
    }

}
