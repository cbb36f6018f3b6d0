// Stand-in for UMeng U-Share (com.umeng.socialize.PlatformConfig), which is not served: the app's keys
// of each platform. The stand-in talks to no platform, so it needs and checks none of them.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }
}
