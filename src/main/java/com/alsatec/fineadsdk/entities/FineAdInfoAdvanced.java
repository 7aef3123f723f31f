package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One ad slot as the server configures it: its display limits and its groups of network entries.
 * curFrequency and lastTime are kept on the device.
 */
@SuppressWarnings("unused")
public class FineAdInfoAdvanced {

    @SerializedName("id")
    public String fineAdvancedAdId;
    @SerializedName("place")
    public int place;
    @SerializedName("showType")
    public int showType;
    @SerializedName("frequency")
    public int frequency;
    @SerializedName("timeSpace")
    public int timeSpace;
    @SerializedName("effectiveTime")
    private int effectiveTime;
    @SerializedName("adInfoExItems")
    public List<FineAdInfoEx> adInfoExItems;

    public int curFrequency = 0;
    public long lastTime = 0L;

    /**
     * There is no setter, so effectiveTime only ever comes from Gson.
     */
    public int getEffectiveTime() {
        return effectiveTime;
    }

    @Override
    public String toString() {
        return "FineAdInfoAdvanced{" +
                "fineAdvancedAdId='" + fineAdvancedAdId + '\'' +
                ", place=" + place +
                ", showType=" + showType +
                ", frequency=" + frequency +
                ", timeSpace=" + timeSpace +
                ", curFrequency=" + curFrequency +
                ", lastTime=" + lastTime +
                ", adInfoExItems=" + adInfoExItems +
                '}';
    }
}
