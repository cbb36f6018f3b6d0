// Stand-in for PictureSelector's cn.luck.picture.lib.config.PictureConfig (not served): selection modes.
package cn.luck.picture.lib.config;

public final class PictureConfig {
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private PictureConfig() {
    }
}
