/*
 * Stand-in for the Mintegral ad SDK (not served): the SDK object. It keeps the configuration it
 * is given and asks no server; the handlers answer from what a test serves them.
 */
package com.mintegral.msdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MIntegralSDK {

    private Map<String, String> configuration;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Context context) {
        this.configuration = configuration;
    }

    public void preload(Map<String, Object> preloadMap) {
    }
}
