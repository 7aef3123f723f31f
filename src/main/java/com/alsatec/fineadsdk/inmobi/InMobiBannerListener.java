/*
 * Adapts InMobi banner events to the SDK's AdLoadListener. The loader constructs it with the
 * listener, attaches the entity through setAdEntity, then registers it on the banner, so load
 * results carry that entity. Only load success and load failure are forwarded; every other event
 * is passed to the base class alone. On failure the InMobi status is wrapped in a FineAdError
 * whose handled flag comes from isRetryableError.
 */
package com.alsatec.fineadsdk.inmobi;

import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;
import com.alsatec.fineadsdk.entities.FineAdTag;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.Map;

public class InMobiBannerListener extends BannerAdEventListener implements FineAdTag {

    /**
     * Null until setAdEntity is called; passed unchanged to both listener callbacks.
     */
    FineAdEntity adEntity;
    /**
     * May be null, in which case load results are only logged.
     */
    AdLoadListener listener;

    public InMobiBannerListener(AdLoadListener listener) {

        this.listener = listener;
    }

    public void setAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    @Override
    public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        super.onAdClicked(inMobiBanner, map);
    }

    @Override
    public void onAdDismissed(InMobiBanner inMobiBanner) {
        super.onAdDismissed(inMobiBanner);
    }

    @Override
    public void onAdDisplayed(InMobiBanner inMobiBanner) {

        super.onAdDisplayed(inMobiBanner);

    }

    @Override
    public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus inMobiAdRequestStatus) {
        super.onAdLoadFailed(inMobiBanner, inMobiAdRequestStatus);
        FineAdUtils.logWarn("onAdLoadFailed, " + inMobiAdRequestStatus.getMessage() + ", " + inMobiAdRequestStatus.getStatusCode());
        FineAdError error = new FineAdError<>(inMobiAdRequestStatus);
        // For example NO_FILL or REQUEST_TIMED_OUT marks the error handled, while any status code
        // outside the six listed marks it unhandled.
        error.setHandled(isRetryableError(inMobiAdRequestStatus.getStatusCode()));
        FineAdUtils.logWarn("onAdLoadFailed, " + error);
        if (listener != null) {
            listener.onAdFailed(adEntity, error);
        }
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner inMobiBanner) {
        super.onAdLoadSucceeded(inMobiBanner);
        FineAdUtils.logDebug("onAdLoadSucceeded");
        if (listener != null) {
            listener.onAdLoaded(adEntity);
        }
    }

    @Override
    public void onRequestPayloadCreated(byte[] bytes) {
        super.onRequestPayloadCreated(bytes);
    }

    @Override
    public void onRequestPayloadCreationFailed(InMobiAdRequestStatus inMobiAdRequestStatus) {
        super.onRequestPayloadCreationFailed(inMobiAdRequestStatus);
    }

    @Override
    public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
        super.onRewardsUnlocked(inMobiBanner, map);
    }

    @Override
    public void onUserLeftApplication(InMobiBanner inMobiBanner) {
        super.onUserLeftApplication(inMobiBanner);
    }

    /**
     * Returns true for exactly six status codes: no fill, server error, invalid request, internal
     * error, pending request and timeout.
     */
    boolean isRetryableError(InMobiAdRequestStatus.StatusCode errorCode) {
        FineAdUtils.logDebug("isNoFill onError " + errorCode);
        if (errorCode == InMobiAdRequestStatus.StatusCode.NO_FILL
                || errorCode == InMobiAdRequestStatus.StatusCode.SERVER_ERROR
                || errorCode == InMobiAdRequestStatus.StatusCode.REQUEST_INVALID
                || errorCode == InMobiAdRequestStatus.StatusCode.INTERNAL_ERROR
                || errorCode == InMobiAdRequestStatus.StatusCode.REQUEST_PENDING
                || errorCode == InMobiAdRequestStatus.StatusCode.REQUEST_TIMED_OUT
                ) {
            return true;
        } else {
            return false;
        }
    }
}
