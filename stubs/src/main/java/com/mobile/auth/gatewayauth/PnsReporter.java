// Stand-in for Aliyun Number Auth (com.mobile.auth.gatewayauth.PnsReporter), which is not served.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
    /** The stand-in writes no log, so there is nothing to switch. */
    public void setLoggerEnable(boolean enable) {
    }
}
