/*
 * Shows an ad in a dialog: an optional header image and title text above an ADCardLayout, with a
 * close button that appears after a short countdown. One factory passes an ad id, for which the
 * card loads its own ad; the other passes a ready entity, which the card shows at once. Text, id
 * and image travel in the arguments Bundle and are read in onCreate, while the entity, listener
 * and hideAdIcon are held in fields. buildView wires the card and starts the countdown, and
 * dismiss reports onAdClose to the listener.
 */
package com.alsatec.fineadsdk.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import vip.earnjoy.gp.R;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.lang.reflect.Field;

public class ImageAdDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Bundle keys shared by the factories and onCreate.
     */
    private static String adIdKey = "extra_ad_id";
    private static String titleKey = "extra_title";
    private static String summaryKey = "extra_summary";
    private static String topImageIdKey = "extra_top_image_id";

    private AdDialogListener dialogListener;
    private TextView closeText;
    private ImageView closeImage;
    private ImageView adImage;

    private String title;
    private String summary;
    private String adId;

    private int topImageId;
    private FineAdEntity adEntity;
    private boolean darkTheme = false;
    private boolean hideAdIcon = false;

    /**
     * Ticks come at about 3900, 2900 and 1900 ms left and show 3, 2 and 1 by integer division;
     * under 1000 ms left no tick fires, so onFinish swaps in the close image 900 ms later. Until
     * then the close image is gone and cannot be tapped.
     */
    private void startCountdown() {
        closeText.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.GONE);
        new CountDownTimer(3900, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                closeText.setText(String.valueOf((int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                closeText.setVisibility(View.GONE);
                closeImage.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    /**
     * Layout hooks a subclass can override; buildView hands them to the card before it shows
     * anything.
     */
    public int getAdTitleGroupId() {
        return R.id.ad_title_group_fb;
    }

    /**
     * The listener hears only of closes made through this method, such as the close button, and
     * only for a dialog given an entity.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dialogListener != null && adEntity != null) {
            dialogListener.onAdClose(adEntity);
        }
    }

    public int getFacebookDarkLayout() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getFacebookLightLayout() {
        return R.layout.fine_ad_feed_list_facebook;
    }

    public int getMintegralDarkLayout() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    public int getMintegralLightLayout() {
        return R.layout.fine_ad_feed_list_mintegral;
    }

    @Override
    public void onClick(View v) {
        // Only the close image registers this listener, in buildView.
        if (v.getId() == R.id.dialog_ad_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, which happens before onCreateView.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // The listener, the entity and hideAdIcon are fields, not arguments. The retained instance
        // keeps them over a configuration change; a fragment recreated after process death has
        // none of them.
        setRetainInstance(true);
        // Null only when the fragment was made without a factory.
        if (getArguments() != null) {
            title = getArguments().getString(titleKey);
            summary = getArguments().getString(summaryKey);
            // Set only by the id factory; the entity factory leaves it null, so buildView takes
            // the entity path.
            adId = getArguments().getString(adIdKey);
            topImageId = getArguments().getInt(topImageIdKey);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return buildView(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // Transparent window, so only the inflated layout's own background shows.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onDestroyView() {
        // On a configuration change the retained fragment outlives its dialog; the old dialog's
        // late dismiss message would otherwise remove the fragment from the new host.
        if (getDialog() != null) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // sets the DialogFragment's shown state by reflection so the commit can allow state loss
        try {
            // If these fields do not exist or any step throws, the catch falls back to the normal
            // show.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            dismissed.setAccessible(true);
            shown.setAccessible(true);
            dismissed.setBoolean(this, false);
            shown.setBoolean(this, true);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw when the host's state is already saved; the
            // transaction may then be lost.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
            super.show(manager, tag);
        }
    }

    public static ImageAdDialogFragment newInstance(String adId, String title, String summary, int topImageId, AdDialogListener listener) {
        ImageAdDialogFragment dialog = new ImageAdDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(adIdKey, adId);
        arguments.putString(titleKey, title);
        arguments.putString(summaryKey, summary);
        arguments.putInt(topImageIdKey, topImageId);
        dialog.setArguments(arguments);
        dialog.setDialogListener(listener);
        return dialog;
    }

    /**
     * No ad id goes in the arguments, so the card shows this entity instead of loading one.
     */
    public static ImageAdDialogFragment newInstance(FineAdEntity adEntity, String title, String summary, int topImageId, boolean hideAdIcon, AdDialogListener listener) {
        ImageAdDialogFragment dialog = new ImageAdDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString(titleKey, title);
        arguments.putString(summaryKey, summary);
        arguments.putInt(topImageIdKey, topImageId);
        dialog.setArguments(arguments);
        dialog.setAdEntity(adEntity);
        dialog.setDialogListener(listener);
        dialog.setHideAdIcon(hideAdIcon);
        return dialog;
    }

    private View buildView(LayoutInflater inflater) {
        View view;
        // Without a title the plain layout is used; with a title but no summary the title goes
        // into the summary view; with both, each gets its own view. So title "Win" with an empty
        // summary puts "Win" in dialog_ad_summary.
        if (TextUtils.isEmpty(title)) {
            view = inflater.inflate(R.layout.fine_dialog_image_ad, null);
        } else {
            view = inflater.inflate(R.layout.fine_dialog_image_ad_with_title, null);
            if (TextUtils.isEmpty(summary)) {
                TextView summaryWithOutTitle = view.findViewById(R.id.dialog_ad_summary);
                summaryWithOutTitle.setText(title);
            } else {
                TextView titleTextView = view.findViewById(R.id.dialog_ad_title);
                titleTextView.setText(title);
                TextView summaryTextView = view.findViewById(R.id.dialog_ad_summary);
                summaryTextView.setText(summary);
            }
        }

        closeText = view.findViewById(R.id.dialog_ad_close_text);
        closeImage = view.findViewById(R.id.dialog_ad_close);
        closeImage.setOnClickListener(this);

        adImage = view.findViewById(R.id.dialog_ad_image);
        // 0 keeps the image set in the layout.
        if (topImageId != 0) {
            adImage.setImageResource(topImageId);
        }

        // An ad id takes priority over an entity if both are set.
        if (!TextUtils.isEmpty(adId)) {
            ADCardLayout adCardLayout = view.findViewById(R.id.ad_layout);
            if (darkTheme) {
                closeImage.setImageResource(R.drawable.ic_dialog_ad_close_dark);
            }
            adCardLayout.setMintegralLayoutIds(getMintegralDarkLayout(), getMintegralLightLayout());
            adCardLayout.setFacebookLayoutId(getFacebookDarkLayout(), getFacebookLightLayout(), getAdTitleGroupId());
            adCardLayout.darkMode = darkTheme;
            // Starts the load; the ad appears when the loader calls back into the card.
            adCardLayout.setFineAdId(adId);
            adCardLayout.setAdDialogListener(dialogListener);
            adCardLayout.setHideAdIcon(hideAdIcon);
        } else if (adEntity != null) {
            ADCardLayout adCardLayout = view.findViewById(R.id.ad_layout);
            if (darkTheme) {
                closeImage.setImageResource(R.drawable.ic_dialog_ad_close_dark);
            }
            adCardLayout.setMintegralLayoutIds(getMintegralDarkLayout(), getMintegralLightLayout());
            adCardLayout.setFacebookLayoutId(getFacebookDarkLayout(), getFacebookLightLayout(), getAdTitleGroupId());
            adCardLayout.darkMode = darkTheme;
            if (dialogListener != null) {
                adCardLayout.setAdDialogListener(dialogListener);
            }
            adCardLayout.setHideAdIcon(hideAdIcon);
            // Called last, since it renders at once and reads darkMode, the layout ids, the
            // listener and hideAdIcon set above.
            adCardLayout.setFineAdEntity(adEntity);
        }
        // Runs each time the view is built, so after a configuration change the retained fragment
        // counts down again.
        startCountdown();
        return view;
    }

    public void setAdEntity(FineAdEntity adEntity) {
        this.adEntity = adEntity;
    }

    public void setDialogListener(AdDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setHideAdIcon(boolean hideAdIcon) {
        this.hideAdIcon = hideAdIcon;
    }
}
