/*
 * Wraps one offer whose package name Gson maps from the JSON key adOffer, and gives readable
 * toString output for both levels.
 */
package vip.earnjoy.data.network.entity;

import com.google.gson.annotations.SerializedName;

public class LuckyTask {
    @SerializedName("adOffer")
    public LuckyOffer luckyOffer;

    public LuckyTask(LuckyOffer luckyOffer) {
        this.luckyOffer = luckyOffer;
    }

    /**
     * Inner (non-static) class, so every LuckyOffer is bound to an enclosing LuckyTask instance
     * and needs one to be constructed.
     */
    public class LuckyOffer {
        @SerializedName("packageName")
        public String packageName;

        public LuckyOffer(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "LuckyOffer{" +
                    "packageName=" + packageName +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "LuckyTask{" +
                "luckyOffer=" + luckyOffer +
                '}';
    }
}
