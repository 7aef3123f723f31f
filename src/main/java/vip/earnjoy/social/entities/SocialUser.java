/*
 * Holds the social-login user state: open id, display name, access and refresh tokens, level and a
 * logged-in flag, each read and written through plain accessors. String fields start as empty
 * strings rather than null, level starts at 0 and loggedIn starts false.
 */
package vip.earnjoy.social.entities;

import vip.earnjoy.bean.BaseBean;

public class SocialUser extends BaseBean {

    private boolean loggedIn;

    /**
     * Empty by default, though setOpenId can still store null.
     */
    private String openId = "";

    private String displayName = "";

    private String accessToken = "";

    private String refreshToken = "";

    private int level = 0;

    public String getDisplayName() {
        return displayName;
    }

    public String getOpenId() {
        return openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }


    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getLevel() {
        return level;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }


}
