package hzy.app.networklibrary.basbean;

/**
 * 积分订单变动: operateType 1 deleted, 2 cancelled, 3 received, 4 paid, for order operateId; eventType
 * tells which list it is for.
 */
public class AdapterRefreshOrderEvent {
    /**
     * The observers in this module put the sending context's hashCode string here.
     */
    private final String eventType;
    private final int operateType;
    /**
     * The id of the order that changed.
     */
    private final String operateId;

    public AdapterRefreshOrderEvent(String eventType, int operateType, String operateId) {
        this.eventType = eventType;
        this.operateType = operateType;
        this.operateId = operateId;
    }

    public String getEventType() {
        return eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public String getOperateId() {
        return operateId;
    }
}
