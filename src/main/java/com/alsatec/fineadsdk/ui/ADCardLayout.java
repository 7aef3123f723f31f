/*
 * Shows a single native ad inside a RelativeLayout, either from an entity handed in or one loaded
 * for an id. loadAd starts a FineAdLoader with this card as listener, and both success callbacks
 * end in showAd. showAd inflates and fills a layout only for adType 8, dark or light by darkMode,
 * and swaps it in as the only child. With an AdDialogListener set, each shown entity gets an adKey
 * that is remembered, reported through onAdShow and stamped on clicked entities.
 */
package com.alsatec.fineadsdk.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alsatec.fineadsdk.FineAdLoader;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.MintegralViewHelper;
import vip.earnjoy.gp.R;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import java.util.List;
import java.util.UUID;

/**
 * Ad card layout
 */

public class ADCardLayout extends RelativeLayout implements AdLoadListener {
    /**
     * Placement id; loadAd returns without loading while it is null or empty. Assigning the field
     * directly does not load, unlike setFineAdId.
     */
    public String fineAdId;
    /**
     * Read in showAd to pick the Mintegral dark or light layout; the XML attribute defaults to
     * true, while a card built in code starts false.
     */
    public boolean darkMode;
    /**
     * adKey of the latest entity shown while a listener was set; null if there was none.
     */
    private String lastAdId;
    private AdDialogListener adDialogListener;
    private int admobDarkLayoutId = 0;
    private int facebookDarkLayoutId = 0;
    /**
     * Dark and light start as the same layout, so darkMode changes nothing until attributes or
     * setMintegralLayoutIds give different ids.
     */
    private int mintegralDarkLayoutId = R.layout.fine_ad_feed_list_mintegral;
    private int mintegralLightLayoutId = R.layout.fine_ad_feed_list_mintegral;

    private boolean hideAdIcon = false;
    private FineAdLoader adLoader;

    public ADCardLayout(Context context) {
        this(context, null);
    }

    public ADCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ADCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs != null) {
            // Attributes exist only when inflated from XML; a card made in code loads nothing
            // until setFineAdId.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ADCardLayout);
            fineAdId = typedArray.getString(R.styleable.ADCardLayout_fineAdId);
            darkMode = typedArray.getBoolean(R.styleable.ADCardLayout_isDark, true);
            admobDarkLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_admobDarkLayout, R.layout.fine_ad_feed_list_admob);
            typedArray.getResourceId(R.styleable.ADCardLayout_admobLightLayout, admobDarkLayoutId);
            facebookDarkLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_facebookDarkLayout, R.layout.fine_ad_feed_list_facebook);
            typedArray.getResourceId(R.styleable.ADCardLayout_facebookLightLayout, facebookDarkLayoutId);
            mintegralDarkLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_mintegralDarkLayout, R.layout.fine_ad_feed_list_mintegral);
            // The light layout falls back to the dark one, so setting only the dark attribute
            // applies it to both modes.
            mintegralLightLayoutId = typedArray.getResourceId(R.styleable.ADCardLayout_mintegralLightLayout, mintegralDarkLayoutId);
            typedArray.recycle();
            loadAd();
        }
    }

    public void setAdDialogListener(AdDialogListener listener) {
        adDialogListener = listener;
    }

    @Override
    protected int getRightPaddingOffset() {
        return super.getRightPaddingOffset();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Children are cleared first, so a null entity, which showAd ignores, leaves the card empty
     * instead of keeping the old ad.
     */
    public void setFineAdEntity(FineAdEntity adEntity) {
        removeAllViews();
        showAd(adEntity);
    }

    public void setFineAdId(String adId) {
        this.fineAdId = adId;
        // The old ad is removed before loading, so the card stays empty until a result arrives,
        // and for good if the id is empty or there is no network.
        removeAllViews();
        loadAd();
    }

    public void setHideAdIcon(boolean hideAdIcon) {
        this.hideAdIcon = hideAdIcon;
    }

    public void loadAd() {
        if (TextUtils.isEmpty(fineAdId)) {
            return;
        }
        FineAdUtils.logError("initFineAdData, fineAdId:" + fineAdId);
        Context context = getContext();

        if (FineAdUtils.isNetworkAvailable(context)) {
            // A result for an earlier id must not replace the ad asked for now.
            if (adLoader != null) {
                adLoader.clearListener();
            }
            adLoader = new FineAdLoader(context, fineAdId, 0,
                    this, 1);
            adLoader.loadNetworkAds();
        } else {
            FineAdUtils.logWarn("not show ad");
        }
    }

    public void setFacebookLayoutId(int darkLayout, int lightLayout, int titleGroupId) {
        facebookDarkLayoutId = darkLayout;
    }

    public void setMintegralLayoutIds(int darkLayout, int lightLayout) {
        mintegralDarkLayoutId = darkLayout;
        mintegralLightLayoutId = lightLayout;
    }

    @Override
    public void onAdLoaded(FineAdEntity adEntity) {
        FineAdUtils.logDebug("onFineAdLoadSuccess");
        showAd(adEntity);
    }

    @Override
    public void onAdFailed(FineAdEntity adEntity, FineAdError error) {
        FineAdUtils.logError("onFineAdLoadError:" + error);
    }

    @Override
    public void onAdsLoaded(List<FineAdEntity> adEntityList) {
        // Only the first entity of a batch is shown; a null or empty list is ignored.
        if (adEntityList != null && adEntityList.size() > 0) {
            FineAdUtils.logDebug("onFineAdLoadSuccess, size:" + adEntityList.size());
            showAd(adEntityList.get(0));
        }
    }

    @Override
    public void onAdClicked(FineAdEntity adEntity) {
        FineAdUtils.logError("onFineAdClick:");
        if (adDialogListener != null) {
            // The key from the last onAdShow replaces the entity's own, so show and click reports
            // carry the same key.
            adEntity.adKey = lastAdId;
            adDialogListener.onAdClick(adEntity);
        }
    }

    public void showAd(FineAdEntity adEntity) {
        if (adEntity == null) {
            return;
        }

        int adType = adEntity.adType;
        ViewGroup adView = null;

        // type 8 is rendered with the Mintegral layouts
        if (adType == 8) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Inflated with no parent, so its size comes from the LayoutParams given to addView
            // below.
            adView = (ViewGroup) inflater.inflate(darkMode ? mintegralDarkLayoutId : mintegralLightLayoutId, null, false);
            MintegralViewHelper.populateSimpleAdView(getContext(), adView, adEntity);
            if (hideAdIcon) {
                View adIcon = adView.findViewById(R.id.ad_icon);
                if (adIcon != null) {
                    // INVISIBLE rather than GONE, so the icon's space is kept and the rest of the
                    // layout does not shift.
                    adIcon.setVisibility(View.INVISIBLE);
                }
            }
        }

        // For any other adType no view is made, so the current children and visibility stay as
        // they were.
        if (adView != null) {
            setVisibility(View.VISIBLE);
            removeAllViews();

            LayoutParams layoutParams = new LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            addView(adView, layoutParams);
        }

        // Runs even when no view was made above, so the listener hears onAdShow for any non-null
        // entity.
        if (adDialogListener != null) {
            // A key is created only when missing, so an entity shown again keeps its key.
            if (TextUtils.isEmpty(adEntity.adKey)) {
                adEntity.adKey = UUID.randomUUID().toString();
            }
            lastAdId = adEntity.adKey;
            adDialogListener.onAdShow(adEntity);
        }
    }
}
