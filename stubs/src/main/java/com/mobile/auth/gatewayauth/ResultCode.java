// Stand-in for Aliyun Number Auth (com.mobile.auth.gatewayauth.ResultCode), which is not served: the
// result codes this stand-in reports.
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
    public static final String CODE_ERROR_ENV_CHECK_SUCCESS = "600024";

    private ResultCode() {
    }
}
