package com.alsatec.fineadsdk.entities;

import android.view.View;

/**
 * Common shape for an ad from any network. T is that network's own ad object, and a click on the
 * bound view is forwarded to performClick.
 */
@SuppressWarnings("unused")
public abstract class FineAdEntity<T> implements View.OnClickListener {


    /**
     * The text fields start as "" so that display code can use them without null checks.
     */
    public String title = ""; // should not be null
    public String subTitle = ""; // should not be null
    public String describe = ""; // should not be null
    public String logoUrl = ""; // should not be null
    public String posterUrl = ""; // should not be null
    public String rating = ""; // should not be null
    public String action = ""; // should not be null
    public String extra = ""; // should not be null
    public int width = 0;
    public int height = 0;
    public long timestamp = 0;
    public int adType = 0;

    /**
     * The network's own ad object, passed in through the constructor.
     */
    public T oriEntity;

    public Object adObject;

    public View view;
    public String adKey;

    public FineAdEntity(T oriAd) {
        this.oriEntity = oriAd;
    }

    @Override
    public void onClick(View view) {
        performClick();
    }

    @Override
    public String toString() {
        return "FineAdEntity{" +
                "action='" + action + '\'' +
                ", oriEntity=" + getOriginInfo() +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", adType='" + adType + '\'' +
                ", adObject=" + adObject +
                '\'' + '}';
    }

    /**
     * handles a click on the ad view, implemented by subclass
     */
    protected abstract void performClick();

    /**
     * Text used for oriEntity in toString, so subclasses choose how their ad object is printed.
     */
    protected abstract String getOriginInfo();
}
