package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Generic answer of the backend; callers compare status with "SUCCESS".
 */
public class ServerResponse {

    /**
     * This is a String, unlike the int status of the ad envelope. It is null when the answer has
     * no "status".
     */
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "status=" + status +
                '}';
    }
}
