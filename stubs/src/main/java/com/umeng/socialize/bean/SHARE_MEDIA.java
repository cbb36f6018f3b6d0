// Stand-in for UMeng U-Share (com.umeng.socialize.bean.SHARE_MEDIA), which is not served: the
// platforms the app signs in with or shares to, with the Android package of each platform's app.
package com.umeng.socialize.bean;

/**
 * Only three platforms, unlike U-Share, which also lists QZONE.
 */
public enum SHARE_MEDIA {
    QQ("qq", "com.tencent.mobileqq"),
    WEIXIN("weixin", "com.tencent.mm"),
    SINA("sina", "com.sina.weibo");

    private final String key;
    private final String appPackage;

    SHARE_MEDIA(String key, String appPackage) {
        this.key = key;
        this.appPackage = appPackage;
    }

    public String getName() {
        return key;
    }

    public String getAppPackage() {
        return appPackage;
    }

    /** How a share runs here: a web share is handed to the platform's app as a link, else as content. */
    public String getsharestyle(boolean isWeb) {
        return key + (isWeb ? "_web" : "_sso");
    }

    /** Sign-in always answers locally in this stand-in, whatever is asked. */
    public String getauthstyle(boolean isWeb) {
        return key + "_local";
    }
}
