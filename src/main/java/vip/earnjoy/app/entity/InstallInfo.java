/*
 * Request body for EnvApi.reportInstall, describing one install event. The constructor splits its
 * arguments across two levels: package name, version code, event time, root state and GAID sit at
 * the top, while the referrer, trace ID and Google ID go into a nested InstallItem sent under the
 * install key. For example, referrer r and trace ID t produce install: {referrer: r, uuid: t,
 * googleId: ...}.
 */
package vip.earnjoy.app.entity;

import com.google.gson.annotations.SerializedName;

public class InstallInfo {

    /**
     * The fields are package-private, so other classes in this package can set them directly
     * without the setters.
     */
    @SerializedName("install")
    InstallItem install;
    @SerializedName("packageName")
    String packageName;    //包名
    @SerializedName("appVersionCode")
    int appVersionCode;             //app版本号
    /**
     * Boxed from the constructor's long, so it is non-null after construction; only setEventTime
     * can make it null.
     */
    @SerializedName("eventTime")
    Long eventTime;                 //时间戳(安装事件发生时间戳)
    /**
     * The false default is always replaced by the constructor argument.
     */
    @SerializedName("isRoot")
    Boolean isRoot = false;         //是否root
    @SerializedName("gaid")
    String gaid;                    //GAID

    /**
     *
     * @param pkg 应用包名
     * @param vc 应用版本
     * @param param 安装来源参数(referrer)
     * @param traceId trace-id
     * @param oTime 安装发生时间
     * @param isR 是否root
     * @param gaid gaid
     * @param googleId googleId
     */
    public InstallInfo(String pkg, int vc, String param, String traceId, long oTime, boolean isR, String gaid, String googleId) {
        packageName = pkg;
        appVersionCode = vc;
        eventTime = oTime;
        isRoot = isR;
        this.gaid = gaid;
        InstallItem item = new InstallItem();
        item.referrer = param;
        item.uuid = traceId;
        item.googleId = googleId;
        install = item;
    }

    /**
     * app版本代码
     */
    public int getAppVersionCode() {
        return appVersionCode;
    }

    /**
     * 事件时间戳
     */
    public Long getEventTime() {
        return eventTime;
    }

    /**
     * GAID
     */
    public String getGaid() {
        return gaid;
    }

    /**
     * 安装信息数据体
     */
    public InstallItem getInstall() {
        return install;
    }

    /**
     * app包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 是否root状态
     */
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
        // Calls install.toString() directly, so it throws a NullPointerException if install was
        // set to null through setInstall.
        return "AppVersionInfo{" +
                "install=" + install.toString() +
                ", packageName=" + packageName +
                ", gaid=" + gaid +
                '}';
    }

    /**
     * 报告安装事件数据封体
     */
    public static class InstallItem {

        @SerializedName("referrer")
        String referrer;
        @SerializedName("uuid")
        String uuid;
        @SerializedName("googleId")
        String googleId;

        @Override
        public String toString() {
            // The referrer value is printed under the label param.
            return "InstallItem{" +
                    "param=" + referrer + ", uuid=" + uuid +
                    ", googleId=" + googleId + '}';
        }
    }

}
