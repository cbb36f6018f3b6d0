package hzy.app.networklibrary.basbean;

/**
 * 通用数据：评价内容 (content, score) or a media record (type 0 images, other values video).
 */
public class DataInfoBean extends BaseDataBean {
    /**
     * A missing type parses as 0, the same as an explicit 0.
     */
    private int type;
    private String content;
    private double score;

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public double getScore() {
        return score;
    }
}
