/*
 * Wraps a Mintegral campaign, handler or other object as a FineAdEntity tagged with ad type 8, and
 * describes it for logs.
 */
package com.alsatec.fineadsdk.mintegral;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.mintegral.msdk.out.Campaign;

public class MIntegralAdEntity<T> extends FineAdEntity {


    /**
     * Constructor for Entity.
     */
    public MIntegralAdEntity(Object oriAdInfo) {
        super(oriAdInfo);
        // Assigned after super, so type 8 replaces any value the base constructor set.
        adType = 8;
    }

    @Override
    protected void performClick() {
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }

    }


    @Override
    protected String getOriginInfo() {
        if (oriEntity == null) {
            return "null ad entity";
        } else if (oriEntity instanceof Campaign) {
            return ((Campaign) oriEntity).getAppDesc();
        }
        return "unknow error";
    }

    @Override
    public String toString() {
        // Labels differ from fields here: eventId prints adKey and price prints extra.
        return "MIntegralAdEntity{" +
                "eventId=" + adKey +
                ", oriEntity=" + oriEntity +
                ", adObject=" + adObject +
                ", adView=" + view +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", action='" + action + '\'' +
                ", price='" + extra + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", time=" + timestamp +
                ", adType=" + adType +
                '}';
    }
}
