package com.alsatec.fineadsdk.callback;

import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;

/**
 * Callbacks for ad loading; onAdFailed is the only one whose ad argument may be null, so the other
 * callbacks can read it directly.
 */
@SuppressWarnings("unused")
public interface AdLoadListener {
    /**
     * when ad loaded
     *
     * @param fineAd [NonNull]
     */
    void onAdLoaded(FineAdEntity fineAd);


    /**
     * when ad load failed, just at this moment, fineAd can be nullable
     *
     * @param fineAd can be null
     * @param error  [NotNull]
     */
    void onAdFailed(FineAdEntity fineAd, FineAdError error);

    /**
     * when ads loaded
     */
    void onAdsLoaded(List<FineAdEntity> fineAds);

    /**
     * when ad clicked
     */
    void onAdClicked(FineAdEntity fineAd);

}
