/*
 * A Serializable bean holding two image URLs plus the size and position of the thumbnail. The
 * preview activity reads a list of these from a serializable extra and uses only the URLs: it
 * prefers bigImageUrl and falls back to thumbnailUrl when the big URL is null or empty.
 */
package hzy.app.networklibrary.view.imagepick;

import java.io.Serializable;

/**
 * 大图预览的图片: the URLs and where the thumbnail sits on screen (px), passed in a Bundle.
 */
public class ImageInfo implements Serializable {
    /**
     * Either URL may be null; the preview treats a null URL the same as an empty one.
     */
    private String thumbnailUrl;
    private String bigImageUrl;
    /**
     * Plain ints that stay 0 unless they are set.
     */
    private int imageViewWidth;
    private int imageViewHeight;
    private int imageViewX;
    private int imageViewY;

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getBigImageUrl() {
        return bigImageUrl;
    }

    public void setBigImageUrl(String bigImageUrl) {
        this.bigImageUrl = bigImageUrl;
    }

    public int getImageViewWidth() {
        return imageViewWidth;
    }

    public void setImageViewWidth(int imageViewWidth) {
        this.imageViewWidth = imageViewWidth;
    }

    public int getImageViewHeight() {
        return imageViewHeight;
    }

    public void setImageViewHeight(int imageViewHeight) {
        this.imageViewHeight = imageViewHeight;
    }

    public int getImageViewX() {
        return imageViewX;
    }

    public void setImageViewX(int imageViewX) {
        this.imageViewX = imageViewX;
    }

    public int getImageViewY() {
        return imageViewY;
    }

    public void setImageViewY(int imageViewY) {
        this.imageViewY = imageViewY;
    }
}
