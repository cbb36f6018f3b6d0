package hzy.app.networklibrary.basbean;

/**
 * 登录状态变化: false after a login, true after a logout.
 */
public class LoginDealEvent {
    public LoginDealEvent(boolean isLogout) {
    }
}
