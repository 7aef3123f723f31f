/*
 * Loads Mintegral native, banner and reward video ads, chosen by showType, and connects each to an
 * AdLoadListener through MIntegralListener. Every loader first checks the shared cache by
 * fineAdId: a present id is removed and SDK init is skipped, while an absent id builds a
 * configuration map from accountId and appKey and initializes the SDK. Native and reward video
 * loaders then cache a fresh entity under the id, hand it to the listener, and only afterwards
 * call load, so callbacks see that entity. Banner results go into the supplied container or onto
 * the entity's view.
 */
package com.alsatec.fineadsdk.mintegral;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.inmobi.InMobiAdEntity;
import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class ThirdPartyAdLoader {
    /**
     * Public and mutable; read on each init path together with accountId.
     */
    public static String appKey = "YOUR_MINTEGRAL_APP_KEY";

    public static void load(Context context, WeakHashMap<String, FineAdEntity> cache, View adContainerView, FineAdInfo fineAdInfo, final AdLoadListener listener) {

        // Values other than 1, 5 and 9 return without loading or notifying the listener.
        switch (fineAdInfo.showType) {
            // native
            case 1:
                loadNative(context, cache, fineAdInfo, listener);
                break;
            // banner
            case 5:
                loadBanner(context, cache, (ViewGroup) adContainerView, fineAdInfo, listener);
                break;
            // reward video
            case 9:
                loadRewardVideo(context, cache, fineAdInfo, listener);
                break;
        }
    }

    private static void loadRewardVideo(Context context, WeakHashMap<String, FineAdEntity> adEntityCache, FineAdInfo fineAdInfo, AdLoadListener listener) {
        FineAdUtils.logDebug("loadMIntegralRewardVideoAd");

        if (adEntityCache.containsKey(fineAdInfo.fineAdId)) {
            adEntityCache.remove(fineAdInfo.fineAdId);
        } else {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap(fineAdInfo.accountId, appKey);
            sdk.init(map, context);
        }
        // The handler is bound to placementId; the listener constructor registers itself on it.
        MTGRewardVideoHandler rewardVideoHandler = new MTGRewardVideoHandler(context, fineAdInfo.placementId);
        MIntegralListener rewardVideoListener = new MIntegralListener(listener, rewardVideoHandler);
        // The cached entity wraps null; the listener later delivers a different entity on success.
        MIntegralAdEntity adEntity = new MIntegralAdEntity<>(null);
        adEntityCache.put(fineAdInfo.fineAdId, adEntity);
        rewardVideoListener.setAdEntity(adEntity);
        rewardVideoHandler.load();
    }

    private static void loadNative(Context context, WeakHashMap<String, FineAdEntity> adEntityCache, FineAdInfo fineAdInfo, AdLoadListener listener) {
        // Native loads request a single ad.
        loadNativeWithSize(context, adEntityCache, fineAdInfo, listener, 1);
    }

    public static void loadNativeWithSize(Context context, WeakHashMap<String, FineAdEntity> adEntityCache, FineAdInfo fineAdInfo, AdLoadListener listener, int desireSize) {
        FineAdUtils.logDebug("loadMIntegralNativeAd, desireSize:" + desireSize);


        if (adEntityCache.containsKey(fineAdInfo.fineAdId)) {
            FineAdEntity adEntity = adEntityCache.get(fineAdInfo.fineAdId);
            Object object = adEntity.oriEntity;
            // Only an MtgNativeHandler stored as the original object is released before the entry
            // is dropped.
            if (object != null && object instanceof MtgNativeHandler) {
                ((MtgNativeHandler) object).release();
            }
            adEntityCache.remove(fineAdInfo.fineAdId);//remove了所有旧的引用，等待GC；再new新的
        } else {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            // The preload runs only on the init path, after init, asking for one ad of this unit.
            Map<String, Object> preloadMap = new HashMap<String, Object>(16);
            preloadMap.put("layout_type", 0);
            preloadMap.put("unit_id", fineAdInfo.placementId);
            preloadMap.put("ad_num", 1);

            Map<String, String> map = sdk.getMTGConfigurationMap(fineAdInfo.accountId, appKey);
            sdk.init(map, context);

            sdk.preload(preloadMap);
        }

        Map<String, Object> map = MtgNativeHandler.getNativeProperties(fineAdInfo.placementId);
        // desireSize sets ad_num, so a value of 3 asks the handler for three campaigns in one
        // load.
        map.put("ad_num", desireSize);

        //if true, SDK will request video type ads
        map.put("videoSupport", true);

        MtgNativeHandler nativeHandler = new MtgNativeHandler(map, context);
        MIntegralListener nativeListener = new MIntegralListener(listener, nativeHandler);

        MIntegralAdEntity adEntity = new MIntegralAdEntity<>(null);
        // Cached before load so the next call for this id takes the release branch and skips init.
        adEntityCache.put(fineAdInfo.fineAdId, adEntity);

        nativeListener.setAdEntity(adEntity);
        nativeHandler.load();
    }

    private static void loadBanner(Context context, WeakHashMap<String, FineAdEntity> adEntityCache, ViewGroup bannerContainer, FineAdInfo fineAdInfo, AdLoadListener listener) {
        FineAdUtils.logDebug("loadMIntegralBanner");

        if (adEntityCache.containsKey(fineAdInfo.fineAdId)) {
            adEntityCache.remove(fineAdInfo.fineAdId);
        } else {
            MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
            Map<String, String> map = sdk.getMTGConfigurationMap(fineAdInfo.accountId, appKey);
            sdk.init(map, context);
        }
        MTGBannerView bannerView = new MTGBannerView(context);

        // At density 3.0 the banner measures 960 by 150 pixels.
        int bannerAdPxWidth = FineAdUtils.dpToPx(context, 320.0F);
        int bannerAdPxHeight = FineAdUtils.dpToPx(context, 50.0F);
        bannerView.init(new BannerSize(4, bannerAdPxWidth, bannerAdPxHeight), fineAdInfo.placementId);
        // Built without a handler; banner results come back through the BannerAdListener
        // callbacks.
        MIntegralListener bannerListener = new MIntegralListener(listener);
        FineAdEntity adEntity = new InMobiAdEntity<>(bannerView);
        bannerListener.setAdEntity(adEntity);
        bannerView.setBannerAdListener(bannerListener);
        bannerView.load();
        // Without a container the view stays on the entity, where a load failure releases it;
        // otherwise the container is emptied first so it shows only this banner.
        if (bannerContainer == null) {
            adEntity.view = bannerView;
        } else {
            bannerContainer.removeAllViews();
            bannerContainer.addView(bannerView);
        }

    }

}
