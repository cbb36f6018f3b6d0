// Stand-in for UMeng U-Share (com.umeng.socialize.ShareAction), which is not served: hands a link or
// an image url to the platform's own app with ACTION_SEND, or reports an error when that app is not
// installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMImage image;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void share() {
        // The text is read after onStart, which may still change the media.
        if (callback != null) callback.onStart(platform);
        String text = image != null ? image.toUrl() : null;
        if (web != null) {
            StringBuilder sb = new StringBuilder();
            if (web.getTitle() != null) sb.append(web.getTitle()).append('\n');
            if (web.getDescription() != null && !web.getDescription().isEmpty()) sb.append(web.getDescription()).append('\n');
            text = sb.append(web.toUrl()).toString();
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .setPackage(platform.getAppPackage()).putExtra(Intent.EXTRA_TEXT, text);
        if (text == null || send.resolveActivity(activity.getPackageManager()) == null) {
            if (callback != null) callback.onError(platform, new Throwable("没有安装应用"));
            return;
        }
        activity.startActivity(send);
        if (callback != null) callback.onResult(platform);
    }
}
