/*
 * The lottery version of the check-in screen: the same ad grid and button flow, but the button
 * posts a lottery draw and shows lottery texts.
 */
package vip.earnjoy.ui.checkin;

import android.text.TextUtils;

import base.common.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

import vip.earnjoy.App;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.data.network.entity.ServerResponse;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;

public class LotteryActivity extends CheckInActivity {
    @Override
    public void doAction() {
        if (recyclerView != null && adsLoaded) {
            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
        }
        takeSignedInId();
        if (TextUtils.isEmpty(googleId)) {
            Logger.e("doAction not open id");
            SocialManager.getInstance().login(this, 2);
            return;
        }
        // 转盘的按钮只判断是否抽过奖了
        if (checkedIn) {
            Logger.e("doAction status error");
            showDialog(true,
                    getString(R.string.lottery_already),
                    getString(R.string.lottery_already));
            return;
        }

        // As in check-in, this is set before the request so that taps while it runs get the
        // already-drawn dialog. onError clears it so the user can try again.
        checkedIn = true;

        App.getInstance().getDataManager().takeLottery(new BaseUserVo(googleId))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ServerResponse>() {
                    @Override
                    public void onNext(ServerResponse serverResponse) {
                        Logger.d("postTakeLottery onNext:" + serverResponse);
                        // Unlike check-in, no activity result is set after a successful draw.
                        checkedIn = true;
                        showDialog(true,
                                getString(R.string.lottery_success),
                                getString(R.string.lottery_already));
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        checkedIn = false;
                        Logger.i("postTakeLottery onError:" + e);
                        showDialog(false,
                                getString(R.string.lottery_fail),
                                null);
                    }
                });
    }

    @Override
    public void refreshUi() {
        // The check_in extra is ignored here, so checkedIn keeps its false default and the button
        // starts with the reward text.
        toolbar.setTitle(R.string.lottery);
        emptyView.setText(R.string.lottery_empty);
        actionButton.setText(getString(R.string.lottery_reward, coin));
    }
}
