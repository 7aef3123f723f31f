/*
 * Keeps the ad configuration in memory as one shared instance, filled on first use from three
 * private SharedPreferences files whose values are JSON strings: ad entries, cos entries and
 * per-place feed id lists. Loaders look up an entry with getAdInfo, pick an ad item from it and
 * pass that item to loadAdIntoView or loadNetworkAd. Those two methods choose a renderer by
 * sdkType and hand it the shared loadedAds map and the listener. The static provider, set by the
 * client, supplies image loading and the settings for reportCosInfo; while it is unset, both do
 * nothing. Shown-ad counters come back in through updateAdInfo.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.callback.AdProvider;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.alsatec.fineadsdk.inmobi.AdViewRenderer;
import com.alsatec.fineadsdk.mintegral.ThirdPartyAdLoader;
import com.alsatec.fineadsdk.network.AdInfoLoader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * @see {@link #getInstance(Context)}, load all ad config from local preferences
 * <p>
 * if client wants to show fine cloud ad, {@link #getAdInfo(String)} needs to invoke first
 * <p>
 * then invoke {@link #loadAdIntoView(Context, View, FineAdInfo, AdLoadListener)}
 * to load and display ad
 */
public class FineAdConfigManager {

    /**
     * Created by the first getInstance call and kept for the life of the process. clearCaches
     * empties its maps but does not reset it, so the preferences are not read again.
     */
    private static FineAdConfigManager instance;
    /**
     * Static and shared by every caller; null until setProvider is called.
     */
    private static AdProvider provider;

    /**
     * Only the first call uses the context, to read the preferences; later calls return the same
     * instance and ignore their argument. Holding the class lock through creation and loading
     * makes concurrent first callers wait and share one instance.
     */
    public static FineAdConfigManager getInstance(Context context) {

        synchronized(FineAdConfigManager .class) {
            if (instance == null) {
                instance = new FineAdConfigManager();
                instance.loadAllConfigs(context);
            }
            return instance;
        }

    }

    // ad caches
    private HashMap<String, FineAdInfoAdvanced> adInfoMap = new HashMap<>();
    /**
     * Keyed by the fineExAdId field of each parsed entry, not by the preference key.
     */
    private HashMap<String, FineCOSInfoEx> cosInfoMap = new HashMap<>();
    /**
     * Handed to the renderers on every load. As a WeakHashMap, an entry can drop out once nothing
     * else holds its key string.
     */
    private WeakHashMap<String, FineAdEntity> loadedAds = new WeakHashMap<>();
    /**
     * Feed ad ids per place, where the place is the preference key itself.
     */
    private HashMap<String, List<String>> feedAdIds = new HashMap<>();

    /**
     * load all ad config from cache
     */
    private void loadAllConfigs(Context context) {
        // ad config
        loadAdConfigs(context);
        // feed ad ids
        loadFeedConfigs(context);
        // cos config data
        loadCosConfigs(context);
    }

