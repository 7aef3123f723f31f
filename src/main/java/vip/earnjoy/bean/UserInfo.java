/*
 * Holds a signed-in user's account data, built by UserInfoFactory. Strings default to empty,
 * except userToken, which starts null, and deviceId, which starts as "0". gender also starts null
 * and has no setter here.
 */
package vip.earnjoy.bean;

/**
 * 用户账号信息
 */
public class UserInfo extends BaseBean {
    private String userToken;                                   // 用户token
    private String deviceId = "0";                              // 设备ID
    private String openId = "";                                 // openId
    private String nickName = "";                         // 昵称
    /**
     * Stored as a byte; UserInfoFactory sets 2 for a Google account.
     */
    private byte accountType = 0;
    private Integer gender ;                         // 性别
    private String userImage = "";
    private String email = "";

    @Override
    public String toString() {
        // userToken and deviceId print without quotes, unlike the other string fields.
        return "UserInfo{" +
                "userToken=" + userToken +
                ", deviceId=" + deviceId +
                ", openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", userImage='" + userImage + '\'' +
                ", accountType=" + accountType +
                ", gender=" + gender +
                ", email='" + email + '\'' +
                '}';
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    public byte getAccountType() {
        return accountType;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAccountType(int accountType) {
        // The cast keeps only the low 8 bits, so values outside -128..127 wrap; for example, 300
        // becomes 44.
        this.accountType = (byte) accountType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
