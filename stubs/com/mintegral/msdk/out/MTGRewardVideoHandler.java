/*
 * Stand-in for the Mintegral ad SDK (not served): the reward video handler. With nothing served a
 * load answers no fill. A test hands a unit a video through serve(unitId, rewardName,
 * rewardAmount); a load then makes it ready, and show() plays it through at once: shown,
 * completed, end card, closed with the reward. All callbacks come on the main thread, after the
 * call, as from the network.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MTGRewardVideoHandler {

    private static final Map<String, Object[]> SERVED = new HashMap<>();

    /**
     * Stand-in only: the reward of the unit's video from now on; a null rewardName means no fill.
     */
    public static synchronized void serve(String unitId, String rewardName, float rewardAmount) {
        if (rewardName == null) {
            SERVED.remove(unitId);
        } else {
            SERVED.put(unitId, new Object[]{rewardName, rewardAmount});
        }
    }

    private static synchronized Object[] served(String unitId) {
        return SERVED.get(unitId);
    }

    private final String unitId;
    private RewardVideoListener listener;
    private Object[] video;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Object[] served = served(unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (served == null) {
                    if (listener != null) {
                        listener.onVideoLoadFail("no fill");
                    }
                    return;
                }
                video = served;
                if (listener != null) {
                    listener.onLoadSuccess(unitId);
                    listener.onVideoLoadSuccess(unitId);
                }
            }
        });
    }

    public boolean isReady() {
        return video != null;
    }

    public void show(String rewardId, String userId) {
        final Object[] playing = video;
        video = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (playing == null) {
                    listener.onShowFail("video not ready");
                    return;
                }
                listener.onAdShow();
                listener.onVideoComplete(unitId);
                listener.onEndcardShow(unitId);
                listener.onAdClose(true, (String) playing[0], (Float) playing[1]);
            }
        });
    }

    public void clearVideoCache() {
        video = null;
    }
}