    /**
     * Rebuilds cosInfoMap from the cos_configs file, skipping empty values. When two entries carry
     * the same id, whichever is read last wins. A value that is not a String or fails to parse
     * ends the loop in one of the catches, keeping the entries read before it.
     */
    private void loadCosConfigs(Context context) {
        cosInfoMap.clear();
        SharedPreferences cosPref = context.getSharedPreferences(
                "cos_configs", Context.MODE_PRIVATE);
        Map<String, ?> values = cosPref.getAll();
        if (values == null || values.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        try {
            Set<String> keySet = values.keySet();
            for (String key : keySet) {
                Object value = values.get(key);
                String jsonValue = (String) value;
                if (TextUtils.isEmpty(jsonValue)) {
                    continue;
                }
                FineCOSInfoEx cosInfoEx = gson.fromJson(jsonValue, FineCOSInfoEx.class);
                cosInfoMap.put(cosInfoEx.fineExAdId, cosInfoEx);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            FineAdUtils.logDebug(
                    "bad local cos data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme as loadCosConfigs, applied to fine_ad_new_configs. FineAdUtils.recordAdShown
     * rewrites this file after a show, so saved counters (curFrequency, lastTime) come back here
     * on the next process start.
     */
    private void loadAdConfigs(Context context) {
        adInfoMap.clear();
        SharedPreferences newConfigPref = context.getSharedPreferences(
                "fine_ad_new_configs", Context.MODE_PRIVATE);
        Map<String, ?> values = newConfigPref.getAll();
        if (values == null || values.isEmpty()) {
            return;
        }
        Gson gson = new Gson();
        try {
            Set<String> keySet = values.keySet();
            for (String key : keySet) {
                Object value = values.get(key);
                String jsonValue = (String) value;
                if (TextUtils.isEmpty(jsonValue)) {
                    continue;
                }
                FineAdInfoAdvanced adInfoAdvanced = gson.fromJson(jsonValue, FineAdInfoAdvanced.class);
                adInfoMap.put(adInfoAdvanced.fineAdvancedAdId, adInfoAdvanced);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
            FineAdUtils.logDebug(
                    "bad local ads data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load local feed configs
     */
    private void loadFeedConfigs(Context context) {
        // Unlike the two other loaders, the preference key becomes the map key, and each value
        // must be a JSON array of strings.
        feedAdIds.clear();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                "fine_feed_ad_configs", Context.MODE_PRIVATE);
        Map<String, ?> values = sharedPreferences.getAll();
        if (values == null || values.isEmpty()) {
            return;
        }
        FineAdUtils.logDebug("loadFineFeedAdInfoMapFromLocal :" + values);
        Gson gson = new Gson();
        try {
            Set<String> keySet = values.keySet();
            for (String key : keySet) {
                Object value = values.get(key);
                String jsonValue = (String) value;
                if (TextUtils.isEmpty(jsonValue)) {
                    continue;
                }
                // The TypeToken carries the List<String> element type, which a plain class
                // argument cannot express for Gson.
                List<String> feedAdIds = gson.fromJson(jsonValue, new TypeToken<List<String>>() {
                }.getType());
                FineAdUtils.logDebug("loadFineFeedAdInfoMapFromLocal :" + key + ", " + feedAdIds.toString());
                // this. is needed because the local list shadows the field.
                this.feedAdIds.put(key, feedAdIds);
            }
        } catch (IllegalStateException e) {
            FineAdUtils.logDebug("loadFineFeedAdInfoMapFromLocal :" + e.getLocalizedMessage());
            e.printStackTrace();
            FineAdUtils.logDebug("bad local feedAdsInfoMap data");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * requests the ad configs from the server
     */
    public void requestAdConfigs(
            Context context,
            String baseUrl, String userAgent,
            String headInfo,
            String[] fineAdIds, String[] feedAdPlaceIds) {

        // Only starts the request; the maps here are not changed by this call.
        AdInfoLoader.loadAds(context, baseUrl, userAgent,
                headInfo, fineAdIds, feedAdPlaceIds);
    }

    /**
     * client can set ad provider
     */
    public static void setProvider(AdProvider provider) {
        FineAdConfigManager.provider = provider;
    }

    /**
     * loads the image through the provider, if one is set
     */
    public static void loadImage(ImageView imageView, String iconUrl) {
        // Without a provider the image view is left as it is.
        if (provider != null) {
            provider.loadImage(imageView, iconUrl);
        }
    }

    public void checkAdCache(Context context) {
        if (adInfoMap != null && adInfoMap.isEmpty()) {

        }
    }

    public void onRotate(int direction) {

    }

    /**
     * Batch path used by FineAdLoader.loadNetworkAds: only sdkType 8 starts a request, asking for
     * desireSize native ads. For types 1 to 3, no listener callback comes from here.
     */
    public void loadNetworkAd(
            Context context,
            FineAdInfo adInfo,
            AdLoadListener listener, int desireSize) {

        if (adInfo == null) {
            return;
        }

        switch (adInfo.sdkType) {
            case 1:
            case 2:
            case 3:
                // nothing is loaded here for these sdk types
                break;
            case 8:
                ThirdPartyAdLoader.loadNativeWithSize(context, loadedAds, adInfo, listener, desireSize);
                break;
            // An unknown type gets an error marked handled, which FineAdLoader treats like a
            // no-fill and moves on to the next ad item. For example, sdkType 5 reports
            // "unsupported ad sdk! 5".
            default:
                if (listener != null) {
                    FineAdError fadError = new FineAdError("unsupported ad sdk! "
                            + adInfo.sdkType);
                    fadError.setHandled(true);
                    listener.onAdFailed(null, fadError);
                }
                break;
        }
    }

    /**
     * Single-ad path: sdkType 3 and 8 go to their renderers with the target view, which may be
     * null because FineAdLoader.loadNetAd passes null. A null context or adInfo returns without
     * calling the listener, and types 1 and 2 load nothing.
     */
    public void loadAdIntoView(
            Context context,
            View view,
            FineAdInfo adInfo,
            AdLoadListener listener) {
        if (context == null || adInfo == null) {
            return;
        }
        // An exception thrown by a renderer is reported to the listener as a failure.
        try {
            FineAdUtils.logDebug("load ad : " + adInfo);
            switch (adInfo.sdkType) {
                case 1:
                case 2:
                    // nothing is loaded here for these sdk types
                    break;
                case 3:
                    AdViewRenderer.load(context, loadedAds, view, adInfo, listener);
                    break;
                case 8:
                    ThirdPartyAdLoader.load(context, loadedAds, view, adInfo, listener);
                    break;
                default:
                    if (listener != null) {
                        FineAdError fadError = new FineAdError("unsupported ad sdk! "
                                + adInfo.sdkType);
                        fadError.setHandled(true);
                        listener.onAdFailed(null, fadError);
                    }
                    break;
            }
        } catch (Exception e) {
            if (listener != null) {
                // No setHandled call here, unlike the unsupported-type case, whose handled flag is
                // what lets FineAdLoader move to the next item.
                listener.onAdFailed(null, new FineAdError(e.toString()));
            }
        }
    }

    /**
     * Returns the cached object itself, so changes a caller makes (as recordAdShown does to the
     * counters) act on the in-memory entry; returns null for an unknown id.
     */
    public FineAdInfoAdvanced getAdInfo(String adId) {
        FineAdUtils.logDebug("getFineAdInfo :" + adId
                + "," + String.valueOf(adInfoMap.get(adId)));
        // check if there is ad
        if (adInfoMap.containsKey(adId)) {
            return adInfoMap.get(adId);
        } else {
            return null;
        }
    }

    /**
     * Looks up by fineExAdId; returns null when absent.
     */
    public FineCOSInfoEx getCosInfo(String exAdId) {
        FineAdUtils.logDebug("getFineCOSInfo :" + exAdId
                + "," + String.valueOf(cosInfoMap.get(exAdId)));

        if (cosInfoMap.containsKey(exAdId)) {
            return cosInfoMap.get(exAdId);
        } else {
            return null;
        }
    }

    /**
     * update ad info data
     */
    public void updateAdInfo(
            FineAdInfoAdvanced fineAdInfoAdvanced) {
        // Adds or replaces by fineAdvancedAdId in memory only; recordAdShown writes the preference
        // itself before calling this.
        if (fineAdInfoAdvanced == null) {
            return;
        }
        FineAdUtils.logDebug(
                "updateFineAdInfo :" + fineAdInfoAdvanced.fineAdvancedAdId
                        + " , " + fineAdInfoAdvanced.place);
        // update ad info
        adInfoMap.put(fineAdInfoAdvanced.fineAdvancedAdId, fineAdInfoAdvanced);
    }

    /**
     * clear all ad caches
     */
    public static void clearCaches() {
        // Only loadedAds and adInfoMap are emptied; cos entries and feed ids stay. Since the
        // instance survives, getAdInfo returns null for every id until entries come back through
        // updateAdInfo.
        if (instance != null) {
            instance.loadedAds.clear();
            instance.adInfoMap.clear();
        }
    }

    public void clearFeedIds() {
        this.feedAdIds.clear();
    }

    public void putFeedIds(String place, List<String> ids) {
        // Memory only: the fine_feed_ad_configs file is not changed, and a repeated place replaces
        // its list.
        this.feedAdIds.put(place, ids);
    }

    /**
     * report cos
     */
    public static void reportCosInfo(
            Context ctx, FineCOSInfo cosInfo, int userActionType, int originAdType) {
        // Reporting needs a provider with a non-empty report URL; otherwise it is skipped silently.
        if (provider == null || ctx == null || TextUtils.isEmpty(provider.getReportUrl())) {
            return;
        }
        // Every request value besides cosInfo and the two type codes comes from the provider.
        AdInfoLoader.collectUserAction(ctx, provider.getReportUrl(),
                provider.getUserAgent(ctx), provider.getActionValue(ctx),
                provider.getHeadInfo(ctx), cosInfo, userActionType, originAdType);
    }

}
