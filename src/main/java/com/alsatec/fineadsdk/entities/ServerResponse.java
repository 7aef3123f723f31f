package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every ad server answer. A status of 1 means success; data holds the payload.
 */
@SuppressWarnings("unused")
public class ServerResponse<T> {

    /**
     * This is 0 when the key is absent, so a missing status never reads as success.
     */
    @SerializedName("status")
    private int status;

    /**
     * T is erased at run time. Gson fills data as T only when given the full parameterised type.
     */
    @SerializedName("data")
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ServerResponse{" +
                "status=" + status +
                ", data=" + data +
                '}';
    }
}
