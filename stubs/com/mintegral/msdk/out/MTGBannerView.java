/*
 * Stand-in for the Mintegral ad SDK (not served): the banner view. With nothing served a load
 * answers no fill. A test fills a unit through serve(unitId, true); a load then shows a plain
 * block, reports it loaded and its impression, and a click on it reports the click and the user
 * leaving. All callbacks come on the main thread, after the call, as from the network.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.HashSet;
import java.util.Set;

public class MTGBannerView extends RelativeLayout {

    private static final Set<String> SERVED = new HashSet<>();

    /**
     * Stand-in only: whether the unit fills from now on.
     */
    public static synchronized void serve(String unitId, boolean fill) {
        if (fill) {
            SERVED.add(unitId);
        } else {
            SERVED.remove(unitId);
        }
    }

    private static synchronized boolean served(String unitId) {
        return SERVED.contains(unitId);
    }

    private String unitId;
    private BannerAdListener listener;
    private boolean released;

    public MTGBannerView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                    listener.onLeaveApp();
                }
            }
        });
    }

    public void init(BannerSize bannerSize, String unitId) {
        this.unitId = unitId;
        setMinimumWidth(bannerSize.width);
        setMinimumHeight(bannerSize.height);
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = served(unitId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (fill) {
                    setBackgroundColor(Color.rgb(0x3F, 0x51, 0xB5));
                    listener.onLoadSuccessed();
                    listener.onLogImpression();
                } else {
                    listener.onLoadFailed("no fill");
                }
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }
}
