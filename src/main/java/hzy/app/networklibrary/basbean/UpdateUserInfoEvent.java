package hzy.app.networklibrary.basbean;

/**
 * 用户资料已修改: eventType names the screen that changed it.
 */
public class UpdateUserInfoEvent {
    /**
     * Null until set; a screen can skip the events it sent itself.
     */
    private String eventType;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
