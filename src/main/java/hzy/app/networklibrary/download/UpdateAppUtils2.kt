/*
 * A builder that decides whether the server offers a newer version and, if so, shows a tip dialog;
 * confirming either downloads in the app through DownloadAppUtils2 or opens the link in another
 * app with ACTION_VIEW. Each setter returns the builder, and update reads the values once, so all
 * of them must be set first. showNotification and needFitAndroidN live in the companion, so they
 * are shared across instances rather than owned by one builder.
 */
package hzy.app.networklibrary.download

import android.content.Intent
import android.net.Uri
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.TipDialogFragment
import hzy.app.networklibrary.util.showToast

/**
 * 版本更新：比较服务器版本，有新版本时弹出更新提示，确认后在应用内下载(DownloadAppUtils2)或交给浏览器
 *
 * UpdateAppUtils2.from(activity).checkBy(1002).serverVersionCode(code)...update()
 */
class UpdateAppUtils2 private constructor(private val activity: BaseActivity) {

    companion object {
        /**
         * Only these two values change behaviour: 1001 compares version names while any other
         * checkBy compares codes; 1003 downloads in the app while any other downloadBy hands the
         * link to another app.
         */
        private const val CHECK_BY_VERSION_NAME = 1001
        private const val DOWNLOAD_BY_APP = 1003

        /** 下载时是否显示通知栏进度(UpdateAppReceiver2 读取) */
        @JvmField
        var showNotification = true

        /** 7.0 以上用 FileProvider 打开安装包(UpdateAppReceiver2 读取) */
        @JvmField
        var needFitAndroidN = true

        fun from(activity: BaseActivity): UpdateAppUtils2 {
            return UpdateAppUtils2(activity)
        }
    }

    /**
     * The default 1002 means the installed versionCode is compared.
     */
    private var checkBy = 1002
    private var downloadBy = DOWNLOAD_BY_APP
    private var serverVersionCode = 0
    private var serverVersionName = ""
    private var apkPath = ""
    private var updateInfo = ""
    private var isForce = false

    fun checkBy(checkBy: Int): UpdateAppUtils2 {
        this.checkBy = checkBy
        return this
    }

    fun serverVersionCode(code: Int): UpdateAppUtils2 {
        serverVersionCode = code
        return this
    }

    fun serverVersionName(name: String?): UpdateAppUtils2 {
        serverVersionName = name ?: ""
        return this
    }

    fun apkPath(path: String?): UpdateAppUtils2 {
        apkPath = path ?: ""
        return this
    }

    fun showNotification(show: Boolean): UpdateAppUtils2 {
        // Writes the shared companion flag, so it applies to every later download, not just this
        // builder.
        UpdateAppUtils2.showNotification = show
        return this
    }

    fun updateInfo(info: String?): UpdateAppUtils2 {
        updateInfo = info ?: ""
        return this
    }

    fun downloadBy(downloadBy: Int): UpdateAppUtils2 {
        this.downloadBy = downloadBy
        return this
    }

    fun isForce(isForce: Boolean): UpdateAppUtils2 {
        this.isForce = isForce
        return this
    }

    fun update() {
        // Nothing is shown for an activity that is already finishing.
        if (activity.isFinishing) return
        val local = activity.packageManager.getPackageInfo(activity.packageName, 0)
        val hasNew = if (checkBy == CHECK_BY_VERSION_NAME) {
            // Names are compared only for equality, so any name different from the installed one
            // counts as new, and an empty server name never does.
            serverVersionName.isNotEmpty() && serverVersionName != local.versionName
        } else {
            // Example: installed versionCode 12 and server 13 show the dialog; a server code of 12
            // or less shows nothing.
            serverVersionCode > local.versionCode
        }
        if (!hasNew) return

        // Example: name 2.0 and info "修复问题" give "发现新版本 V2.0" followed by a line with the info;
        // empty parts are left out.
        val content = "发现新版本" + (if (serverVersionName.isEmpty()) "" else " V$serverVersionName") +
                (if (updateInfo.isEmpty()) "" else "\n$updateInfo")
        // 强制更新时不能取消，也不显示“暂不更新”
        val dialog = TipDialogFragment.newInstance(content, true, !isForce, "立即更新", "暂不更新", isHideCancel = isForce)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Only the confirm button starts the download; closing the dialog any other way
                // does nothing more.
                startDownload()
            }
        }
        dialog.show(activity.supportFragmentManager, UpdateAppUtils2::class.java.name)
    }

    private fun startDownload() {
        // An empty path, including one set from null through apkPath, stops here with a toast
        // before any download starts.
        if (apkPath.isEmpty()) {
            activity.showToast("下载地址有误")
            return
        }
        if (downloadBy == DOWNLOAD_BY_APP) {
            DownloadAppUtils2.download(activity, apkPath, serverVersionName)
            activity.showToast("正在下载新版本")
        } else {
            // Any other downloadBy value hands the URL to whichever app handles ACTION_VIEW for
            // it.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(apkPath)))
        }
    }
}
