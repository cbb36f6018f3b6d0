/*
 * Compares the server's softType against the installed versionCode. When the server version is
 * newer, it starts MyService if that service is not already running and passes the upgrade details
 * to the UpdateAppUtils2 builder. On Android O and later it first checks
 * canRequestPackageInstalls. Without that permission it shows a TipDialogFragment whose confirm
 * button opens this package's unknown-sources settings page. When the installed version is
 * current, it only shows a toast, and only if isShowToast is set.
 */
package hzy.app.networklibrary.download

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import hzy.app.networklibrary.basbean.UpgradeInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.TipDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast

object UpdateAppUtil {
    /**
     * getPackageInfo throws NameNotFoundException, and the annotation declares this for Java
     * callers.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkAndroidO(mContext: BaseActivity, info: UpgradeInfoBean, isShowToast: Boolean = false) {
        Log.e(
            "version",
            "softType----" + info.softType + "\n" +
                    "versionCode----" + mContext.packageManager.getPackageInfo(mContext.getPackageName(), 0).versionCode

        )
        // The comparison is strict: softType 12 against versionCode 11 starts an update, while 11
        // against 11 falls through to the toast branch.
        if (info.softType > mContext.packageManager.getPackageInfo(mContext.getPackageName(), 0).versionCode) {
            // canRequestPackageInstalls exists only from API 26, so older devices skip the
            // permission check and go straight to the update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                if (mContext.packageManager.canRequestPackageInstalls()) {
                    //有权限
                    if (!AppUtil.isServiceRunning(mContext, MyService::class.java.getName())) {
                        mContext.startService(Intent(mContext, MyService::class.java))
                    }
                    // The builder receives the server version code, name, APK URL, description and
                    // force flag; the values 1002 and 1003 are passed through as they stand.
                    UpdateAppUtils2
                        .from(mContext)
                        .checkBy(1002)
                        .serverVersionCode(info.softType)
                        .serverVersionName(info.version)
                        .apkPath(info.downloadUrl)
                        .showNotification(true)
                        .updateInfo(
                            info.description
                        )
                        .downloadBy(1003)

                        .isForce(info.isForceUpdating)
                        .update()
                } else {

                    //跳转到设置开启应用安装权限界面
                    val fragment = TipDialogFragment.newInstance(
                        "升级新版本安装应用需要打开未知来源权限，请去设置中开启权限",
                        true,
                        !info.isForceUpdating
                    )
                    // Only onConfirmClick is overridden here, so a cancel tap just closes the
                    // dialog without further action.
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            val packageURI: Uri = Uri.parse("package:" + mContext.packageName)
                            //注意这个是8.0新API
                            val intent = Intent(
                                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                packageURI
                            )
                            // The settings screen's result is delivered to the activity's
                            // onActivityResult under request code 10012; nothing here re-runs the
                            // check afterwards.
                            mContext.startActivityForResult(intent, 10012)
                        }

                    }
                    // The class name serves as the fragment tag.
                    fragment.show(
                        mContext.supportFragmentManager,
                        TipDialogFragment::class.java.getName()
                    )
                }

            } else {
                // This is the same service start and builder call as the permitted branch above,
                // without the permission check.
                if (!AppUtil.isServiceRunning(mContext, MyService::class.java.getName())) {
                    mContext.startService(Intent(mContext, MyService::class.java))
                }
                UpdateAppUtils2
                    .from(mContext)
                    .checkBy(1002)
                    .serverVersionCode(info.softType)
                    .serverVersionName(info.version)
                    .apkPath(info.downloadUrl)
                    .showNotification(true)
                    .updateInfo(
                        info.description
                    )
                    .downloadBy(1003)

                    .isForce(info.isForceUpdating)
                    .update()
            }
        } else {
            if (isShowToast) {
                mContext.showToast("当前已是最新版本")
            }
        }
    }
}
