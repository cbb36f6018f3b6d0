// Stand-in for UMeng U-Share (com.umeng.socialize.media.UMImage), which is not served: an image to
// share, given by url or as a bitmap. Shares here are handed on as text, so only a url is carried.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {
    private final String url;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.url = null;
    }

    public String toUrl() {
        return url;
    }

    /** A text share carries no thumbnail. */
    public void setThumb(UMImage thumb) {
    }
}
