/*
 * Shows a non-cancelable dialog about a missing permission. Its positive button opens this app's
 * page in system settings, and its negative button only closes it. The dialog is kept in
 * openAppDetDialog so that a later call or dismiss() can close it while it is showing, and both
 * buttons clear that field. requestPermissions does no permission check of its own: it calls the
 * callback's initAlivcVod and then permissionResult, in that order.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.support.v7.app.AlertDialog
import hzy.app.networklibrary.R

object PermissionUtil {

    /**
     * One process-wide slot for the last dialog built; it is null when no dialog is tracked.
     */
    private var openAppDetDialog: AlertDialog? = null

    /**
     * @param activity 上下文
     * @param str  提示消息
     */
    fun showPermissionDialog(activity: Activity, str: String) {
        // An earlier dialog is dismissed and dropped only while it is showing; a hidden one is
        // simply overwritten below.
        if (null != openAppDetDialog) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.dismiss()
                openAppDetDialog = null
            }
        }

        val builder = AlertDialog.Builder(activity)
        // No separator is inserted, so str is appended straight after the app name.
        builder.setMessage(activity.getString(R.string.app_name) + str)

        //设置对话框肯定按钮提示文本，及点击事件
        builder.setPositiveButton(activity.getString(R.string.dialog_qushezhi),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    openAppDetDialog = null
                    // 打开本应用的系统详情设置页
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    // A package: URI naming the calling activity's package makes the settings
                    // screen open for this app.
                    intent.data = Uri.fromParts("package", activity.packageName, null)
                    activity.startActivity(intent)
                })

        //点击遮罩不取消dialog显示
        builder.setCancelable(false)

        //设置对话框否定按钮提示文本，及点击事件
        builder.setNegativeButton(activity.getString(R.string.dialog_zanbushezhi),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    openAppDetDialog = null
                })
        openAppDetDialog = builder.create()
        if (!openAppDetDialog!!.isShowing) {
            openAppDetDialog!!.show()
        }

    }

    /**
     * Leaves the field untouched when the tracked dialog is already hidden.
     */
    fun dismiss() {
        if (null != openAppDetDialog) {
            if (openAppDetDialog!!.isShowing) {
                openAppDetDialog!!.dismiss()
                openAppDetDialog = null
            }
        }
    }

    fun requestPermissions(activity: Activity, permissionResult: IPermissionResult) {
        permissionResult.initAlivcVod(activity)
        permissionResult.permissionResult()


    }

    /**
     * initAlivcVod has an empty default body, so implementers need to supply only
     * permissionResult.
     */
    interface IPermissionResult {
        fun permissionResult()
        fun initAlivcVod(activity: Activity) {

        }
    }

}
