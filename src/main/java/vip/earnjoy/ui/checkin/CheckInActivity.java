/*
 * A screen that shows ads in a two-column grid, with one action button that posts a check-in for
 * the user's open id. onCreate reads the id, reward coin and ad count from intent extras. loadAds
 * then finds the views and requests ads, and refreshUi labels those views, so it must run after
 * loadAds. Loaded ads arrive through the AdLoadListener callbacks, which fill the adapter and
 * cache each entity with a fresh key so later clicks can be matched and reported. LotteryActivity
 * reuses the whole screen by overriding doAction and refreshUi.
 */
package vip.earnjoy.ui.checkin;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import base.common.log.Logger;

import com.alsatec.fineadsdk.callback.AdLoadListener;
import com.alsatec.fineadsdk.entities.FineAdEntity;
import com.alsatec.fineadsdk.entities.FineAdError;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import vip.earnjoy.App;
import vip.earnjoy.base.BaseActivity;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.util.DeviceInfo;
import vip.earnjoy.widget.CustomStaggeredGridLayoutManager;

public class CheckInActivity extends BaseActivity implements AdLoadListener, View.OnClickListener{

    protected Toolbar toolbar;

    RecyclerView recyclerView;
    protected TextView emptyView;
    protected CheckInAdapter adapter;
    protected TextView actionButton;

    /**
     * Set once a non-empty ad list arrives; doAction scrolls the grid only after that.
     */
    protected boolean adsLoaded = false;
    /**
     * True while a request is in flight, after it succeeds, or when the intent's check_in extra is
     * positive. While true, the button only shows the already-done dialog.
     */
    protected boolean checkedIn = false;

    /**
     * Every loaded ad together with its assigned key, used to match a clicked entity back to a
     * cached one.
     */
    List<FineAdEntity> adInfos = new ArrayList<>();

