package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Device, package and network details sent as JSON in the head_info header of every API call.
 */
public class HeadInfo {

    /**
     * Every field stays null until its setter is called. With Gson's default settings, null fields
     * are left out of the JSON.
     */
    @SerializedName("packageName")
    private String packageName;

    @SerializedName("appVersion")
    private String appVersion;

    @SerializedName("appVersionCode")
    private String appVersionCode;

    /**
     * The key is "local", exactly as written. The server reads this name.
     */
    @SerializedName("local")
    private String local;

    @SerializedName("imei")
    private String imei;

    @SerializedName("imei2")
    private String imei2;

    @SerializedName("imsi")
    private String imsi;

    @SerializedName("imsi2")
    private String imsi2;

    @SerializedName("ipAddress")
    private String ipAddress;

    /**
     * This is sent as a String. Any number or date format is up to the caller of setCreateTime.
     */
    @SerializedName("createTime")
    private String createTime;

    @SerializedName("userId")
    private String userId;

    @SerializedName("projectNum")
    private String projectNum;

    @SerializedName("mac")
    private String mac;

    @SerializedName("networkOperator")
    private String networkOperator;

    @SerializedName("spn")
    private String spn;

    @SerializedName("spn2")
    private String spn2;

    @SerializedName("apn")
    private String apn;

    @SerializedName("mccmnc")
    private String mccmnc;

    /**
     * There are only setters. Gson reads the private fields directly when the header is written.
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImei2(String imei2) {
        this.imei2 = imei2;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setImsi2(String imsi2) {
        this.imsi2 = imsi2;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setProjectNum(String projectNum) {
        this.projectNum = projectNum;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setSpn(String spn) {
        this.spn = spn;
    }

    public void setSpn2(String spn2) {
        this.spn2 = spn2;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }
}
