/*
 * Application base class that, when the class loads, registers global SmartRefreshLayout header
 * and footer factories. At startup it installs MultiDex and, on Android P and later, suppresses
 * the hidden-API warning dialog through reflection. The remaining setup sits in the open init():
 * main-thread block detection in debug builds, language lifecycle callbacks, the file downloader
 * and the crash handler. onCreate does not call init(), so it only runs when something else
 * invokes it.
 */
package hzy.app.networklibrary.base

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.support.multidex.MultiDex

import com.liulishuo.filedownloader.FileDownloader
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.language.MultiLanguageUtils
import hzy.app.networklibrary.util.BlockDetectByPrinter
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.CustomRefreshHeader

import org.litepal.LitePalApplication

open class App : LitePalApplication() {

    companion object {
        /**
         * Runs once when the App class is loaded, so every SmartRefreshLayout built afterwards
         * gets CustomRefreshHeader and the RefreshFooterCreater footer unless it sets its own.
         */
        init {
            //设置全局默认头部
            SmartRefreshLayout.setDefaultRefreshHeaderCreater { context, _ ->
                CustomRefreshHeader(context)
            }
            //设置全局默认底部
            SmartRefreshLayout.setDefaultRefreshFooterCreater(RefreshFooterCreater)//新建底部
        }

        fun instance(): Context {
            return sContext
        }
    }


    /**
     * 解除 Android P 上的 hidden api 警告弹窗
     */
    @SuppressLint("PrivateApi")
    private fun closeAndroidPDialog() {
        // The two reflection blocks are caught separately, so if the first lookup fails the second
        // one still runs; errors are only printed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val aClass = Class.forName("android.content.pm.PackageParser\$Package")
                val declaredConstructor = aClass.getDeclaredConstructor(String::class.java)
                declaredConstructor.isAccessible = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                val cls = Class.forName("android.app.ActivityThread")
                val declaredMethod = cls.getDeclaredMethod("currentActivityThread")
                declaredMethod.isAccessible = true
                val activityThread = declaredMethod.invoke(null)
                // Setting mHiddenApiWarningShown to true on the current ActivityThread makes the
                // system treat the warning as already shown, so no dialog appears.
                val mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown")
                mHiddenApiWarningShown.isAccessible = true
                mHiddenApiWarningShown.setBoolean(activityThread, true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        closeAndroidPDialog()
    }

    open fun init() {
        /**
         * debugBlock
         * */
        if (LogUtil.DEBUG) {//debug才开启主线程阻塞监听
            BlockDetectByPrinter.start()
        }

        /**
         * 多语言切换
         * */
        registerActivityLifecycleCallbacks(MultiLanguageUtils.callbacks)

        /**
         * 下载器初始化
         * */
        FileDownloader.setupOnApplicationOnCreate(this)


        /**
         * 崩溃处理
         * */
        CrashHandler.getInstance(true).init(this)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Done in attachBaseContext so the secondary dex files are available before any class they
        // contain is loaded.
        MultiDex.install(this)
    }
}
