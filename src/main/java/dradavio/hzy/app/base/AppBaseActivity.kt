/*
 * Base activity that handles an expired token by clearing stored login data and opening the login
 * screen. It also restarts the app by closing every other activity and reopening the splash
 * screen.
 */
package dradavio.hzy.app.base

import dradavio.hzy.app.common.SplashActivity
import dradavio.hzy.app.login.LoginLayoutActivity
import dradavio.hzy.app.login.LoginUtil
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppManager

/**
 *      功能描述: 通用Activity，用于添加整个应用通用操作
 */
abstract class AppBaseActivity : BaseActivity() {
    override fun tokenInvalid() {
        //用户token过期
        LoginUtil.clearLoginInfo(mContext)
        LoginLayoutActivity.newInstance(mContext, 1, 0, false, false)
    }

    /**
     * 关闭其它页面并重新打开启动页
     */
    override fun restartAllAct(): Boolean {
        // The order matters: other activities are finished first, then the splash screen is
        // started, then this activity finishes itself. Returning true reports the restart as
        // handled.
        AppManager.finishAllActivityExcludeCurrent()
        SplashActivity.newInstance(this, true)
        finish()
        return true
    }

}
