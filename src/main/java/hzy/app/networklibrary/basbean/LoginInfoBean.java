/*
 * Holds what a login answer returns: the user id and token, the bound phone number in account, and
 * isHasBaseInfo. isHasBaseInfo has only a getter, so it comes solely from the parsed response.
 */
package hzy.app.networklibrary.basbean;

/**
 * 登录返回信息
 */
public class LoginInfoBean extends BaseDataBean {
    private int userId;
    private String token;
    /**
     * 绑定的手机号，第三方登录未绑定时为空
     */
    private String account;
    private int isHasBaseInfo;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getIsHasBaseInfo() {
        return isHasBaseInfo;
    }
}
