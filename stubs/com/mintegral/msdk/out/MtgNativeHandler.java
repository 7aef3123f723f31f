/*
 * Stand-in for the Mintegral ad SDK (not served): the native ad handler. With nothing served a
 * load answers no fill. A test hands a unit its campaigns through serve(unitId, campaigns...);
 * a load then delivers up to "ad_num" of them, a registered view logs an impression and reports
 * a click on it. All callbacks come on the main thread, after the call, as from the network.
 */
package com.mintegral.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MtgNativeHandler {

    private static final Map<String, List<Campaign>> SERVED = new HashMap<>();

    /**
     * Stand-in only: the campaigns the unit fills with from now on; none means no fill.
     */
    public static synchronized void serve(String unitId, Campaign... campaigns) {
        if (campaigns == null || campaigns.length == 0) {
            SERVED.remove(unitId);
        } else {
            SERVED.put(unitId, new ArrayList<>(Arrays.asList(campaigns)));
        }
    }

    private static synchronized List<Campaign> served(String unitId) {
        List<Campaign> campaigns = SERVED.get(unitId);
        return campaigns == null ? new ArrayList<Campaign>() : new ArrayList<>(campaigns);
    }

    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        properties.put("ad_num", 1);
        return properties;
    }

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener listener;

    /**
     * The context is ignored in this stub, unlike the Mintegral SDK, whose handler keeps it to
     * load and show ads.
     */
    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final List<Campaign> campaigns = served(String.valueOf(properties.get("unit_id")));
        Object adNum = properties.get("ad_num");
        final int count = adNum instanceof Integer ? (Integer) adNum : 1;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (campaigns.isEmpty()) {
                    listener.onAdLoadError("no fill");
                } else {
                    listener.onAdLoaded(campaigns.subList(0, Math.min(count, campaigns.size())), 0);
                }
            }
        });
    }

    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(campaign);
                }
            }
        });
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLoggingImpression(0);
                }
            }
        });
    }

    public void release() {
        listener = null;
    }
}
