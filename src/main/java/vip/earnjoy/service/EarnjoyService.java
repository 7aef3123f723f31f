/*
 * Unbound background service that refreshes a coin notification for the signed-in user on every
 * start request. onStartCommand logs the optional "command" extra and calls checkUserCoin, which
 * fetches the coin count on an IO thread and handles the result on the main thread. The last
 * successfully fetched count is kept in a field, so a later failed request can still show it.
 */
package vip.earnjoy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import base.common.log.Logger;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import vip.earnjoy.api.ApiManager;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.firebase.NotificationShower;
import vip.earnjoy.login.SocialManager;

public class EarnjoyService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service; it only runs through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        Logger.d("onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // The extra defaults to 0 and is only logged; every start runs the same coin check
            // whatever its value.
            int command = intent.getIntExtra("command", 0);
            Logger.i("onStartCommand, " + command);
        }
        checkUserCoin();
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Last count from a successful fetch. It starts at 0, so an error before any success shows 0.
     */
    private int coin = 0;

    private void checkUserCoin() {
        UserInfo userInfo = SocialManager.getInstance().getUserInfo();
        // Without an open id there is nothing to query, so no notification is shown at all.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenId())) {
            Logger.i("checkUserCoin not openId!");
            return;
        }
        // Called with -1 before the network call; the callbacks below call it again with a real
        // count.
        NotificationShower.showCoinNotification(this, -1);
        String openId = userInfo.getOpenId();
        ApiManager.getInstance().getCoin(openId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.i("checkUserCoin, onError:" + e.getLocalizedMessage());
                // Falls back to the stored count. A negative value stored from the server would
                // stop this fallback.
                if (coin >= 0) {
                    NotificationShower.showCoinNotification(EarnjoyService.this, coin);
                }
            }

            @Override
            public void onNext(Integer coin) {
                Logger.i("checkUserCoin onNext, coin:" + coin);
                // A null emission leaves the stored count unchanged. The parameter shadows the
                // field, which is why the field is written through EarnjoyService.this.
                if (coin != null) {
                    EarnjoyService.this.coin = coin;
                    NotificationShower.showCoinNotification(EarnjoyService.this, coin);
                }
            }
        });

    }
}
