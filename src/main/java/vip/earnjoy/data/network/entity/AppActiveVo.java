/*
 * Carries one app-activation event as a Gson-mapped value: a package name, an activation id and an
 * event time, each under a JSON key that matches its field name.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class AppActiveVo {
    public AppActiveVo(String packageName, String activeId,long eventTime) {
        this.packageName = packageName;
        this.activeId = activeId;
        this.eventTime = eventTime;
    }

    @SerializedName("packageName")
    private String packageName = "";

    @SerializedName("activeId")
    private String activeId = "";

    public String getActiveId() {
        return activeId;
    }

    @SerializedName("eventTime")
    Long  eventTime;
    public Long getEventTime() {
        return eventTime;
    }
    public String getPackageName() {
        return packageName;
    }

    public void setActiveId(String activeId) {
        this.activeId = activeId;
    }

    public void setEventTime(Long eventTime) {
        this.eventTime = eventTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
