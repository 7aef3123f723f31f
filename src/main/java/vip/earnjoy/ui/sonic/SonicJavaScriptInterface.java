package vip.earnjoy.ui.sonic;

import android.content.Intent;
import android.webkit.JavascriptInterface;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page's `sonic` object: tells the page when its load was started ("loadUrlTime", put into
 * the screen's intent just before the session loads).
 */
public class SonicJavaScriptInterface {

    private final SonicSessionClientImpl sessionClient;

    private final Intent intent;

    public SonicJavaScriptInterface(SonicSessionClientImpl sessionClient, Intent intent) {
        this.sessionClient = sessionClient;
        this.intent = intent;
    }

    /**
     * Only methods with this annotation are callable from the page. WebView calls them on its own
     * background thread, not the UI thread.
     */
    @JavascriptInterface
    public String getPerformance() {
        JSONObject result = new JSONObject();
        try {
            // This is -1 when the screen was started without "loadUrlTime".
            result.put("loadUrlTime", intent.getLongExtra("loadUrlTime", -1));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
