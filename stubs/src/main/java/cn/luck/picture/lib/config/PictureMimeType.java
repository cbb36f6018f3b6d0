// Stand-in for PictureSelector's cn.luck.picture.lib.config.PictureMimeType (not served): the kinds
// of media the gallery is opened for.
package cn.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
