/*
 * Holds one source ad placement's config, read from JSON by its SerializedName keys, plus state
 * the SDK sets locally: a source card, display limits, today's show count and the last show time.
 * update and the copy constructor copy the same fields from another instance, counters included.
 * Neither of them copies fineAdIdCard.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FineAdInfo {

    @SerializedName("id")
    public String fineAdId; // table for search server ad info by fineadid.
    @SerializedName("channelId")
    public int sdkType = 0; // source ad channelId
    @SerializedName("showType")
    public int showType = 0; // showType
    @SerializedName("appId")
    public String accountId = ""; // source ad accountId
    @SerializedName("adId")
    public String placementId = ""; // source ad unitId

    @SerializedName("param")
    public String param;
    /**
     * Set by the loader as advanced id, ex id and ad id joined by four underscores.
     */
    public String fineAdIdCard; //用于数据服务器的来源标注
    public int frequency = 0; // 每天展示次数(0代表无限制)
    /**
     * The loader copies both limits down from the enclosing advanced config, so values read here
     * from JSON are overwritten.
     */
    public int timeSpace = 0; //两次展示的间隔(0代表无限制)

    // 用于控制广告展示频率的字段
    public int curFrequency = 0; // 今天继续展示的次数
    public long lastTime = 0L; // 上次展示的时间


    /**
     * channelId is stored as sdkType. timeSpace, param and fineAdIdCard keep their defaults.
     */
    public FineAdInfo(String fineAdId, String accountId, String placementId, int channelId, int showType, int frequency) {
        this.fineAdId = fineAdId;
        this.accountId = accountId;
        this.placementId = placementId;
        this.sdkType = channelId;
        this.showType = showType;
        this.frequency = frequency;
    }

    @Override
    public String toString() {
        return "FineAdInfo{" +
                "fineAdId='" + fineAdId + '\'' +
                ", sdkType=" + sdkType +
                ", showType=" + showType +
                ", accountId='" + accountId + '\'' +
                ", placementId='" + placementId + '\'' +
                ", fineAdIdCard='" + fineAdIdCard + '\'' +
                '}';
    }

    /**
     * Overwrites this instance in place with every config and counter field of the argument except
     * fineAdIdCard. A null argument throws a NullPointerException at the first field read.
     */
    public void update(FineAdInfo fineAdInfo) {
        this.fineAdId = fineAdInfo.fineAdId;
        this.accountId = fineAdInfo.accountId;
        this.placementId = fineAdInfo.placementId;
        this.sdkType = fineAdInfo.sdkType;
        this.showType = fineAdInfo.showType;
        this.frequency = fineAdInfo.frequency;
        this.param = fineAdInfo.param;
        this.timeSpace = fineAdInfo.timeSpace;

        this.curFrequency = fineAdInfo.curFrequency;
        this.lastTime = fineAdInfo.lastTime;
    }

    /**
     * Builds an independent instance with the same field set as update, so fineAdIdCard starts
     * null here.
     */
    public FineAdInfo(FineAdInfo fineAdInfo) {
        this.fineAdId = fineAdInfo.fineAdId;
        this.accountId = fineAdInfo.accountId;
        this.placementId = fineAdInfo.placementId;
        this.sdkType = fineAdInfo.sdkType;
        this.showType = fineAdInfo.showType;
        this.frequency = fineAdInfo.frequency;
        this.param = fineAdInfo.param;
        this.timeSpace = fineAdInfo.timeSpace;
        this.curFrequency = fineAdInfo.curFrequency;
        this.lastTime = fineAdInfo.lastTime;
    }
}
