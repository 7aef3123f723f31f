package vip.earnjoy.app;

import com.google.gson.annotations.SerializedName;

/**
 * Gson payload describing an install event; the field names set in SerializedName are the JSON
 * keys, so renaming a Java field is harmless but changing an annotation value changes the wire
 * format.
 */
public class InstallInfo {

    @SerializedName("appVersionCode")
    int appVersionCode;

    @SerializedName("eventTime")
    Long eventTime;

    @SerializedName("gaid")
    String gaid;

    @SerializedName("install")
    InstallItem install;

    @SerializedName("packageName")
    String packageName;

    /**
     * The default of false is replaced by the constructor, so it only matters for instances Gson
     * builds without running this constructor.
     */
    @SerializedName("isRoot")
    Boolean isRoot = false;

    /**
     * The param argument is stored as the nested referrer and googleid as googleId; uuid and
     * googleid never reach top-level fields.
     */
    public InstallInfo(String packageName, int appVersionCode, String param, String uuid, long eventTime,
                       boolean isRoot, String gaid, String googleid) {
        this.packageName = packageName;
        this.appVersionCode = appVersionCode;
        // Boxed automatically; the getter can still return null after setEventTime(null).
        this.eventTime = eventTime;
        this.isRoot = isRoot;
        this.gaid = gaid;

        InstallItem install = new InstallItem();
        install.referrer = param;
        install.uuid = uuid;
        install.googleId = googleid;

        this.install = install;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public Long getEventTime() {
        return eventTime;
    }

    public String getGaid() {
        return gaid;
    }

    public InstallItem getInstall() {
        return install;
    }

    public String getPackageName() {
        return packageName;
    }

    public Boolean getRoot() {
        return isRoot;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setInstall(InstallItem install) {
        this.install = install;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setRoot(Boolean root) {
        isRoot = root;
    }

    @Override
    public String toString() {
        // The label says AppVersionInfo although the class is InstallInfo, and a null install
        // throws NullPointerException here, which can happen after setInstall(null).
        return "AppVersionInfo{" +
            "install=" + install.toString() +
            ", packageName=" + packageName +
            ", gaid=" + gaid +
            '}';
    }

    public static class InstallItem {
        @SerializedName("referrer")
        String referrer;

        @SerializedName("uuid")
        String uuid;

        @SerializedName("googleId")
        String googleId;

        @Override
        public String toString() {
            // Prints the referrer under the label param, matching the constructor argument name
            // rather than the JSON key.
            return "InstallItem{" +
                "param=" + referrer +
                ", uuid=" + uuid +
                ", googleId=" + googleId +
                '}';
        }
    }
}
