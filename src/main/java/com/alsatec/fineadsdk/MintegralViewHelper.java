/*
 * Shows a Mintegral Campaign, carried as a FineAdEntity's oriEntity, in a layout and registers
 * that layout with the MtgNativeHandler kept in adObject. createAdView inflates the layout first,
 * while registerCampaignView and populateSimpleAdView fill a view the caller already has. All
 * three go through bindCampaignViews, so the layout must hold every *_mintegral view it looks up.
 * Two more helpers build a FineADInfoVo from a campaign and compare two campaigns.
 */
package com.alsatec.fineadsdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.fineadsdk.entities.FineADInfoVo;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import vip.earnjoy.gp.R;
import com.mintegral.msdk.nativex.view.MTGMediaView;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;
import com.mintegral.msdk.widget.MTGAdChoice;

/**
 * Mintegral Ad View Helper
 */

public class MintegralViewHelper {

    /**
     * Inflating without a parent drops the root's layout params, and the cast needs the layout
     * root to be a ViewGroup. oriEntity must be a Campaign, or the cast throws.
     */
    public static ViewGroup createAdView(Context context, FineAdEntity ad, int layoutRes) {

        final LayoutInflater inflater = LayoutInflater.from(context);
        final ViewGroup adView = (ViewGroup) inflater.inflate(layoutRes, null);

        final Campaign campaign = (Campaign) ad.oriEntity;

        final Object adObject = ad.adObject;

        bindCampaignViews(context, campaign, adView);

        // Registration happens only when adObject is a MtgNativeHandler; otherwise the views are
        // filled but not registered.
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            ((MtgNativeHandler) adObject).registerView(adView, campaign);
        }

        return adView;

    }

    /**
     * Each of the six ids is used without a null check, so a layout missing one of them fails
     * while binding.
     */
    private static void bindCampaignViews(Context context, Campaign nativeAd, View adView) {
        ImageView mAdIcon = adView.findViewById(R.id.ad_icon_mintegral);
        TextView mAdTitle = adView.findViewById(R.id.ad_title_mintegral);
        MTGAdChoice mAdChoice = adView.findViewById(R.id.ad_choice_mintegral);
        TextView mAdDescription = adView.findViewById(R.id.ad_body_mintegral);

        MTGMediaView mtgMediaView = adView.findViewById(R.id.ad_media_mintegral);
        TextView textView = adView.findViewById(R.id.ad_action_mintegral);

        // The icon loads only when a provider is set on FineAdConfigManager.
        FineAdConfigManager.loadImage(mAdIcon, nativeAd.getIconUrl());

        mtgMediaView.setNativeAd(nativeAd);
        mAdTitle.setText(nativeAd.getAppName());
        mAdChoice.setCampaign(nativeAd);
        mAdDescription.setText(nativeAd.getAppDesc());
        textView.setText(nativeAd.getAdCall());

    }

    /**
     * Same binding and registration as createAdView, applied to a view the caller owns, with no
     * return value.
     */
    public static void registerCampaignView(Context context, FineAdEntity ad, ViewGroup adView) {
        final Campaign campaign = (Campaign) ad.oriEntity;
        final Object adObject = ad.adObject;
        bindCampaignViews(context, campaign, adView);
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            ((MtgNativeHandler) adObject).registerView(adView, campaign);
        }
    }

    /**
     * add ad to viewGroup
     */
    public static ViewGroup populateSimpleAdView(Context context, ViewGroup container, FineAdEntity ad) {

        final Campaign campaign = (Campaign) ad.oriEntity;

        final Object adObject = ad.adObject;

        bindCampaignViews(context, campaign, container);
        FineAdUtils.logDebug("populateSimpleAdView handler " + adObject);
        if (adObject != null && adObject instanceof MtgNativeHandler) {
            ((MtgNativeHandler) adObject).registerView(container, campaign);
        }

        return container;
    }

    /**
     * A null oriEntity returns null before adKey is checked. An empty adKey throws, and a
     * non-Campaign entity gives null.
     */
    public static FineADInfoVo buildAdInfoVo(String googleId, boolean isClick, FineAdEntity ad) {

        if (ad.oriEntity == null) {
            return null;
        }
        if (TextUtils.isEmpty(ad.adKey)) {
            throw new IllegalStateException("You must set eventId before create FineADInfoVo!");
        }
        final Object oriEntity = ad.oriEntity;
        if (oriEntity instanceof Campaign) {
            Campaign campaign = (Campaign) oriEntity;
            return new FineADInfoVo(googleId, FineADInfoVo.AD_SOURCE_MTG,
                    campaign.getId(), campaign.getPackageName(),
                    campaign.getAppName(), campaign.getIconUrl(),
                    campaign.getImageUrl(), campaign.getAdCall(),
                    ad.adKey, isClick);
        }
        return null;
    }

    /**
     * True only when both entities hold Campaigns with equal id and package name; any other
     * combination gives false.
     */
    public static boolean isSameCampaign(FineAdEntity ad1, FineAdEntity ad2) {

        boolean result = false;

        if (ad1.oriEntity != null && ad1.oriEntity instanceof Campaign) {
            if (ad2.oriEntity != null && ad2.oriEntity instanceof Campaign) {
                Campaign campaign1 = (Campaign) ad1.oriEntity;
                Campaign campaign2 = (Campaign) ad2.oriEntity;
                if (
                        campaign1.getId().equals(campaign2.getId())
                                && campaign1.getPackageName().equals(campaign2.getPackageName())
                        ) {
                    result = true;
                }
            }
        }

        return result;
    }

}
