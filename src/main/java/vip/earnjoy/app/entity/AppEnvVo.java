/*
 * Request body that EnvApi.uploadAppEnv posts: root and suspicious-app results, advertising and
 * Google IDs, SIM country, network type, phone version and model, parallel-space detection, and
 * per-app installed flags for the popular and watched lists. Every field is set through the one
 * constructor; phoneVersion, phoneModel, parallelDetectType and parallelName have no accessors and
 * are reached only by serialization.
 */
package vip.earnjoy.app.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppEnvVo {

    @SerializedName("hasSuspiciousApps")
    private boolean hasSuspiciousApps;
    @SerializedName("isRootDevice")
    private boolean isRootDevice;
    /**
     * The empty-string defaults are overwritten by the constructor, so a null argument leaves the
     * field null, and Gson by default leaves null fields out of the JSON.
     */
    @SerializedName("googleId")
    private String googleId = "";
    @SerializedName("gaid")
    private String gaid = "";
    @SerializedName("simCountryISO")
    private String simCountryISO = "";
    /**
     * Boxed so a setter can store null; the constructor takes an int, so the field is non-null
     * until setNetworkType(null) is called.
     */
    @SerializedName("networkType")
    private Integer networkType;

    @SerializedName("phoneVersion")
    private String phoneVersion;
    @SerializedName("phoneModel")
    private String phoneModel;

    @SerializedName("parallelDetectType")
    private int parallelDetectType; //平行空间检测类型
    @SerializedName("parallelName")
    private String parallelName;    //平行空间配置名称

    @SerializedName("popAppCheckResults")
    private List<AppInfo> popAppCheckResults;

    @SerializedName("watchedAppsCheckResults")
    private List<AppInfo> watchedAppsCheckResults;

    /**
     * Argument order differs from field order: the two result lists come before phoneVersion and
     * phoneModel, two adjacent strings that swap silently if passed the wrong way round.
     */
    public AppEnvVo(boolean hasSuspiciousApps, boolean isRootDevice, String googleId, String gaid, String simCountryISO, int networkType, List<AppInfo> popAppCheckResults, List<AppInfo> watchedAppsCheckResults, String phoneVersion, String phoneModel, int parallelDetectType, String parallelName) {
        this.hasSuspiciousApps = hasSuspiciousApps;
        this.isRootDevice = isRootDevice;
        this.googleId = googleId;
        this.gaid = gaid;
        this.simCountryISO = simCountryISO;
        this.networkType = networkType;
        this.popAppCheckResults = popAppCheckResults;
        this.watchedAppsCheckResults = watchedAppsCheckResults;
        this.phoneModel = phoneModel;
        this.phoneVersion = phoneVersion;
        this.parallelDetectType = parallelDetectType;
        this.parallelName = parallelName;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getGaid() {
        return gaid;
    }

    public Integer getNetworkType() {
        return networkType;
    }

    public List<AppInfo> getPopAppCheckResults() {
        return popAppCheckResults;
    }

    public String getSimCountryISO() {
        return simCountryISO;
    }

    public List<AppInfo> getWatchedAppsCheckResults() {
        return watchedAppsCheckResults;
    }

    public boolean isHasSuspiciousApps() {
        return hasSuspiciousApps;
    }

    /**
     * The accessors are named isRootDevice and setRootDevice, while SerializedName keeps the JSON
     * key as isRootDevice.
     */
    public boolean isRootDevice() {
        return isRootDevice;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setHasSuspiciousApps(boolean hasSuspiciousApps) {
        this.hasSuspiciousApps = hasSuspiciousApps;
    }

    public void setNetworkType(Integer networkType) {
        this.networkType = networkType;
    }

    public void setPopAppCheckResults(List<AppInfo> popAppCheckResults) {
        this.popAppCheckResults = popAppCheckResults;
    }

    public void setRootDevice(boolean rootDevice) {
        isRootDevice = rootDevice;
    }

    public void setSimCountryISO(String simCountryISO) {
        this.simCountryISO = simCountryISO;
    }

    public void setWatchedAppsCheckResults(List<AppInfo> watchedAppsCheckResults) {
        this.watchedAppsCheckResults = watchedAppsCheckResults;
    }

    /**
     * Prints only gaid and the popular-app results.
     */
    @Override
    public String toString() {
        return "AppEnvVo{" +
                "gaid=" + gaid +
                "popAppCheckResults=" + popAppCheckResults +'}';
    }

    /**
     * One name paired with whether it was found installed; it has no getters, so its values are
     * read only through serialization and toString.
     */
    public static class AppInfo {
        @SerializedName("name")
        private String name = "";
        @SerializedName("installed")
        private boolean installed;

        public AppInfo(String name) {
            this.name = name;
            // Starts as not installed until setInstalled marks it.
            this.installed = false;
        }

        public void setInstalled(boolean installed) {
            this.installed = installed;
        }

        @Override
        public String toString() {
            return "AppInfo{" +
                    "name=" + name +
                    "installed=" + installed +
                    '}';
        }
    }

}
