package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Gson entity for version data; the ints default to 0 and the boolean to false when their keys are
 * missing.
 */
public class AppVersionInfo {
    @SerializedName("downloadUrl")
    private String downloadUrl;

    @SerializedName("latestVersionCode")
    private int latestVersionCode;

    @SerializedName("minAvailableVersion")
    private int minAvailableVersion;

    /**
     * 当前是否处于需要提醒用户更新版本的状态。
     */
    @SerializedName("showUpdateWindow")
    private boolean showUpdateWindow;

    /**
     * The empty default holds only when Gson runs the field initialisers; an explicit null in the
     * JSON still overwrites it with null.
     */
    @SerializedName("versionDescription")
    private String versionDescription = "";

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getLatestVersionCode() {
        return latestVersionCode;
    }

    public int getMinAvailableVersion() {
        return minAvailableVersion;
    }

    /**
     * May return null despite the default, as noted on the field.
     */
    public String getVersionDescription() {
        return versionDescription;
    }

    public boolean isShowUpdateWindow() {
        return showUpdateWindow;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLatestVersionCode(int latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public void setMinAvailableVersion(int minAvailableVersion) {
        this.minAvailableVersion = minAvailableVersion;
    }

    public void setShowUpdateWindow(boolean showUpdateWindow) {
        this.showUpdateWindow = showUpdateWindow;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    @Override
    public String toString() {
        // Every field is joined by string concatenation, so null values appear as the text null
        // and never throw.
        return "AppVersionInfo{" +
            "latestVersionCode=" + latestVersionCode +
            ", versionDescription=" + versionDescription +
            ", minAvailableVersion=" + minAvailableVersion +
            ", showUpdateWindow=" + showUpdateWindow +
            ", downloadUrl=" + downloadUrl +
            '}';
    }
}
