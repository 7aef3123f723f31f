package vip.earnjoy.ui.sonic;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

/**
 * Loads the Sonic session's page into the WebView bound to it.
 */
public class SonicSessionClientImpl extends SonicSessionClient {

    private WebView webView;

    public void bindWebView(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // Until bindWebView is called, a load request is dropped without error.
        if (webView != null) {
            webView.loadUrl(url);
        }
    }
}