    /**
     * The open id, taken from the google_id extra or else the signed-in user. An empty value means
     * doAction must start a login first.
     */
    String googleId;
    int coin = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_in);
        googleId = getIntent().getStringExtra("google_id");
        if (TextUtils.isEmpty(googleId)) {
            UserInfo userInfo = SocialManager.getInstance().getUserInfo();
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getOpenId())) {
                googleId = userInfo.getOpenId();
            }
        }
        // The reward shown on the button; it is 10 when the extra is missing.
        coin = getIntent().getIntExtra("coin", 10);

        // How many ads to request; 6 when the extra is missing.
        int count = getIntent().getIntExtra("count", 6);

        String id = getIntent().getStringExtra("ad_id");
        // A missing or empty ad_id falls back to one of the seven fixed slot ids below, picked at
        // random.
        if (TextUtils.isEmpty(id)) {
            // 没有指定广告位时随机选一个
            List<String> adIdList = new ArrayList<>();
            adIdList.add("6010");
            adIdList.add("6011");
            adIdList.add("6012");

            adIdList.add("6001");
            adIdList.add("6003");
            adIdList.add("6004");
            adIdList.add("6005");
            int index = new Random().nextInt(adIdList.size());
            Logger.w("onCreate, index:" + index + ", size:" + adIdList.size());
            id = adIdList.get(index);
        }
        Logger.w("onCreate, id:" + id);
        loadAds(id, count);
        refreshUi();

        Intent intent = new Intent("android.intent.action.EARNJOY_LOTTERY");
        intent.putExtra("coin", 10);
        intent.putExtra("google_id", "google_id123456");
        intent.putExtra("coin", 10);
        intent.putExtra("ad_id", "6005");
        String uri = intent.toUri(0);
        Logger.i("oncreate: intent:" + uri);
    }

    private void loadAds(String id, int count) {
        toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        // Tapping anywhere on the toolbar acts as back.
        toolbar.setOnClickListener(v -> onBackPressed());
        recyclerView = (RecyclerView)findViewById(R.id.check_in_recycler_view);
        // Two columns laid out vertically. The decoration gives each ad 2dp on the left and right,
        // nothing on top and 4dp below.
        CustomStaggeredGridLayoutManager manager = new CustomStaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        SpacingItemDecoration spacingColumn = new SpacingItemDecoration(DeviceInfo.dpToPx(2.0F),
                0, DeviceInfo.dpToPx(2.0F), DeviceInfo.dpToPx(4.0F));
        recyclerView.addItemDecoration(spacingColumn);
        adapter = new CheckInAdapter(this);
        recyclerView.setAdapter(adapter);

        emptyView = (TextView)findViewById(R.id.check_in_empty);
        actionButton = (TextView) findViewById(R.id.check_in_action);
        actionButton.setOnClickListener(this);
        // The button fades in from transparent over 3 seconds, speeding up as it goes, and stays
        // fully opaque afterwards because of fillAfter.
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(3000);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setFillAfter(true);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.startAnimation(alpha);
        // The results come back through this activity's AdLoadListener methods.
        App.getInstance().getAdManager().loadNetAds(id, count, this);
    }

    void reportAdClick(FineAdEntity fineAdEntity) {
        if (adInfos == null || fineAdEntity == null) {
            Logger.i("sendADInfoItemClick, adInfos null!");
            return;
        }

        // The clicked entity is looked up among the cached ads, and the event is sent for the
        // match found there. With no match, nothing is reported.
        FineAdEntity adEntity =
                App.getInstance().getAdManager().findSameAdEntity(fineAdEntity, adInfos);
        if (adEntity == null) {
            Logger.i("sendADInfoItemClick, not find! " + fineAdEntity);
            return;
        }

        App.getInstance().getAdManager().sendAdEvent(adEntity,true);
    }

    /**
     * A login since the screen opened gives the user's open id.
     */
    protected void takeSignedInId() {
        if (TextUtils.isEmpty(googleId) && SocialManager.getInstance().getUserInfo() != null) {
            googleId = SocialManager.getInstance().getUserInfo().getOpenId();
        }
    }

    public void doAction() {
        // Scrolling happens before any other check, so every tap moves the grid to its last ad,
        // even one that ends in a login or a dialog.
        if (recyclerView != null && adsLoaded) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        takeSignedInId();
        if (TextUtils.isEmpty(googleId)) {
            Logger.e("doAction not open id");
            // With no id yet, a login starts with request code 2. Its result goes through
            // onActivityResult to SocialManager, and the next tap picks up the id through
            // takeSignedInId.
            SocialManager.getInstance().login(this, 2);
            return;
        }
        // 状态不对
        if (checkedIn) {
            Logger.e("doAction status error");
            showDialog(true,
                    getString(R.string.check_in_already),
                    getString(R.string.check_in_already));
            return;
        }

        // Set before the request so that taps while it runs hit the already-checked-in branch.
        // onError clears it so the user can try again.
        checkedIn = true;

        App.getInstance().getDataManager().checkIn(new BaseUserVo(googleId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
            @Override
            public void onNext(ServerResponse serverResponse) {
                Logger.d("postCheckIn onNext:" + serverResponse);
                checkedIn = true;
                showDialog(true,
                        getString(R.string.check_in_success),
                        getString(R.string.check_in_already));
                if (isFinishing()) {
                    return;
                }
                // The -2 result is set only while the activity is not finishing. showDialog above
                // also returns early in that case.
                setResult(-2);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                checkedIn = false;
                Logger.i("postCheckIn onError:" + e);
                showDialog(false,
                        getString(R.string.check_in_fail),
                        null);
            }
        });
    }

    void showDialog(boolean actionSuccess, String message, String action) {
        // Showing a dialog on a finishing or destroyed activity is skipped, so late network
        // replies do nothing visible.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Only a success that passes an action text relabels the button, so a failure keeps its
        // label for another try.
        if (actionSuccess && action != null) {
            actionButton.setText(action);
        }
        Dialog dialog = new Dialog(this, R.style.DialogTheme);
        dialog.setContentView(R.layout.dialog_tip);
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_content);
        textView.setText(message);

        // The dialog's action view only dismisses it.
        dialog.findViewById(R.id.dialog_action).setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    public void refreshUi() {
        Intent intent = getIntent();
        // Any positive check_in extra marks the check-in as done; a missing extra or 0 leaves it
        // open.
        int action = intent.getIntExtra("check_in", 0);
        if (action > 0) {
            checkedIn = true;
        } else {
            checkedIn = false;
        }
        toolbar.setTitle(R.string.check_in);
        emptyView.setText(R.string.check_in_empty);
        if (checkedIn) {
            actionButton.setText(R.string.check_in_already);
        } else {
            actionButton.setText(getString(R.string.check_in_reward, coin));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the login started in doAction can complete.
        SocialManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.check_in_action:
                doAction();
                break;
        }
    }

    @Override
    public void onAdClicked(FineAdEntity fineAdEntity) {
        Logger.w("onFineAdClick, fineAdEntity:" + fineAdEntity);
        reportAdClick(fineAdEntity);
    }

    @Override
    public void onAdFailed(FineAdEntity fineAdEntity, FineAdError fineAdError) {
        // A failed load swaps the grid for the empty message.
        findViewById(R.id.check_in_empty).setVisibility(View.VISIBLE);
        findViewById(R.id.check_in_recycler_view).setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(FineAdEntity fineAdEntity) {
        Logger.w("onFineAdLoadSuccess, size:" + fineAdEntity);
    }

    @Override
    public void onAdsLoaded(List<FineAdEntity> fineAdEntities) {
        Logger.w("onFineAdLoadSuccess, ss, size:" + fineAdEntities.size());
        if (fineAdEntities != null && fineAdEntities.size() > 0) {
            adsLoaded = true;
            adapter.setContentList(fineAdEntities);
            cacheAdInfos(fineAdEntities);

        } else {
            // No ads shows the empty view, as onAdFailed does.
            findViewById(R.id.check_in_empty).setVisibility(View.VISIBLE);
        }

    }

    void cacheAdInfos(List<FineAdEntity> fineAdEntities) {
        // Each entity gets a new random UUID as its adKey before it is cached. These are the same
        // objects already handed to the adapter, and they are then posted as a list to the ad
        // manager.
        for (FineAdEntity entity : fineAdEntities){
            entity.adKey = UUID.randomUUID().toString();
            adInfos.add(entity);
        }
        App.getInstance().getAdManager().postAdInfoList(fineAdEntities);
    }
}
