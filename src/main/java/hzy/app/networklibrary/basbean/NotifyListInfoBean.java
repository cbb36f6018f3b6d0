package hzy.app.networklibrary.basbean;

/**
 * 消息通知: entityId is the order the message is about (16-character order number) or empty.
 */
public class NotifyListInfoBean extends BaseDataBean {
    private int id;
    private String title;
    private String content;
    /**
     * Text, not a numeric id; treat it as an order number only when it is non-empty.
     */
    private String entityId;
    /**
     * A long, so a millisecond timestamp does not overflow.
     */
    private long createTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getEntityId() {
        return entityId;
    }

    public long getCreateTime() {
        return createTime;
    }
}
