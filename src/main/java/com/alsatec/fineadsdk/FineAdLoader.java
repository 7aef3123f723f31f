/*
 * Loads ads for one ad id by walking that id's configured entries, sitting as its own
 * AdLoadListener between the config manager and the client. adIndex picks one FineAdInfoEx and
 * position picks one ad item in it. When a failure is marked handled, position advances and the
 * next item is requested, until the list runs out or canShowAd refuses. The four-argument
 * constructor serves single loads through loadNetAd; the five-argument one serves batch loads
 * through loadNetworkAds, where an sdkType 1 entry collects ads up to desireSize and delivers them
 * as a list. Any delivery clears the context, so each loader serves one request.
 */
package com.alsatec.fineadsdk;

import android.content.Context;

import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdInfo;
import com.alsatec.fineadsdk.entities.FineAdInfoAdvanced;
import com.alsatec.fineadsdk.entities.FineAdInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener it hands to the config manager, so each result comes back here first and is
 * then retried, collected or passed on to the client's listener.
 */
public class FineAdLoader implements AdLoadListener {

    public interface ListCallback {
        void onListLoaded(List<FineAdEntity> ads);
    }

    private Context context;
    private String adId;
    /**
     * Index into the chosen item's adItems. It starts at 0 and goes up by one on each failure
     * marked handled, so a no-fill moves on to the next ad in the list.
     */
    private int position; // retry times
    private int desireSize;
    private AdLoadListener listener;
    /**
     * Selects the FineAdInfoEx by modulo; for example, adIndex 5 with 3 items gives item 2.
     */
    private int adIndex;
    /**
     * Ads gathered in batch mode; null between batches.
     */
    private List<FineAdEntity> pendingAds;
    private final boolean multiMode;

    /**
     * True only after loadNetworkAds has picked an sdkType 1 entry. It decides whether onAdLoaded
     * and onAdFailed take the batch branch.
     */
    private boolean batchActive;
    private ListCallback listCallback;

    public FineAdLoader(
            Context context, String adId,
            int adIndex, AdLoadListener listener) {
        this.adId = adId;
        this.listener = listener;
        this.context = context;
        this.adIndex = adIndex;
        this.position = 0;
        this.desireSize = 0;
        this.multiMode = false;
        this.batchActive = false;
        this.listCallback = null;
    }

    public FineAdLoader(
            Context context, String adId,
            int adIndex, AdLoadListener listener, int desireSize) {
        this.adId = adId;
        this.listener = listener;
        this.context = context;
        this.adIndex = adIndex;
        this.position = 0;
        this.desireSize = desireSize;
        this.multiMode = true;
        this.batchActive = false;
        this.listCallback = null;
    }

    /**
     * Clearing context first makes later loadNetAd or loadNetworkAds calls on this loader return
     * false, which ends any retry chain.
     */
    private void  deliverError(final FineAdEntity ad, final FineAdError error) {

        this.context = null;

        if (this.listener != null) {
            this.listener.onAdFailed(ad, error);
        }
    }

    private void deliverAd(FineAdEntity ad) {
        this.context = null;

        if (this.listener != null) {
            this.listener.onAdLoaded(ad);
        }
    }

    /**
     * Starts a batch load of the current entry. A missing or unsupported entry is reported through
     * deliverError and returns false. When canShowAd refuses (no network, frequency cap reached or
     * interval not yet passed), it returns false without any callback.
     */
    public boolean loadNetworkAds() {

        FineAdUtils.logError("loadNetADs adId:" + adId
                + ", position: " + position
                + ", desireSize:" + desireSize);

        if (context == null) {
            FineAdUtils.logWarn("bad request! context null!");
            return false;
        }
        final FineAdConfigManager manager = FineAdConfigManager.getInstance(context);
        if (manager != null) {
            final FineAdInfo adInfo = pickAdInfo(manager, adId);
            FineAdUtils.logDebug("loadNetADs info:" + adInfo);
            if (adInfo != null && isSupportedAd(adInfo)) {
                    // For example, frequency 3 with curFrequency 3 fails. With timeSpace 10 and
                    // lastTime t, the entry may show again from t + 600 seconds.
                    if( FineAdUtils.canShowAd(context, adInfo)){
                        manager.loadNetworkAd(context, adInfo, this, desireSize);
                        if(adInfo.sdkType == 1){
                            batchActive = true;
                        }else {
                            batchActive = false;
                        }
                        return true;
                    }
            } else {
                FineAdUtils.logError("error! FineAdInfo null or not support multi");
                deliverError(null, new FineAdError("FineAdInfo null or not support multi"));
            }
        }
        batchActive = false;
        return false;
    }

