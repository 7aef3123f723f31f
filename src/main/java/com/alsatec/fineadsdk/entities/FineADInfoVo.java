/*
 * Holds one ad's ids, package, app name, images, call string, event id, source and click flag,
 * with SerializedName keys fixing the JSON names. Only id, appName, packageName and click have
 * accessors; the rest are set once through the constructor.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"FieldCanBeLocal", "unused"})
public class FineADInfoVo {

    @SerializedName("id")
    String id;
    @SerializedName("appName")
    private String appName;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("click")
    private boolean click;

    @SerializedName("source")
    private int source;

    @SerializedName("googleId")
    private String googleId;

    @SerializedName("packageName")
    private String packageName;

    @SerializedName("iconUrl")
    private String iconUrl;

    @SerializedName("adCall")
    private String adCall;

    @SerializedName("eventId")
    private String eventId;

    // Public static and not final, so any code can change these source values of 1 and 0.
    public static int AD_SOURCE_FACEBOOK = 1;
    public static int AD_SOURCE_MTG = 0;

    public String getAppName() {
        return appName;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isClick() {
        return click;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    // Parameter order differs from field order: googleId and source come first, event is stored as
    // eventId and isClick as click.
    public FineADInfoVo(String googleId, int source, String id, String packageName, String appName, String iconUrl, String imageUrl, String adCall, String event, boolean isClick) {
        this.googleId = googleId;
        this.id = id;
        this.source = source;
        this.packageName = packageName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adCall = adCall;
        this.eventId = event;
        this.click = isClick;
    }

    // Prints only id, imageUrl, packageName, adCall and eventId; the app name, googleId, source,
    // iconUrl and click flag are left out.
    @Override
    public String toString() {
        return "FineADInfoVo{" +
                "id=" + id +
                ", imageUrl=" + imageUrl +
                ", packageName='" + packageName +
                ", adCall='" + adCall +
                ", eventId='" + eventId +
                '}';
    }
}
