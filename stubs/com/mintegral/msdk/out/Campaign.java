/*
 * Stand-in for the Mintegral ad SDK (not served): one native ad. A test builds the campaigns it
 * hands to MtgNativeHandler.serve(...).
 */
package com.mintegral.msdk.out;

public class Campaign {

    private final String id;
    private final String packageName;
    private final String appName;
    private final String appDesc;
    private final String iconUrl;
    private final String imageUrl;
    private final String adCall;

    public Campaign(String id, String packageName, String appName, String appDesc,
                    String iconUrl, String imageUrl, String adCall) {
        this.id = id;
        this.packageName = packageName;
        this.appName = appName;
        this.appDesc = appDesc;
        this.iconUrl = iconUrl;
        this.imageUrl = imageUrl;
        this.adCall = adCall;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAdCall() {
        return adCall;
    }
}
