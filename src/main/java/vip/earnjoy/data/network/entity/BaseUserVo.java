/*
 * Wraps a single Google account id, which Gson writes under the key googleId.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class BaseUserVo {

    @SerializedName("googleId")
    String googleId;

    public BaseUserVo(String googleId) {
        this.googleId = googleId;
    }
}
