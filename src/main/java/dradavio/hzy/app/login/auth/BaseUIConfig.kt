package dradavio.hzy.app.login.auth

import android.app.Activity
import android.content.pm.ActivityInfo

import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 一键登录授权页的界面配置：全屏竖屏授权页（类型 1，调用方只用这一种）。
 */
class BaseUIConfig private constructor(
    private val mActivity: Activity,
    private val mAuthHelper: PhoneNumberAuthHelper?
) {

    /**
     * Applies the page texts to the helper before the login token is requested, so the auth page
     * opens with them.
     */
    fun configAuthPage() {
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        mAuthHelper?.setAuthUIConfig(
            AuthUIConfig.Builder()
                .setNavText("一键登录")
                .setLogBtnText("本机号码一键登录")
                .setSwitchAccText("切换到其他方式")
                .create()
        )
    }

    /**
     * The full-screen page has no video or animated background, so nothing needs restarting when
     * the login screen comes back.
     */
    fun onResume() {
    }

    companion object {
        fun init(type: Int, activity: Activity, authHelper: PhoneNumberAuthHelper?): BaseUIConfig {
            return BaseUIConfig(activity, authHelper)
        }
    }
}
