/*
 * Receives Mintegral native, reward video and banner callbacks in one class and turns them into
 * AdLoadListener calls carrying FineAdEntity objects. The handler constructors register this
 * object on the given handler and keep the handler, so entities built on load can expose it as
 * adObject. The loader sets the cached entity through setAdEntity before calling load; failures
 * report that entity and banner success reports it, while native and reward video success build
 * new entities. Each failure is wrapped in a FineAdError marked handled, since isNoFillError
 * returns true for any message.
 */
package com.alsatec.fineadsdk.mintegral;

import android.view.View;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdTag;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.Frame;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.out.NativeListener;
import com.mintegral.msdk.out.RewardVideoListener;

import java.util.ArrayList;
import java.util.List;

public class MIntegralListener implements  NativeListener.NativeAdListener, RewardVideoListener,BannerAdListener, FineAdTag {

    private AdLoadListener listener;
    private FineAdEntity adEntity;
    /**
     * Cleared in onAdClose; a later onVideoLoadSuccess would then attach a null adObject.
     */
    private MTGRewardVideoHandler rewardVideoHandler;
    private MtgNativeHandler nativeHandler;

    public MIntegralListener(AdLoadListener listener, MtgNativeHandler mtgHandler) {
        this(listener);
        mtgHandler.setAdListener(this);
        nativeHandler = mtgHandler;
    }

    public MIntegralListener(AdLoadListener listener, MTGRewardVideoHandler mtgHandler) {
        this(listener);
        mtgHandler.setRewardVideoListener(this);
        rewardVideoHandler = mtgHandler;
    }

    /**
     * Used alone for banners; neither handler field is set.
     */
    public MIntegralListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void setAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public void closeFullScreen() {
        FineAdUtils.logDebug("closeFullScreen");
    }

    /**
     * Builds a fresh entity around the clicked campaign rather than reusing adEntity.
     */
    @Override
    public void onAdClick(Campaign campaign) {
        FineAdUtils.logDebug("MIntegral onAdClicked");
        FineAdEntity ade = new MIntegralAdEntity<>(campaign);
        if (listener != null) {
            listener.onAdClicked(ade);
        }
    }

    /**
     * Reports onAdClicked with a null entity, then drops the handler reference.
     */
    @Override
    public void onAdClose(boolean isCompleteView,String RewardName,float RewardAmout) {
        FineAdUtils.logDebug("onAdClose rewardinfo :RewardName:"+RewardName+"RewardAmout:"+RewardAmout + " isCompleteView："+isCompleteView);
        if (listener != null) {
            listener.onAdClicked(null);
        }
        rewardVideoHandler = null;
    }

    /**
     * Native load failure; reports the entity given through setAdEntity.
     */
    @Override
    public void onAdLoadError(String errorMsg) {//加载失败回调
        FineAdError  error = new FineAdError<>(errorMsg);
        error.setHandled(isNoFillError(errorMsg));
       FineAdUtils.logDebug("MIntegral onError " + error);
        if (listener != null)
            listener.onAdFailed(adEntity, error);
    }

    @Override
    public void onAdLoaded(List<Campaign> list, int i) {
        FineAdUtils.logDebug("MIntegral onAdLoaded " + list);
        // A null or empty list returns early, so the listener hears nothing for that load.
        if (null==list||list.size()<=0)return;
        List<FineAdEntity> entityList = new ArrayList<>();
        for (Campaign ad : list) {
            FineAdEntity baseAdEntity = new MIntegralAdEntity<>(ad);
            baseAdEntity.adObject = nativeHandler;
            entityList.add(baseAdEntity);
        }
        // For three campaigns this delivers three entities and keeps the first as adEntity;
        // adEntity is replaced only when a listener exists.
        if (listener != null && !entityList.isEmpty()) {
            adEntity = entityList.get(0);
            listener.onAdsLoaded(entityList);
        }

    }

    @Override
    public void onAdShow() {
        FineAdUtils.logDebug("onAdShow");
    }


    @Override
    public void onAdFramesLoaded(List<Frame> list) {

    }

    @Override
    public void onClick() {
        FineAdUtils.logDebug("onAdClick");
    }

    @Override
    public void onEndcardShow(String unitId) {
        FineAdUtils.logDebug("onEndcardShow");
    }

    @Override
    public void onLeaveApp() {
        FineAdUtils.logDebug("leave app");
    }

    /**
     * Banner failure: the MTGBannerView is released before the listener is notified, but only when
     * the loader stored it in adEntity.view, which happens when no container was supplied.
     */
    @Override
    public void onLoadFailed(String errorMsg) {
        FineAdUtils.logDebug("on banner load failed: " + errorMsg);
        FineAdError  error = new FineAdError<>(errorMsg);
        error.setHandled(isNoFillError(errorMsg));
        if (adEntity != null) {
            View view = adEntity.view;
            if (view != null && view instanceof MTGBannerView) {
                MTGBannerView bannerView = (MTGBannerView) view;
                bannerView.release();
                FineAdUtils.logDebug("on banner release");
            }
        }
        if (listener != null) {
            listener.onAdFailed(adEntity, error);
        }

    }

    @Override
    public void onLoadSuccess(String s) {
        FineAdUtils.logDebug("onLoadSuccess:"+Thread.currentThread());

    }

    /**
     * Banner success reports the entity set by setAdEntity, not a new one.
     */
    @Override
    public void onLoadSuccessed() {
        FineAdUtils.logDebug("on banner load successed");
        if (listener != null) {
            listener.onAdLoaded(adEntity);
        }
    }

    @Override
    public void onLogImpression() {
        FineAdUtils.logDebug("onLogImpression");
    }

    @Override
    public void onLoggingImpression(int i) {

    }

    @Override
    public void onShowFail(String errorMsg) {
        FineAdUtils.logDebug("onShowFail="+errorMsg);
    }

    @Override
    public void onVideoAdClicked(String unitId) {
        FineAdUtils.logDebug("onVideoAdClicked");
    }

    @Override
    public void onVideoComplete(String unitId) {
        FineAdUtils.logDebug("onVideoComplete");
    }

    @Override
    public void onVideoLoadFail(String errorMsg) {
        FineAdError  error = new FineAdError<>(errorMsg);
        error.setHandled(isNoFillError(errorMsg));
        FineAdUtils.logDebug("MIntegral onError " + error);//加载失败回调
        if (listener != null)
            listener.onAdFailed(adEntity, error);
    }

    /**
     * Reward video success delivers a new entity wrapping the end card URL with the handler as
     * adObject; the entity cached by the loader is not the one reported.
     */
    @Override
    public void onVideoLoadSuccess(String endcard_url) {
        FineAdUtils.logDebug("onVideoLoadSuccess:"+Thread.currentThread());
        FineAdUtils.logDebug("onVideoLoadSuccess:"+endcard_url);
        if (listener != null) {
            FineAdEntity baseAdEntity = new MIntegralAdEntity<>(endcard_url);
            baseAdEntity.adObject = rewardVideoHandler;
            listener.onAdLoaded(baseAdEntity);
        }
    }

    @Override
    public void showFullScreen() {
        FineAdUtils.logDebug("showFullScreen");
    }

    /**
     * Logs and returns true for every message, so each failure is marked handled.
     */
    boolean isNoFillError(String errorMsg) {
        FineAdUtils.logDebug("isNoFill onError " + errorMsg);
        return true;
    }


}
