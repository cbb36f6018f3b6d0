// Stand-in for Aliyun Number Auth (com.mobile.auth.gatewayauth.AuthUIConfig), which is not served:
// the look of the SDK's auth page. This stand-in answers getLoginToken without showing a page (see
// PhoneNumberAuthHelper), so the texts set here are not shown anywhere.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    private AuthUIConfig() {
    }

    public static class Builder {
        public Builder setNavText(String text) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setSwitchAccText(String text) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
