// Stand-in for UMeng U-Share (com.umeng.socialize.UMShareConfig), which is not served: share options.
package com.umeng.socialize;

public class UMShareConfig {
    /** Every sign-in here answers afresh, so asking for authorisation on each profile fetch changes nothing. */
    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
