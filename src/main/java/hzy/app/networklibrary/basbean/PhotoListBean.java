/*
 * One tile of the photo grid. It holds an id and a photo path; a video tile also has isVideo set
 * and a video path, which has no setter here.
 */
package hzy.app.networklibrary.basbean;

/**
 * 图片选择列表项: photoPath is a local path or an uploaded URL; isAdd marks the add tile.
 */
public class PhotoListBean extends BaseDataBean {
    private int id;
    private String photoPath;
    private String videoPath;
    /**
     * Both flags start false, so a new bean is a plain photo tile until set.
     */
    private boolean isAdd;
    private boolean isVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
}
