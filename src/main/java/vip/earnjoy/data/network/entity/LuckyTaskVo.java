/*
 * Bundles a Google account id with a list of package-name entries, which Gson writes under the
 * keys googleId and ads.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyTaskVo {
    @SerializedName("googleId")
    String googleId;

    @SerializedName("ads")
    List<LuckyItemInfo>  luckyInfos;

    public static class LuckyItemInfo{

        @SerializedName("packageName")
        String packageName;

        public LuckyItemInfo(String packageName) {
            this.packageName = packageName;
        }
    }

    public LuckyTaskVo( String googleId,List<LuckyItemInfo> ads) {
        this.googleId = googleId;
        this.luckyInfos = ads;
    }


}
