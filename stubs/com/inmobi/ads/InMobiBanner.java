/*
 * Stand-in for the InMobi ad SDK (not served): the banner view. With nothing served a load
 * answers no fill. A test fills a placement through serve(placementId, true); a load then shows a
 * plain block and reports it loaded, and a click on it reports the click and the user leaving.
 * All callbacks come on the main thread, after the call, as from the network.
 */
package com.inmobi.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class InMobiBanner extends RelativeLayout {

    private static final Set<Long> SERVED = new HashSet<>();

    /**
     * Stand-in only: whether the placement fills from now on.
     */
    public static synchronized void serve(long placementId, boolean fill) {
        if (fill) {
            SERVED.add(placementId);
        } else {
            SERVED.remove(placementId);
        }
    }

    private static synchronized boolean served(long placementId) {
        return SERVED.contains(placementId);
    }

    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(InMobiBanner.this, new HashMap<Object, Object>());
                    listener.onUserLeftApplication(InMobiBanner.this);
                }
            }
        });
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final boolean fill = served(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (fill) {
                    setBackgroundColor(Color.rgb(0x00, 0x96, 0x88));
                    listener.onAdLoadSucceeded(InMobiBanner.this);
                } else {
                    listener.onAdLoadFailed(InMobiBanner.this,
                            new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
                }
            }
        });
    }
}
