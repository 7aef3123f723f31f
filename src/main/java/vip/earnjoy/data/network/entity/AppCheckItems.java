package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response entity; any list or string absent from the JSON stays null, so callers must check
 * before iterating.
 */
public class AppCheckItems {

    @SerializedName("appVersionInfo")
    private AppVersionInfo appVersionInfo;

    @SerializedName("popularApps")
    private List<String> popularApps;

    /**
     * Unlike the other entities, every field here is private and is filled by Gson through
     * reflection, not through the setters.
     */
    @SerializedName("requestIPAddr")
    private String requestIPAddr;

    @SerializedName("rootApps")
    private List<String> rootApps;

    @SerializedName("suspiciousApps")
    private List<String> suspiciousApps;

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

    /**
     * Returns the stored list itself, so changes made by a caller show up in this object.
     */
    public List<String> getPopularApps() {
        return popularApps;
    }

    public String getRequestIPAddr() {
        return requestIPAddr;
    }

    public List<String> getRootApps() {
        return rootApps;
    }

    public List<String> getSuspiciousApps() {
        return suspiciousApps;
    }

    public void setAppVersionInfo(AppVersionInfo appVersionInfo) {
        this.appVersionInfo = appVersionInfo;
    }

    public void setPopularApps(List<String> popularApps) {
        this.popularApps = popularApps;
    }

    public void setRequestIPAddr(String requestIPAddr) {
        this.requestIPAddr = requestIPAddr;
    }

    public void setRootApps(List<String> rootApps) {
        this.rootApps = rootApps;
    }

    public void setSuspiciousApps(List<String> suspiciousApps) {
        this.suspiciousApps = suspiciousApps;
    }

    @Override
    public String toString() {
        // Nested appVersionInfo is printed through its own toString; a null prints as the text
        // null instead of throwing.
        return "AppCheckItems{" +
            "rootApps=" + rootApps +
            ", suspiciousApps=" + suspiciousApps +
            ", popularApps=" + popularApps +
            ", requestIPAddr=" + requestIPAddr +
            ", appVersionInfo=" + appVersionInfo +
            '}';
    }
}
