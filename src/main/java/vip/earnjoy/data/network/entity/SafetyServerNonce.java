/*
 * Holds one nonce string mapped to the JSON key serverNonce, defaulting to an empty string, with a
 * toString form for logging.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class SafetyServerNonce {

    @SerializedName("serverNonce")
    private String serverNonce = "";

    public String getServerNonce() {
        return serverNonce;
    }

    public void setServerNonce(String serverNonce) {
        this.serverNonce = serverNonce;
    }

    @Override
    public String toString() {
        return "SafetyServerNonce{" +
                "serverNonce=" + serverNonce +
                '}';
    }
}
