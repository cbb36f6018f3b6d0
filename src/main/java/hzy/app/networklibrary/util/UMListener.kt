/*
 * Handles the result of a UMeng third-party authorization, passing the returned identity to the
 * activity's QQ or WeChat login request, or hiding the loading dialog and showing a toast on error
 * or cancel. The activity is held weakly, so once it has been collected every callback does
 * nothing.
 */
package hzy.app.networklibrary.util

import android.annotation.SuppressLint
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import hzy.app.networklibrary.base.BaseActivity
import java.lang.ref.WeakReference

/**
 * 第三方登录
 */
@SuppressLint("StaticFieldLeak")
class UMListener(activity: BaseActivity) : UMAuthListener {

    private val weakReference = WeakReference<BaseActivity>(activity)

    //授权开始
    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.show("第三方登录--start")
    }

    //成功 Complete
    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
        LogUtil.show("=======================wx====zhixing")
        weakReference.get()?.run {
            when (platform) {
                // For QQ and WeChat the uid, name and iconurl entries are required, as a missing
                // key throws NullPointerException; other platforms are ignored.
                SHARE_MEDIA.QQ -> {
                    //获取openid头像和名称
                    val openId = data["uid"]!!
                    val name = data["name"]!!
                    val iconUrl = data["iconurl"]!!
                    requestQQLogin(openId, name, iconUrl)
                }
                SHARE_MEDIA.WEIXIN -> {
                    // WeChat avatar URLs go through AppUtil.getWxHeaderUrl before the login
                    // request, while QQ ones are passed unchanged.
                    val iconUrl = AppUtil.getWxHeaderUrl(data["iconurl"]!!)
                    val openId = data["uid"]!!
                    val name = data["name"]!!
                    requestWxLogin(openId, name, iconUrl)
                }
                else -> {}
            }
        }
    }

    //错误 error
    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable) {
        weakReference.get()?.run {
            t.printStackTrace()
            showDialogLoading(false)
            showToast("授权失败")
        }
    }

    //取消授权
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        weakReference.get()?.run {
            showDialogLoading(false)
            showToast("取消授权")
        }
    }

}
