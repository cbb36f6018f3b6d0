/*
 * Application class that runs its setup only when getFirstResumeApp() returns false: the parent
 * init, then push setup, then social-share setup on a background thread after a three-second
 * pause.
 */
package dradavio.hzy.app.base

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp

class App : hzy.app.networklibrary.base.App() {

    override fun onCreate() {
        super.onCreate()
        if (!getFirstResumeApp()) {
            init()
        }
    }

    override fun init() {
        super.init()
        initJpush()
        //后台线程延迟3秒后初始化分享
        ExecutorObj.newExecutorService().execute {
            // The sleep blocks only the executor's worker thread, so startup on the main thread
            // does not wait for the share setup.
            Thread.sleep(3000)
            initShare()
        }
    }

    private fun initJpush() {
        JPushInterface.setDebugMode(LogUtil.DEBUG)
        JPushInterface.init(this)
    }

    private fun initShare() {
        val mShareAPI: UMShareAPI
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        mShareAPI = UMShareAPI.get(this)
        mShareAPI.setShareConfig(config)
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "chengbao", UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com")
        UMShareAPI.get(this)
    }

}
