package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * One COS item: its image, title, size and click action; clickCount is kept on the device.
 */
@SuppressWarnings("unused")
public class FineCOSInfo {

    @SerializedName("id")
    public String fineAdId;
    @SerializedName("showType")
    public int showType;
    @SerializedName("adTitle")
    public String adTitle;
    @SerializedName("imageUrl")
    public String imageUrl;
    @SerializedName("action")
    public String action;
    /**
     * These are 0 when the server sends no size.
     */
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;

    /**
     * Not annotated, so Gson reads and writes it under "clickCount". A fresh server item, which
     * lacks the key, starts at 0.
     */
    public int clickCount = 0;

    @Override
    public String toString() {
        return "FineCOSInfo{" +
                "fineAdId='" + fineAdId + '\'' +
                ", showType=" + showType +
                ", adTitle='" + adTitle + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", action='" + action + '\'' +
                ", clickCount=" + clickCount +
                '}';
    }
}
