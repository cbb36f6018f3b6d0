package hzy.app.networklibrary.basbean;

/**
 * 登录状态变化: false after a login, true after a logout.
 */
public class LoginDealEvent {
    private final boolean isLogout;

    public LoginDealEvent(boolean isLogout) {
        this.isLogout = isLogout;
    }

    public boolean isLogout() {
        return isLogout;
    }
}
