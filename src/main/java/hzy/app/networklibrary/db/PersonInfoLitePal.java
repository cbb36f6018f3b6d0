/*
 * A LitePal row that caches a user's id, nickname, avatar and VIP status so they can be shown
 * without a request. Every field has a getter and a setter, and LitePal derives the table columns
 * from these fields.
 */
package hzy.app.networklibrary.db;

import org.litepal.crud.LitePalSupport;

/**
 * 用户资料缓存 (LitePal).
 */
public class PersonInfoLitePal extends LitePalSupport {
    private String userId;
    private String nickname;
    private String headIcon;
    /**
     * Stored as the plain int the server sends; a row saved without setting it holds 0.
     */
    private int vipStatus;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }
}
