package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One group of a slot: its network entries in fallback order.
 */
@SuppressWarnings("unused")
public class FineAdInfoEx {

    @SerializedName("id")
    public String fineExAdId;
    /**
     * The list order is the fallback order. It is null when the answer has no "adItems", since
     * Gson leaves absent fields unset.
     */
    @SerializedName("adItems")
    public List<FineAdInfo> adItems;

    @Override
    public String toString() {
        return "FineAdInfoEx{" +
                "fineExAdId='" + fineExAdId + '\'' +
                ", adItems=" + adItems +
                '}';
    }
}
