/*
 * Pairs an advertising id with an account id for JSON, both defaulting to empty strings; the
 * openId field is written under the key googleId.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class SafetyNetInfo{
    @SerializedName("gaid")
    private String gaid = "";

    public String getGaid() {
        return gaid;
    }

    public String getOpenId() {
        return openId;
    }

    @SerializedName("googleId")
    private String openId = "";



    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }
}
