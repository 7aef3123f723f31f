/*
 * Wraps a banner object from either the InMobi or the Mintegral loader in a FineAdEntity with
 * minimal click and info behavior.
 */
package com.alsatec.fineadsdk.inmobi;

import com.alsatec.fineadsdk.entities.FineAdEntity;

public class InMobiAdEntity<T> extends FineAdEntity {
    public InMobiAdEntity(Object adInfo) {
        super(adInfo);
    }

    @Override
    public void performClick() {
        // Throws when no original object is held; otherwise does nothing.
        if (oriEntity == null) {
            throw new IllegalStateException("oriAdEntity is null");
        }
    }

    @Override
    public String getOriginInfo() {
        if (oriEntity == null) {
            return "null ad entity";
        }
        return "unknow error";
    }
}
