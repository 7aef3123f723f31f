package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the cos/user/action report: one user action on a COS item.
 */
@SuppressWarnings("unused")
public class UserActionRequest {

    @SerializedName("sdkType")
    public int sdkType;
    /**
     * This is an int, while FineCOSInfo keeps its id as a String.
     */
    @SerializedName("fineAdId")
    public int fineAdId;
    @SerializedName("packageName")
    public String packageName;
    @SerializedName("actionType")
    public int actionType;
    @SerializedName("actionValue")
    public String actionValue;
}
