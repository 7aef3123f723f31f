package com.tencent.sonic.sdk;

import android.os.Bundle;

/**
 * Stand-in for VasSonic's session client (the library is not served in a usable form): the host
 * side of a session. The host implements loadUrl on its web view; the session calls it when the
 * client is ready.
 */
public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** Tells the session the web view is set up; the session then loads its URL through loadUrl. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onClientPageFinished(url);
        }
    }

    /** The response for a resource request, or null to let the web view fetch it. */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
