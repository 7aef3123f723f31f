package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One COS slot (icon 1001, float button 1002) and its items, stored under "cos_configs".
 */
@SuppressWarnings("unused")
public class FineCOSInfoEx {

    @SerializedName("id")
    public String fineExAdId;
    /**
     * Compare this with the slot values in the class comment. Any other value is kept as sent.
     */
    @SerializedName("adType")
    public int adType;
    /**
     * This is null when the slot comes without "adItems".
     */
    @SerializedName("adItems")
    public List<FineCOSInfo> adItems;

    @Override
    public String toString() {
        return "FineCOSInfoEx{" +
                "fineExAdId='" + fineExAdId + '\'' +
                ", adType=" + adType +
                ", adItems=" + adItems +
                '}';
    }
}
