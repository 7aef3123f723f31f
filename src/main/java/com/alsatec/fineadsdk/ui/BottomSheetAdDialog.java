/*
 * Shows a bottom sheet dialog with an optional title, text and image, and fills its ad area with a
 * network ad that loads after the sheet appears. show() waits 50 ms, then loadAd starts a
 * FineAdLoader with this dialog as its AdLoadListener and hides the content and close button until
 * a result arrives. Load callbacks go through showAdItem, which picks a renderer by adType and
 * reports onAdShow with a request key. A later click reports that same key and dismisses the
 * dialog. The dismissed and adLoaded flags, read by every callback, keep a closed or
 * already-served dialog from rendering again.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdLoader;
import com.alsatec.fineadsdk.FineAdUtils;
import com.alsatec.fineadsdk.MintegralViewHelper;
import vip.earnjoy.gp.R;
import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class BottomSheetAdDialog extends BottomSheetDialog implements View.OnClickListener, AdLoadListener {

    /**
     * Receives onAdShow and onAdClick; dismiss sets it to null, so events after dismissal are not
     * forwarded.
     */
    private AdDialogListener listener;
    private FineAdLoader adLoader;
    /**
     * Set by dismiss; once it is true, canShowAd and showAdItem without force refuse to render.
     */
    private boolean dismissed = false;
    /**
     * False only when both title and content were empty; in that case a failed load dismisses the
     * dialog instead of leaving an empty sheet.
     */
    private boolean hasContent = true;
    /**
     * Set once any ad item or failure has been handled, even when rendering was skipped, which
     * makes canShowAd return false.
     */
    private boolean adLoaded = false;


    private int layoutRes = R.layout.fine_ad_dialog_bottom_mintegral;

    private ViewGroup adContainer;
    private View contentLayout;
    private View closeButton;

    private String adId;
    /**
     * Key of the last shown ad, copied onto the clicked item so show and click events carry the
     * same key.
     */
    private String requestId;

    public BottomSheetAdDialog(Context context, String adId, String title, String content, int imageRes) {
        super(context, R.style.BottomSheetDialog);
        this.adId = adId;
        dismissed = false;
        setupViews(title, content, imageRes);
        FineAdUtils.logError("create dialog, adID: " + adId);
    }

    /**
     * Reveals the sheet and replaces adContainer's children with the helper-built view; if the
     * helper returns null, the old children stay but the container is still made visible.
     */
    private void showMIntegralAd(FineAdEntity adItem) {
        contentLayout.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        adContainer.setVisibility(View.VISIBLE);
        FineAdUtils.logInfo("putMIntegralAdItem, aditem:" + adItem);
        ViewGroup adView = MintegralViewHelper.createAdView(getContext(), adItem, layoutRes);
        if (adView != null) {
            adContainer.removeAllViews();
            adContainer.addView(adView);
        }

    }

    public void setListener(AdDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Stamps the key recorded at show time onto the clicked item before reporting it, then closes
     * the dialog whether or not a listener is set.
     */
    @Override
    public void onAdClicked(FineAdEntity adItem) {
        FineAdUtils.logError("onFineAdClick:");
        if (null != listener) {
            adItem.adKey = requestId;
            listener.onAdClick(adItem);
        }

        dismiss();
    }

    /**
     * True only while the sheet is visible, not dismissed, and no ad or failure has been handled
     * yet.
     */
    public boolean canShowAd(){
        return !adLoaded && !dismissed && isShowing();
    }

    /**
     * The flag is set before super.dismiss, so a callback arriving afterwards sees the dialog as
     * closed; dropping the loader and listener ends event forwarding.
     */
    @Override
    public void dismiss() {
        dismissed = true;
        if (adLoader != null) {
            adLoader.clearListener();
        }
        adLoader = null;
        listener = null;
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_close) {
            dismiss();
        }
    }

    @SuppressLint("CheckResult")
    @Override
    public void show() {
        super.show();
        // Hack design bottom sheet bg
        final Window window = getWindow();
        if (window!=null&&window.findViewById(R.id.design_bottom_sheet) != null) {
            window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }

        // load ads after a short delay on the main thread
        Observable.just("").delay(50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FineAdUtils.logDebug("loadAds onError:" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(String bean) {
                        FineAdUtils.logDebug("loadAds");
                        loadAd(getContext());
                    }
                });

    }

    /**
     * Picks the image layout when imageRes is positive, then hides whichever of title and content
     * is empty; with both empty, the content panel goes transparent, the divider is hidden and
     * hasContent becomes false.
     */
    private void setupViews(String title, String content, int imageRes) {

        if (imageRes > 0) {
            setContentView(R.layout.fine_dialog_image_native_ad_bottom);
            ImageView adImageView = this.findViewById(R.id.dialog_ad_image);
            adImageView.setImageResource(imageRes);
        } else {
            setContentView(R.layout.fine_dialog_native_ad_bottom);
        }
        TextView contentTextView = this.findViewById(R.id.dialog_content);
        TextView titleTextView = this.findViewById(R.id.dialog_title);

        // Outside touches do not close the sheet.
        setCanceledOnTouchOutside(false);



        hasContent = true;
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            findViewById(R.id.dialog_content_layout).setBackgroundColor(Color.TRANSPARENT);
            contentTextView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.GONE);
            findViewById(R.id.dialog_line).setVisibility(View.GONE);
            hasContent = false;
        } else if (TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
            contentTextView.setText(content);
        } else if (TextUtils.isEmpty(content)) {
            contentTextView.setVisibility(View.GONE);
            titleTextView.setText(title);
        } else {
            titleTextView.setText(title);
            contentTextView.setText(content);
        }

        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);

        contentLayout = findViewById(R.id.content_layout);

        adContainer = findViewById(R.id.dialog_ad_layout);

    }

    void loadAd(Context context) {
        // With no adId nothing loads, and the views keep the visibility set by the layout.
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        // Requests network ads with this dialog as the callback target and hides the content and
        // close button, INVISIBLE keeping their space, until a failure callback or the type 8
        // renderer reveals them.
        if (FineAdUtils.isNetworkAvailable(getContext())) {
            adLoader = new FineAdLoader(context,
                    adId, 0,
                    BottomSheetAdDialog.this,
                    1);
            adLoader.loadNetworkAds();

            contentLayout.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.INVISIBLE);
        } else {
            FineAdUtils.logWarn("not show ad");
            //show content
            contentLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * force skips both visibility checks. adLoaded is set before those checks, so an item that
     * arrives while the sheet is closed or hidden still marks the dialog as served.
     */
    public void showAdItem(FineAdEntity adItem, boolean force) {
        if (adItem != null) {
            adLoaded = true;
            // Not show when is dismiss
            if(!force && (!isShowing() || dismissed)){
                FineAdUtils.logInfo("not show, isDismiss"+dismissed);
                return;
            }
            // Catches the case where the dialog reports showing but its root view is not on
            // screen.
            if (!force && getWindow() != null && getWindow().getDecorView() != null
                    && getWindow().getDecorView().getRootView() != null
                    && !getWindow().getDecorView().getRootView().isShown()) {
                FineAdUtils.logInfo("dialog view not showing, isDismiss" + dismissed);
                return;
            }

            // Dispatches by adType; an unlisted type renders nothing but is still reported through
            // onAdShow below.
            if (adItem.adType == 1) {
                showTypeOne(adItem);
            } else if (adItem.adType == 2) {
                showTypeTwo(adItem);
            } else if (adItem.adType == 8) {
                showMIntegralAd(adItem);
            }
            if (null != listener) {
                // A missing key gets a random UUID so the later click can be matched to this show;
                // requestId is recorded only when a listener is attached.
                if (TextUtils.isEmpty(adItem.adKey)) {
                    adItem.adKey = UUID.randomUUID().toString();
                }
                requestId = adItem.adKey;
                listener.onAdShow(adItem);
            }
        }
    }

    @Override
    public void onAdFailed(FineAdEntity adItem, FineAdError error) {
        FineAdUtils.logError("onFineAdLoadError:" + error);
        if (hasContent) {
            contentLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            adLoaded = true;
        } else {
            dismiss();
        }
    }

    @Override
    public void onAdLoaded(FineAdEntity adItem) {
        FineAdUtils.logDebug("onFineAdLoadSuccess");
        if(!isShowing()){
            return ;
        }
        showAdItem(adItem, false);
    }

    private void showTypeOne(FineAdEntity adItem) {
    }

    private void showTypeTwo(FineAdEntity adItem) {
    }

    @Override
    public void onAdsLoaded(List<FineAdEntity> adItems) {
        if(!isShowing()){
            return ;
        }
        if (adItems != null && adItems.size() > 0) {
            FineAdUtils.logDebug("onFineAdLoadSuccess, size:" + adItems.size());
            showAdItem(adItems.get(0), false);
        }
    }
}
