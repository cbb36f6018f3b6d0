package dradavio.hzy.app.login.auth

import android.app.Activity
import android.content.pm.ActivityInfo

import com.mobile.auth.gatewayauth.AuthUIConfig
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper

/**
 * 一键登录授权页的界面配置。init 按类型给出配置，目前只有全屏竖屏授权页（类型 1）。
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
        // Portrait is forced here, matching the full-screen portrait type this config is built
        // for.
        mActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        // With a null helper only the orientation changes and no page config is set.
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
        /**
         * The only type init accepts; every other value gives null.
         */
        const val TYPE_FULL_PORT = 1

        /**
         * Returns null for a type that has no configuration; the caller then keeps the SDK's
         * default page.
         */
        fun init(type: Int, activity: Activity, authHelper: PhoneNumberAuthHelper?): BaseUIConfig? {
            return when (type) {
                TYPE_FULL_PORT -> BaseUIConfig(activity, authHelper)
                else -> null
            }
        }
    }
}
