// Stand-in for UMeng U-Share (com.umeng.socialize.media.UMWeb), which is not served: a link to share.
package com.umeng.socialize.media;

public class UMWeb {
    private final String url;
    private String title;
    private String description;

    public UMWeb(String url) {
        this.url = url;
    }

    public String toUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A text share carries no thumbnail. */
    public void setThumb(UMImage thumb) {
    }
}
