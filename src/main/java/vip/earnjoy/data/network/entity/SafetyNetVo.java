package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for the attestation endpoint: the JWS result SafetyNet returned for the nonce.
 */
public class SafetyNetVo {

    @SerializedName("jws")
    private String jws;

    /**
     * The constructor is the only way to set jws, and it is sent as given.
     */
    public SafetyNetVo(String jws) {
        this.jws = jws;
    }
}
