package com.tencent.sonic.sdk;

import android.util.Log;

/**
 * Stand-in for VasSonic's session (the library is not served in a usable form): a small working
 * replacement. Once its client is bound and ready, the session has the client load its URL; it
 * keeps no cache, so every resource comes from the network.
 */
public class SonicSession {

    static final String TAG = "SonicSdk_SonicSession";

    private final String srcUrl;
    private final SonicRuntime runtime;

    private SonicSessionClient sessionClient;
    private boolean destroyed;

    SonicSession(String url, SonicRuntime runtime) {
        this.srcUrl = url;
        this.runtime = runtime;
    }

    /** Binds the client that loads the page; a session takes one client and none after destroy. */
    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || client == null || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    public void destroy() {
        if (!destroyed) {
            destroyed = true;
            runtime.log(TAG, Log.INFO, "destroy, url " + srcUrl);
        }
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        runtime.log(TAG, Log.INFO, "onClientReady, load url " + srcUrl);
        sessionClient.loadUrl(srcUrl, null);
        return true;
    }

    void onClientPageFinished(String url) {
        runtime.log(TAG, Log.INFO, "onClientPageFinished, url " + url);
    }

    Object onClientRequestResource(String url) {
        // no local cache: the web view fetches the resource itself
        return null;
    }
}
