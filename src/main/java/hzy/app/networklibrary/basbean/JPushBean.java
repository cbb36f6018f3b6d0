package hzy.app.networklibrary.basbean;

/**
 * 推送附加数据 (the JSON extra of a JPush notification): type 30 opens nothing, the others open the
 * order orderId.
 */
public class JPushBean extends BaseDataBean {
    private int type;
    /**
     * The order to open; not read when type is 30.
     */
    private String orderId;

    public int getType() {
        return type;
    }

    public String getOrderId() {
        return orderId;
    }
}
