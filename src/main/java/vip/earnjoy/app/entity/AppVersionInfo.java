/*
 * Update details carried inside AppEnvCheckItems: latest and minimum version codes, a description,
 * a flag for showing an update window, a download URL and a size. The numbers and the flag are
 * wrapper types, so each stays null when the server omits its key.
 */
package vip.earnjoy.app.entity;

import com.google.gson.annotations.SerializedName;

public class AppVersionInfo {

    @SerializedName("latestVersionCode")
    private Integer latestVersionCode;
    /**
     * Stays empty rather than null when the key is missing, because Gson builds the object through
     * the no-argument constructor, so this initializer runs.
     */
    @SerializedName("versionDescription")
    private String versionDescription = "";
    @SerializedName("minAvailableVersion")
    private Integer minAvailableVersion;
    @SerializedName("showUpdateWindow")
    private Boolean showUpdateWindow;
    /**
     * Public as well as having accessors, so it can be read or written directly.
     */
    @SerializedName("downloadUrl")
    public String downloadUrl;
    @SerializedName("size")
    private Integer size;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public Integer getLatestVersionCode() {
        return latestVersionCode;
    }

    public Integer getMinAvailableVersion() {
        return minAvailableVersion;
    }

    public Integer getSize() {
        return size;
    }

    public String getVersionDescription() {
        return versionDescription;
    }

    /**
     * Returns the boxed value; using it as a plain boolean when the key was absent throws a
     * NullPointerException on unboxing.
     */
    public Boolean isShowUpdateWindow() {
        return showUpdateWindow;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setLatestVersionCode(Integer latestVersionCode) {
        this.latestVersionCode = latestVersionCode;
    }

    public void setMinAvailableVersion(Integer minAvailableVersion) {
        this.minAvailableVersion = minAvailableVersion;
    }

    public void setShowUpdateWindow(Boolean showUpdateWindow) {
        this.showUpdateWindow = showUpdateWindow;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setVersionDescription(String versionDescription) {
        this.versionDescription = versionDescription;
    }

    public AppVersionInfo() {
    }

    @Override
    public String toString() {
        return "AppVersionInfo{" +
                "latestVersionCode=" + latestVersionCode +
                ", versionDescription=" + versionDescription +
                ", minAvailableVersion=" + minAvailableVersion +
                ", showUpdateWindow=" + showUpdateWindow +
                ", downloadUrl=" + downloadUrl +
                ", size=" + size +
                '}';
    }
}
