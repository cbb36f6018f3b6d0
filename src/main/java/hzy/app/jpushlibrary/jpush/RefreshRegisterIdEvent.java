package hzy.app.jpushlibrary.jpush;

/**
 * Asks the main screen to upload the JPush registration id again.
 */
public class RefreshRegisterIdEvent {
}