    public boolean loadNetAd() {

        FineAdUtils.logError("loadNetAD adId:" + adId + ", position: " + position);

        if (context == null) {
            FineAdUtils.logWarn("bad request! context null!");
            return false;
        }
        // Single loads never collect, so the batch flag is dropped before the request.
        batchActive = false;
        final FineAdConfigManager manager = FineAdConfigManager.getInstance(context);
        if (manager != null) {
            FineAdInfo adInfo = pickAdInfo(manager, adId);
            if(adInfo != null){
                FineAdUtils.logDebug("loadNetAD info:" + adInfo);
                if( FineAdUtils.canShowAd(context, adInfo)){
                    manager.loadAdIntoView(context, null, adInfo, this);
                    return true;
                }

            } else {
                // Only logged: no callback is made, and the caller sees false.
                FineAdUtils.logError("error! FineAdInfo null!");
            }
        }
        return false;
    }

    /**
     * pick adInfo from the loaded ad configs
     */
    private FineAdInfo pickAdInfo(FineAdConfigManager fineManger, String adId) {
        FineAdInfoAdvanced adInfoAdvanced = fineManger.getAdInfo(adId);
        if (adInfoAdvanced != null &&
                adInfoAdvanced.adInfoExItems != null
                && adInfoAdvanced.adInfoExItems.size() > 0) {
            int index = (adIndex) % adInfoAdvanced.adInfoExItems.size();
            FineAdInfoEx info = adInfoAdvanced.adInfoExItems.get(index);

            if (info != null && info.adItems != null && info.adItems.size() > 0) {
                // A position past the last ad gives null, which ends the retry chain in the load
                // methods.
                if (position >= 0 && position < info.adItems.size()) {
                    // recordAdShown counts on the slot; the entry takes its counters for canShowAd.
                    FineAdInfo item = info.adItems.get(position);
                    item.curFrequency = adInfoAdvanced.curFrequency;
                    item.lastTime = adInfoAdvanced.lastTime;
                    return item;
                }
            }
        }
        return null;
    }


    @Override
    public void onAdLoaded(FineAdEntity ad) {
        // In batch mode with desireSize 3, the first two ads are held and the third delivers all
        // three as one list, after which the buffer resets.
        if (batchActive && multiMode) {
            if (pendingAds == null) {
                pendingAds = new ArrayList<>();
            }
            pendingAds.add(ad);
            if (desireSize == pendingAds.size()) {
                deliverAds(pendingAds);
                pendingAds = null;
            }
        } else {
            deliverAd(ad);
        }
    }

    @Override
    public void onAdClicked(FineAdEntity ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdFailed(FineAdEntity ad, FineAdError error) {

        FineAdUtils.logError("onFineAdLoadError, error:" + error
                + ", notFill:" + error.isHandled()
                + ", position:" + position);

        if (batchActive && multiMode) {
            // A failure after some ads have arrived delivers the partial list instead of the
            // error, for example two of three.
            if (pendingAds != null && pendingAds.size() > 0) {
                deliverAds(pendingAds);
                pendingAds = null;
            } else {
                // A null context means a result was already delivered, so the failure is only
                // logged.
                if(context == null){
                    FineAdUtils.logInfo("empty error!");
                }else {
                    if (error != null && error.isHandled()) {
                        position++;
                        // loadNetworkAds reports by itself when the list runs out (context null).
                        if (!loadNetworkAds() && context != null) {
                            deliverError(ad, error);
                        } else {
                            FineAdUtils.logError("retry load ads");
                        }
                    } else {
                        deliverError(ad, error);
                        batchActive = false;
                    }
                }
            }
        } else {
            if (error != null && error.isHandled() ) {

                position++;
                FineAdUtils.logError("NotFill start try");

                // Retries with the same mode as the first request; if the next entry cannot load,
                // the original error is reported, unless loadNetworkAds already reported the end.
                if (! (multiMode ? loadNetworkAds() : loadNetAd()) && context != null) {
                    deliverError(ad, error);
                } else {
                    FineAdUtils.logError("retry load ads");
                }

            } else {
                // Errors not marked handled skip the retry and go straight to the client.
                deliverError(ad, error);
                batchActive = false;
            }
        }
    }

    @Override
    public void onAdsLoaded(List<FineAdEntity> ads) {
        // Lists from a renderer bypass the batch buffer and are delivered as they are.
        deliverAds(ads);
    }

    /**
     * Batch loads accept only showType 1 with sdkType 1, 2 or 8.
     */
    private boolean isSupportedAd(FineAdInfo adInfo) {
        if (adInfo.showType != 1) {
            return false;
        }
        return  (adInfo.sdkType == 2
                        || adInfo.sdkType == 1
                        || adInfo.sdkType == 8);
    }

    /**
     * The client listener gets the list before listCallback, if one is set.
     */
    private void deliverAds(List<FineAdEntity> ads) {

        // help clean the context
        this.context = null;

        if (listener != null) {
            listener.onAdsLoaded(ads);
        }
        if (listCallback != null) {
            listCallback.onListLoaded(ads);
        }
    }

    /**
     * help avoid memory leaks
     */
    public void clearListener() {
        // Results that arrive afterwards still clear the context but reach no client listener.
        this.listener = null;
    }
}
