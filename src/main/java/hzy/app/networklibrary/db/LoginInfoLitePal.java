/*
 * A LitePal row for an account that has logged in on this device, holding its user id, phone,
 * nickname and avatar. Every field has a setter because the app builds and saves these rows
 * itself.
 */
package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

/**
 * 登录过的账号 (LitePal), looked up by phone when switching accounts.
 */
public class LoginInfoLitePal extends LitePalSupport {
    private String userId;
    /**
     * LitePal maps fields to columns by name, so renaming this breaks queries that look accounts
     * up by phone.
     */
    private String phone;
    private String nickname;
    private String headIcon;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }
}
