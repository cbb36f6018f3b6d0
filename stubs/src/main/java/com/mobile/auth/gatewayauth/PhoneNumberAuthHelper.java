// Stand-in for Aliyun Number Auth (com.mobile.auth.gatewayauth.PhoneNumberAuthHelper), which is not
// served. The carrier check is an outside service; here the device's own number is what the host's
// telephony reports (TelephonyManager.getLine1Number). getLoginToken answers on the main thread with
// the token "onekey:" + that number (the backend resolves it to the number), or fails with
// 600007 when there is none. No key is made and the app's secret is not checked.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper sInstance;
    private final PnsReporter reporter = new PnsReporter();
    private final Handler main = new Handler(Looper.getMainLooper());
    private Context context;
    private TokenResultListener listener;
    private Runnable pendingLogin;

    private PhoneNumberAuthHelper() {
    }

    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (sInstance == null) sInstance = new PhoneNumberAuthHelper();
        sInstance.context = context.getApplicationContext();
        sInstance.listener = listener;
        return sInstance;
    }

    public PnsReporter getReporter() {
        return reporter;
    }

    public void setAuthSDKInfo(String secretInfo) {
    }

    /** There is no auth page to dress (see AuthUIConfig). */
    public void setAuthUIConfig(AuthUIConfig config) {
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** Reports success when the device has a number; without one, getLoginToken reports the failure once. */
    public void checkEnvAvailable(int type) {
        if (phoneNumber(context) != null) {
            main.post(answer(true, new TokenRet(ResultCode.CODE_ERROR_ENV_CHECK_SUCCESS, "终端支持认证", null)));
        }
    }

    public void getLoginToken(Context context, int timeout) {
        quitLoginPage();
        String phone = phoneNumber(context);
        pendingLogin = phone != null
                ? answer(true, new TokenRet(ResultCode.CODE_SUCCESS, "获取token成功", "onekey:" + phone))
                : answer(false, new TokenRet(ResultCode.CODE_ERROR_NO_SIM_FAIL, "未检测到sim卡", null));
        main.post(pendingLogin);
    }

    /** Drops a login answer not yet delivered, as closing the auth page does. */
    public void quitLoginPage() {
        if (pendingLogin != null) main.removeCallbacks(pendingLogin);
        pendingLogin = null;
    }

    private Runnable answer(final boolean success, final TokenRet ret) {
        return new Runnable() {
            @Override
            public void run() {
                if (this == pendingLogin) pendingLogin = null;
                if (listener == null) return;
                if (success) listener.onTokenSuccess(ret.toJsonString());
                else listener.onTokenFailed(ret.toJsonString());
            }
        };
    }

    private static String phoneNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String line;
        try {
            line = tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            line = null;
        }
        if (line == null) return null;
        String digits = line.replaceAll("\\D", "");
        if (digits.length() == 13 && digits.startsWith("86")) digits = digits.substring(2);
        return digits.isEmpty() ? null : digits;
    }
}
