/*
 * Gson model of the check-list response that EnvApi.getCheckItems returns: four lists of strings,
 * a request IP address, and update details in an AppVersionInfo. A field stays null when its key
 * is absent from the response, so callers null-check the lists and the version info before use.
 */
package vip.earnjoy.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 环境检测项
 */
public class AppEnvCheckItems {

    /**
     * Each SerializedName pins the JSON key, so a field can be renamed without changing the wire
     * format.
     */
    @SerializedName("rootApps")
    private List<String> rootApps;
    @SerializedName("suspiciousApps")
    private List<String> suspiciousApps;
    @SerializedName("popularApps")
    private List<String> popularApps;
    @SerializedName("watchedApps")
    private List<String> watchedApps;
    @SerializedName("requestIPAddr")
    private String requestIPAddr;
    @SerializedName("appVersionInfo")
    private AppVersionInfo appVersionInfo;

    /**
     * Gson uses this no-argument constructor to create the instance before filling the fields.
     */
    public AppEnvCheckItems() {

    }

    public AppVersionInfo getAppVersionInfo() {
        return appVersionInfo;
    }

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

    public List<String> getWatchedApps() {
        return watchedApps;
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

    public void setWatchedApps(List<String> watchedApps) {
        this.watchedApps = watchedApps;
    }

    /**
     * Lists every field, including the nested AppVersionInfo through its own toString.
     */
    @Override
    public String toString() {
        return "AppEnvCheckItems" +
                "{rootApps=" + rootApps + ", suspiciousApps=" + suspiciousApps +
                ", popularApps=" + popularApps + ", watchedApps=" + watchedApps + ", requestIPAddr=" + requestIPAddr + ", appVersionInfo=" + appVersionInfo + '}';
    }
}
