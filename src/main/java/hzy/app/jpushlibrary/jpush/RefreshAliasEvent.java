package hzy.app.jpushlibrary.jpush;

/**
 * Asks the main screen to set the JPush alias again.
 */
public class RefreshAliasEvent {
}
