// Stand-in for Aliyun Number Auth (com.mobile.auth.gatewayauth.TokenResultListener), which is not
// served: receives results as TokenRet JSON.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
