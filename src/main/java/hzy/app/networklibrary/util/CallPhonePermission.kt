/*
 * Permission callbacks for calling a number: on grant it starts an ACTION_CALL intent for
 * phoneNum, and both kinds of denial show the same settings-hint dialog.
 */
package hzy.app.networklibrary.util

import android.content.Intent
import android.net.Uri
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission

/**
 * 拨打电话权限回调：允许后直接拨号，拒绝时提示去设置中开启
 */
class CallPhonePermission(private val phoneNum: String?, private val mContext: BaseActivity) : BasePermission {

    override fun grantPermission(name: String) {
        // A null or empty number skips dialing with no message.
        if (phoneNum.isNullOrEmpty()) return
        // Starting the call can throw, e.g. ActivityNotFoundException; the exception is caught and
        // the user sees a toast instead.
        try {
            val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phoneNum"))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mContext.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            mContext.showToast("无法拨打电话")
        }
    }

    override fun deniedAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"拨打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }

    override fun deniedNoAskPermission(name: String) {
        PermissionUtil.showPermissionDialog(mContext, "需要访问 \"拨打电话权限\", 请到 \"应用信息 -> 权限\" 中设置！")
    }
}
