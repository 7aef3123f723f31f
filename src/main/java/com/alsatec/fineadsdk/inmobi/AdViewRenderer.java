/*
 * Loads an InMobi banner into a FineAdBanner container and reports the result to an AdLoadListener
 * through InMobiBannerListener. The shared WeakHashMap, keyed by fineAdId, also marks init: an id
 * already present is removed and InMobi setup is skipped, while an absent id sets the log level,
 * builds a consent object and calls InMobiSdk.init. Each load then builds a fresh banner, wires
 * the listener and entity before load, and stores the new entity under the same id. Because the
 * map holds weak keys, an entry can vanish once its key string loses all strong references,
 * sending the next call back through init.
 */
package com.alsatec.fineadsdk.inmobi;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.ui.FineAdBanner;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.sdk.InMobiSdk;

import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AdViewRenderer {
    public static void load(Context context, WeakHashMap<String, FineAdEntity> cache, View adContainerView, FineAdInfo fineAdInfo, final AdLoadListener listener) {

        // Only showType 5 is handled; any other value returns without loading or calling the
        // listener.
        switch (fineAdInfo.showType) {
            // banner
            case 5:
                loadBanner(context, cache, (FineAdBanner) adContainerView, fineAdInfo, listener);
                break;
        }
    }

    private static void loadBanner(Context context, WeakHashMap<String, FineAdEntity> adEntityCache, FineAdBanner bannerContainer, FineAdInfo fineAdInfo, AdLoadListener listener) {
        if (adEntityCache.containsKey(fineAdInfo.fineAdId)) {
            adEntityCache.remove(fineAdInfo.fineAdId);
        } else {
            InMobiSdk.setLogLevel(InMobiSdk.LogLevel.ERROR);
            JSONObject consent = new JSONObject();
            try {
                consent.put("gdpr_consent_available", true);
                consent.put("gdpr", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            InMobiSdk.init(context, fineAdInfo.accountId, consent);
        }

        FineAdUtils.logDebug("Inmobi loadBanner fineAdInfo:" + fineAdInfo + ",  " + bannerContainer);
        InMobiBanner adView = new InMobiBanner(context, Long.valueOf(fineAdInfo.placementId));
        setBannerLayout(context, adView);
        InMobiBannerListener bannerListener = new InMobiBannerListener(listener);
        FineAdEntity adEntity = new InMobiAdEntity<>(adView);
        // The entity is attached before setListener and load, so load callbacks receive it rather
        // than null.
        bannerListener.setAdEntity(adEntity);
        adView.setListener(bannerListener);
        if(bannerContainer !=null){
            bannerContainer.setAdView(adView);
        }
        adView.load();
        // With no container the view is kept on the entity for the caller to attach later;
        // otherwise the container is reset and given the view again after load starts.
        if (bannerContainer == null) {
            adEntity.view = adView;
        } else {
            bannerContainer.reset();
            bannerContainer.setAdView(adView);
        }
        adEntityCache.put(fineAdInfo.fineAdId, adEntity);
    }


    private static void setBannerLayout( Context context, InMobiBanner adView) {
        // At density 2.0 this yields 640 by 100 pixels, pinned bottom-center in a RelativeLayout
        // parent.
        int bannerAdPxWidth = dpToPx(context, 320);
        int bannerAdPxHeight = dpToPx(context, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bannerAdPxWidth, bannerAdPxHeight);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
    }

    /**
     * Make a px value for a specified dp value
     * @param dp the value in dp
     * @return the value in px
     */
    public static int dpToPx(Context context, int dp) {
        // Get the screen's density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return Math.round(dp * scale);
    }
}
