/*
 * Runs a phone-number login through the gateway auth SDK. On start it creates the auth helper with
 * a token listener, builds the full-screen portrait auth page, and requests a login token with a
 * 5000 ms timeout while a loading view shows. A 600000 success carries a token, which the backend
 * exchanges for a phone number. That number goes with a default code to the code-login endpoint,
 * and the returned login info is stored before the main screen opens. Any failure in this chain
 * goes through getPhoneInfoFail, except failure code 700000, which only closes the auth page and
 * the activity.
 */
package dradavio.hzy.app.login.auth

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import dradavio.hzy.app.MainActivity
import dradavio.hzy.app.R
import dradavio.hzy.app.base.AppBaseActivity
import dradavio.hzy.app.login.LoginLayoutActivity
import dradavio.hzy.app.login.LoginUtil

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.showToast

import java.util.UUID

import org.json.JSONObject

class OneKeyLoginActivity : AppBaseActivity() {

    /**
     * Created in sdkInit and fetched again in oneKeyLogin; it is null until sdkInit runs, so every
     * use goes through a safe call.
     */
    private var mPhoneNumberAuthHelper: PhoneNumberAuthHelper? = null
    private var mTokenResultListener: TokenResultListener? = null
    /**
     * Built in initView from the helper, so it is only valid after sdkInit has run.
     */
    private var mUIConfig: BaseUIConfig? = null

