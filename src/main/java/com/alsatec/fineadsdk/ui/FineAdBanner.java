/*
 * Holds an ad view in a LinearLayout. setAdView removes the view it added before and adds the new
 * one at its content size. setFineAdId stores the id that onAdLoaded passes to
 * FineAdUtils.recordAdShown; the other load callbacks do nothing.
 */
package com.alsatec.fineadsdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.callback.AdMarker;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

public class FineAdBanner extends LinearLayout implements AdMarker, AdLoadListener {

    private String fineAdId;
    private View adView;

    public void setAdView(View view) {
        if (adView != null) {
            release();
            // Only the view this method added last is removed; other children stay.
            removeView(adView);
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        adView = view;
        addView(adView, layoutParams);
    }

    public void loadAd() {
        if (TextUtils.isEmpty(fineAdId)) {
            return;
        }
    }

    public void setFineAdId(String adId) {
        // Stores the id, then calls loadAd, which returns at once for a null or empty id.
        fineAdId = adId;
        loadAd();
    }

    public void reset() {
        release();
    }

    private void release() {
    }

    @Override
    public void onAdLoaded(FineAdEntity adEntity) {
        FineAdUtils.recordAdShown(getContext(), fineAdId);
    }

    @Override
    public void onAdFailed(FineAdEntity adEntity, FineAdError error) {

    }

    @Override
    public void onAdsLoaded(List<FineAdEntity> adEntityList) {

    }

    @Override
    public void onAdClicked(FineAdEntity adEntity) {

    }

    protected FineAdBanner() {
        super(null);
    }
}
