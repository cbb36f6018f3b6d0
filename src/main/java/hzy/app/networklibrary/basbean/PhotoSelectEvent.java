package hzy.app.networklibrary.basbean;

/**
 * 图片上传完成事件: eventType is the hashCode of the screen that started the upload, photo the
 * uploaded URLs joined with commas; cardJust/cardBack the two sides from LayoutPhotoUpload.
 */
public class PhotoSelectEvent {
    /**
     * Compare with the receiver's own hashCode as text to ignore uploads that another screen
     * started.
     */
    private String eventType;
    private int requestCode;
    /**
     * Comma-joined URLs, e.g. "a.jpg,b.jpg"; split on commas to get each one back.
     */
    private String photo;
    private String cardJust;
    private String cardBack;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getCardJust() {
        return cardJust;
    }

    public void setCardJust(String cardJust) {
        this.cardJust = cardJust;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }
}