    override fun getLayoutId(): Int {
        return R.layout.demo_activity_login
    }

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so activities tracked by AppManager are finished before this
        // one does its base setup.
        AppManager.finishAllActivity()
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // Order matters: sdkInit creates the helper that BaseUIConfig.init receives next, and
        // oneKeyLogin needs both the listener and the UI config.
        sdkInit("umEh5sGZ2B7WaZFGpz0d521Y8zRA/lYE56YdSMUyHwlmdtIskTLJxjcjclcwn+InLhIm1JIRInjYOHErLLP5FYmaf4y25kuqEoLUM23qtdv5GQRuCd61hD7Xkk0M+E1Q5djNb7rXm/i+wu5p7nh06CjbPQINkkEqmFka8axlLajdM/o5LIiFWmQErINxBGRSoXb4+iea1kELQpKapyoKdXGaiEjPPOHKOPChR6jvgYU4g9b3hiG5cnbRAxOtdeE4HTHwVRod1k6gi6xVF45ZPJXrqZeByay0Bris3TwUYqzfdFVPpAHrSw==");
        mUIConfig = BaseUIConfig.init(BaseUIConfig.TYPE_FULL_PORT, this, mPhoneNumberAuthHelper);
        oneKeyLogin();
    }

    /**
     * Shared fallback for the failure paths: opens LoginLayoutActivity with these fixed arguments,
     * then closes the SDK auth page and this activity.
     */
    private fun getPhoneInfoFail() {
        LoginLayoutActivity.newInstance(this, 1, 0, false, false, false)
        mPhoneNumberAuthHelper?.quitLoginPage()
        finish()
    }

    fun sdkInit(secretInfo: String) {
        mTokenResultListener = object : TokenResultListener {
            // Only 600000 moves the flow on; 600001 and 600024 are just logged, and any other code
            // does nothing here.
            override fun onTokenSuccess(s: String) {
                Log.e(TAG, "获取token成功")
                // A JSON parse error, or a null token assigned to the non-null local, throws and
                // is caught, which ends in the fallback.
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    if ("600001" == tokenRet?.code) {
                        Log.i(TAG, "唤起授权页成功：$s")
                    }
                    if ("600024" == tokenRet?.code) {
                        Log.i(TAG, "终端支持认证：$s")
                    }
                    if ("600000" == tokenRet?.code) {
                        Log.i(TAG, "获取token成功")
                        val token: String = tokenRet.token
                        requestGetPhone(token)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    getPhoneInfoFail()
                }
            }

            // Every failure code except 700000, and any unparsable input, falls back to the
            // regular login screen.
            override fun onTokenFailed(s: String) {
                Log.e(TAG, "获取token失败：$s")
                try {
                    val tokenRet = TokenRet.fromJson(s)
                    if ("700000" == tokenRet?.code) {//点击返回按钮
                        mPhoneNumberAuthHelper?.quitLoginPage()
                        finish();
                    } else {
                        getPhoneInfoFail()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    getPhoneInfoFail();
                }
            }
        }
        // The same listener is registered again in oneKeyLogin; logging is enabled and the SDK
        // info is set before any token request.
        mPhoneNumberAuthHelper =
                PhoneNumberAuthHelper.getInstance(applicationContext, mTokenResultListener);
        mPhoneNumberAuthHelper?.reporter?.setLoggerEnable(true);
        mPhoneNumberAuthHelper?.setAuthSDKInfo(secretInfo);
    }

    private fun requestGetPhone(token: String) {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.getMobile(token),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // A null or empty phone string counts as failure, the same as a transport error.
                override fun next(result: BaseResponse<String>) {
                    val phone = result.data;
                    if (!phone.isNullOrEmpty()) {
                        // 请求后台登录接口
                        requestLoginByCode(phone);
                    } else {
                        mContext.showToast("获取手机号失败")
                        getPhoneInfoFail()
                    }
                }

                override fun error(errorInfo: String) {
                    mContext.showToast("获取手机号失败")
                    getPhoneInfoFail()
                }

            }
        );
    }

    /**
     * The only caller passes just the phone, so the default code is sent every time.
     */
    private fun requestLoginByCode(phone: String, code: String = "202020") {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.loginByCode(phone, code),
            mContext,
            this,
            object : HttpObserver<LoginInfoBean>(mContext) {
                override fun next(result: BaseResponse<LoginInfoBean>) {
                    val loginInfoBean = result.data;
                    if (loginInfoBean != null) {
                        initViewData(loginInfoBean);
                    } else {
                        mContext.showToast("登录失败")
                        getPhoneInfoFail();
                    }
                }

                override fun error(errorInfo: String) {
                    // Shows the server's error text when present, otherwise a generic failure
                    // message.
                    mContext.showToast(if (errorInfo.isNullOrEmpty()) "登录失败" else errorInfo)
                    getPhoneInfoFail()
                }

            }
        )
    }

    private fun initViewData(data: LoginInfoBean) {
        // Old login info is cleared before the new bean is stored, so nothing from a previous
        // session is mixed in.
        LoginUtil.clearLoginInfo(mContext)
        LoginUtil.setLoginInfo(mContext, data)
        MainActivity.newInstance(mContext)
        mPhoneNumberAuthHelper?.quitLoginPage()
        finish();
    }

    private fun oneKeyLogin() {
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(
            applicationContext,
            mTokenResultListener
        )
        // The environment check and the page setup run before getLoginToken, which passes the 5000
        // ms timeout to the SDK.
        mPhoneNumberAuthHelper?.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        mUIConfig?.configAuthPage()
        getLoginToken(5000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the listener so SDK results that arrive later don't call into this finished
        // activity.
        mPhoneNumberAuthHelper?.setAuthListener(null)
    }

    fun getLoginToken(timeOut: Int) {
        mPhoneNumberAuthHelper?.getLoginToken(this, timeOut)
        // The loading view stays up until one of the listener paths finishes the activity.
        showEmptyLoading()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Forwards resume to the auth UI config, but only once initView has built it.
        if (mUIConfig != null) {
            mUIConfig!!.onResume()
        }
    }

    companion object {
        private val TAG: String = OneKeyLoginActivity::class.java.simpleName

        /**
         * Blocks the calling thread for 500 ms, then returns a JSON string with a random UUID
         * account, a masked phone number and the given token; any exception, such as an interrupt
         * during the sleep, makes it return an empty string.
         */
        fun getPhoneNumber(token: String): String {
            try {
                Log.i(TAG, "一键登录换号")
                val free = 500
                Thread.sleep(free.toLong())
                val jsonObject = JSONObject()
                jsonObject.put("account", UUID.randomUUID().toString())
                jsonObject.put("phoneNumber", "***********")
                jsonObject.put("token", token)
                return jsonObject.toString()
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
    }
}
