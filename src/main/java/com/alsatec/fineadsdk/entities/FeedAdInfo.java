/*
 * Holds one feed booth: its id and the advanced ad configs placed in it, read from the JSON keys
 * feedBoothId and feedBoothAdItems. The loader replaces the raw item list with the prepared one
 * through setFeedAdItems.
 */
package com.alsatec.fineadsdk.entities;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FeedAdInfo {

    @SerializedName("feedBoothId")
    private String feedBoothId;

    @SerializedName("feedBoothAdItems")
    private List<FineAdInfoAdvanced> feedAdItems;


    public List<FineAdInfoAdvanced> getFeedAdItems() {
        return feedAdItems;
    }

    public String getFeedBoothId() {
        return feedBoothId;
    }

    @Override
    public String toString() {
        return "FeedAdInfo{" +
                "feedBoothId='" + feedBoothId + '\'' +
                ", feedBoothAdItems=" + feedAdItems +
                '}';
    }

    public void setFeedAdItems(List<FineAdInfoAdvanced> feedAdItems) {
        this.feedAdItems = feedAdItems;
    }
}
