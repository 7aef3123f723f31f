/*
 * Shows one configured promotional tile, an image with an optional title, chosen from the config
 * that FineAdConfigManager holds for cosId. The view starts hidden; loadCosAd fetches the config
 * and, if its adType equals getCosType, loadCosData shows the first item that is due. A click
 * reports the item, tells the listener, opens the item's action and counts the click. updateShow
 * then saves the config to shared preferences and, unless the item is always shown, reloads a
 * second later so another item can be picked. Subclasses change the accepted type and layout
 * through the overridable getters.
 */
package com.alsatec.fineadsdk.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.alsatec.fineadsdk.FineAdUtils;
import vip.earnjoy.gp.R;
import com.alsatec.fineadsdk.callback.AdActionListener;
import com.alsatec.fineadsdk.callback.AdMarker;
import com.alsatec.fineadsdk.entities.FineCOSInfo;
import com.alsatec.fineadsdk.entities.FineCOSInfoEx;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.net.URISyntaxException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class FineIcon extends LinearLayout implements AdMarker, View.OnClickListener {

    /**
     * Package-private so subclasses can read it, as the float button does in setUpLayout.
     */
    ImageView cosImageView;
    /**
     * Config key; loading is skipped while it is empty or null, which the XML attribute can
     * return.
     */
    String cosId = "";

    /**
     * Item on screen; null until loadCosData picks one, and clicks are ignored until then.
     */
    private FineCOSInfo cosInfo;
    private TextView cosTextView;

    private AdActionListener cosClickListener;

    public FineIcon(Context context) {
        super(context);
        initView(context, null);
    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public FineIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    protected void initView(Context context, AttributeSet attrs) {
        setVisibility(View.GONE);

        setOrientation(VERTICAL);
        // Attached to this layout, so the getters below find the image and text among its
        // children; the image must exist, since setUpLayout uses it without a null check.
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);

        cosImageView = getCosImageView();
        cosTextView = getCosTextView();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FineIcon);
            cosId = typedArray.getString(R.styleable.FineIcon_cosId);
            typedArray.recycle();
            loadCosAd();
        }
        setOnClickListener(this);
    }

    public int getCosType() {
        return 1001;
    }

    @SuppressLint("CheckResult")
    void updateShow() {
        FineAdUtils.logDebug("updateShow " + cosInfo.clickCount + " " + cosInfo.fineAdId);
        // Saved before the always-shown check, so the config is written after every click.
        saveCosInfo(getContext(), cosId);
        if (cosInfo.showType == 999) {
            FineAdUtils.logWarn("not need update! COS_SHOW_ALWAYS");
            return;
        }
        release();
        // reload the ad after a one-second delay
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .delay(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(String s) {
                        loadCosAd();
                    }
                });
    }

    public AdActionListener getCosClickListener() {
        return cosClickListener;
    }

    public ImageView getCosImageView() {
        return findViewById(R.id.fine_icon_image);
    }

    public TextView getCosTextView() {
        return findViewById(R.id.fine_icon_text);
    }

    public int getLayoutId() {
        return R.layout.fine_icon_layout;
    }

    @Override
    public void onClick(View v) {
        FineAdUtils.logDebug("onClick");
        if (cosInfo == null) {
            return;
        }
        // cosId must be a decimal integer here; Integer.valueOf throws otherwise.
        FineAdConfigManager.reportCosInfo(getContext(), cosInfo, Integer.valueOf(cosId), 0);
        if (cosClickListener != null) {
            cosClickListener.onAction(cosId, cosInfo, 0);
        }
        if (!TextUtils.isEmpty(cosInfo.action)) {
            // Play Store detail links go to launchGooglePlay; any other action is parsed as an
            // intent URI.
            if (cosInfo.action.contains("play.google.com/store/apps/detail")) {
                launchGooglePlay(getContext(), cosInfo.action);
            } else {
                try {
                    Intent intent = Intent.parseUri(cosInfo.action, 0);
                    // Browsable category, no explicit component or selector and no URI grant flags
                    // limit the parsed intent to browsable activities found by normal resolution,
                    // without passing URI access.
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                    startActivitySafely(getContext(), intent);
                } catch (URISyntaxException e) {
                    FineAdUtils.logError("URISyntaxException, action:" + cosInfo.action);
                }
            }
        }
        // loadCosData shows a showType 1 item only while its clickCount is 0, so this increment
        // marks the item as used before the save and reload.
        cosInfo.clickCount++;
        updateShow();
    }

    public void setCosId(String configSlot) {
        cosId = configSlot;
        loadCosAd();
    }

    public void setOnCosClickListener(AdActionListener clickListener) {
        cosClickListener = clickListener;
    }

    void loadCosData(FineCOSInfoEx fineCOSInfoEx) {
        if (fineCOSInfoEx == null) {
            return;
        }
        FineAdUtils.logDebug("loadCosData, " + fineCOSInfoEx);
        // Items are checked in list order and the first due one wins; with a clicked showType 1
        // item followed by a showType 999 item, the second is shown.
        boolean isSpecialType = false;
        for (FineCOSInfo fineCOSInfo : fineCOSInfoEx.adItems == null
                ? Collections.<FineCOSInfo>emptyList() : fineCOSInfoEx.adItems) {
            // show type 1: shown until first clicked, 999: always shown
            if ((fineCOSInfo.showType == 1 && fineCOSInfo.clickCount == 0)
                    || fineCOSInfo.showType == 999) {

                isSpecialType = true;
                FineAdUtils.logDebug("loadCosData, show:" + fineCOSInfo);

                if (TextUtils.isEmpty(fineCOSInfo.adTitle)) {
                    if (cosTextView != null) {
                        cosTextView.setVisibility(View.GONE);
                    }
                } else if (cosTextView != null) {
                    cosTextView.setVisibility(View.VISIBLE);
                    cosTextView.setText(fineCOSInfo.adTitle);
                }

                setUpLayout(fineCOSInfo.width, fineCOSInfo.height);
                // Without an image URL the view keeps its previous visibility, yet cosInfo still
                // becomes this item, so a click acts on it.
                if (!TextUtils.isEmpty(fineCOSInfo.imageUrl)) {
                    setVisibility(View.VISIBLE);
                    FineAdConfigManager.loadImage(cosImageView, fineCOSInfo.imageUrl);
                }
                this.cosInfo = fineCOSInfo;

                break;
            }
        }

        // Hidden only when the list is missing or empty. If items exist but none is due, the view
        // keeps its previous visibility.
        boolean needHideView = !isSpecialType &&
                (fineCOSInfoEx.adItems == null || fineCOSInfoEx.adItems.isEmpty());

        if (needHideView) {
            FineAdUtils.logDebug("loadCosData, hide view");
            setVisibility(View.GONE);
        }
    }

    public void setUpLayout(int lpWith, int lpHeight) {
        // Makes the image fill this layout in both directions whatever sizes are passed, logging
        // the old and new values.
        ViewGroup.LayoutParams lp = cosImageView.getLayoutParams();
        FineAdUtils.logError("Icon setUpLayout, width:" + lp.width + ", height:" + lp.height);

        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;

        cosImageView.setLayoutParams(lp);
        FineAdUtils.logError("Icon setUpLayout, width:" + lp.width + ", height:" + lp.height);
    }

    /**
     * Writes the config the manager holds for the id as JSON under the config's own fineExAdId in
     * the cos_configs preferences; apply writes asynchronously. Nothing is written if the manager
     * has no config.
     */
    public static void saveCosInfo(Context context, String fineExAdId) {
        FineAdConfigManager configManager = FineAdConfigManager.getInstance(context);
        FineCOSInfoEx infoEx = configManager.getCosInfo(fineExAdId);
        FineAdUtils.logDebug("updateShow saveCOSInfo:" + infoEx);
        if (infoEx == null) {
            return;
        }

        Gson gson = new Gson();
        context.getSharedPreferences("cos_configs", Context.MODE_PRIVATE)
                .edit()
                .putString(infoEx.fineExAdId, gson.toJson(infoEx))
                .apply();
    }

    public void loadCosAd() {
        FineAdUtils.logDebug("initFineAdData");
        if (TextUtils.isEmpty(cosId)) {
            FineAdUtils.logDebug("empty cosId !!!!");
            return;
        }

        FineAdConfigManager adConfigManager = FineAdConfigManager.getInstance(getContext());

        FineCOSInfoEx adInfoEx = adConfigManager.getCosInfo(cosId);
        // A missing config, or one of another type such as 1002 for the float button, leaves the
        // view as it is.
        if (adInfoEx == null || adInfoEx.adType != getCosType()) {
            return;
        }

        FineAdUtils.logDebug("" + adInfoEx);

        loadCosData(adInfoEx);
    }

    private void release() {

    }

    public static void launchGooglePlay(Context context, String url) {
        try {
            // The package is the text after the first id=; a URL without it throws, which falls
            // through to opening the URL itself.
            String pkgName = url.split("id=")[1];
            FineAdUtils.logDebug("launchGooglePlay, pkgName:" + pkgName);

            // Without the Play Store app this intent is null and the next call throws, which also
            // ends in the fallback.
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
            launchIntent.setComponent(new ComponentName("com.android.vending",
                    "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
            launchIntent.setAction(Intent.ACTION_VIEW);
            launchIntent.setData(Uri.parse("market://details?id=" + pkgName));
            context.startActivity(launchIntent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this start from a context that is not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivitySafely(context, intent);
        }
    }

    /**
     * Catches every exception from startActivity, so no launch failure here reaches the caller;
     * failures are only logged.
     */
    public static void startActivitySafely(Context context,
                                           Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            FineAdUtils.logError("ActivityNotFoundException, intent:" + intent.toString());
        } catch (Exception e) {
            FineAdUtils.logError("startActivitySafely Exception" + e.getLocalizedMessage());
        }
    }
}
