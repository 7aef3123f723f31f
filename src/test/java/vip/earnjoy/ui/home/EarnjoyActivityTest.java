package vip.earnjoy.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vip.earnjoy.app.AppLifecycleTest.LINK;
import static vip.earnjoy.app.AppLifecycleTest.copyToClipboard;
import static vip.earnjoy.app.AppLifecycleTest.launchHome;
import static vip.earnjoy.app.AppLifecycleTest.restartApp;
import static vip.earnjoy.app.AppLifecycleTest.signIn;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.app.SharedPrefs;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.sonic.SonicWebViewFragment;
import vip.earnjoy.ui.update.UpdateDialog;
import vip.earnjoy.util.Prefs;

public class EarnjoyActivityTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject savedVersion;

    @After
    public void resetStandIns() {
        // Later tests start without an advertising id, and
        // safetyNetFlagStaysSetWithoutAnAdvertisingId relies on that.
        AdvertisingIdClient.setAdvertisingId(null);
        FirebaseAnalytics.getInstance(app).clearLoggedEvents();
        if (savedVersion != null) {
            // Backend data lasts the whole run, so the minimum-version change must be undone here.
            backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp").add("appVersionInfo", savedVersion);
        }
    }

    /**
     * Returns the last shown dialog of the type, or null if none was shown.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        T found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(d) ? type.cast(d) : found;
        }
        return found;
    }

    private static String clipboard(Context context) {
        return String.valueOf(((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void installLinkOnTheClipboardAtFirstLaunchShowsItsCoinsAndOkRefreshesThePage() throws Exception {
        copyToClipboard(LINK);
        // The link goes on the clipboard before the restart so the first launch reads it.
        restartApp();
        EarnjoyActivity activity = launchHome();
        waitFor("reward dialog", () -> shown(RewardDialog.class) != null);

        RewardDialog dialog = shown(RewardDialog.class);
        assertEquals("25.0", ((TextView) dialog.findViewById(R.id.reward_money)).getText().toString());
        // The clipboard is emptied once the link is taken, so it is not claimed twice.
        assertEquals("", clipboard(app));
        assertEquals(LINK, SharedPrefs.getString(app, "app_ins_config", "value", ""));
        WebView page = (WebView) activity.findViewById(R.id.web_view);
        // Blanking first means only a reload can bring back the content URL.
        page.loadUrl("about:blank");
        dialog.findViewById(R.id.reward_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(activity.getIntent().getStringExtra("content_url")));
    }

    @Test
    public void linkWithoutTheMarkerIsLeftAloneAndGivesNoReward() throws Exception {
        copyToClipboard("Join me https://invite.example/r/abc123");
        restartApp();
        launchHome();
        // The update offer marks the start-up work as done, so the missing reward dialog means
        // something.
        waitFor("start-up work (the update offer)", () -> shown(UpdateDialog.class) != null);

        assertNull(shown(RewardDialog.class));
        assertEquals("Join me https://invite.example/r/abc123", clipboard(app));
        assertEquals("", SharedPrefs.getString(app, "app_ins_config", "value", ""));
    }

    @Test
    public void newerVersionInTheCheckListIsDownloadedAndOfferedForInstallAndTheBridgeOffersItToo() throws Exception {
        restartApp();
        EarnjoyActivity activity = launchHome();
        waitFor("update offer", () -> shown(UpdateDialog.class) != null);

        assertTrue(backend.getRequests().contains("GET /download/update-128.apk"));
        File apk = new File(App.getInstance().getApkPath());
        assertTrue(Arrays.equals(backend.getApkBytes(), Files.readAllBytes(apk.toPath())));
        UpdateDialog dialog = shown(UpdateDialog.class);
        assertEquals("Bug fixes and a smoother quiz.", ((TextView) dialog.findViewById(R.id.dialog_detail)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("vip.earnjoy.gp.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Runs pending main-thread work, so a queued finish would show up before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("running version is above the minimum", activity.isFinishing());

        // the page asks for the update through the bridge, as a forced one
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        SonicWebViewFragment bridge = (SonicWebViewFragment) shadowOf(webView).getJavascriptInterface("android");
        // true asks for a forced update, so closing this offer finishes the activity.
        assertTrue(bridge.updateApp("What is new", true));
        UpdateDialog offer = shown(UpdateDialog.class);
        assertTrue(offer != dialog && offer.isShowing());
        assertEquals("What is new", ((TextView) offer.findViewById(R.id.dialog_detail)).getText().toString());
        offer.findViewById(R.id.dialog_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checkListArrivingAfterStartUpStillOffersTheUpdateAndBelowTheMinimumDismissalClosesTheApp() throws Exception {
        JsonObject list = backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp");
        savedVersion = list.getAsJsonObject("appVersionInfo").deepCopy();
        // A minimum above the running version makes dismissing the offer close the app.
        list.getAsJsonObject("appVersionInfo").addProperty("minAvailableVersion", 128);
        restartApp();
        // The first fetch has to be cached before its age can be set back.
        waitFor("check list cached", () -> !SharedPrefs.getString(app, "app_ins_config", "apps", "").isEmpty());
        // the list turns 3 h old before the home screen's start-up work, so that work fetches it
        // anew and the update check waits for its arrival
        SharedPrefs.putLong(app, "app_ins_config", "apps_update_time", System.currentTimeMillis() - 3 * 3600 * 1000L - 1000);
        EarnjoyActivity activity = launchHome();
        waitFor("update offer", () -> shown(UpdateDialog.class) != null);

        shown(UpdateDialog.class).findViewById(R.id.dialog_btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstOpenAttestsWithSafetyNetAndTheFlagIsClearedWhenTheServerAccepts() throws Exception {
        AdvertisingIdClient.setAdvertisingId("gaid-safety");
        signIn("open-safety");
        restartApp();
        launchHome();
        // The default is true, so a missing flag reads as still set. The wait ends only on a
        // stored false.
        waitFor("flag cleared", () -> !Prefs.getBoolean(app, "common_config", "safety_net", true));

        JsonObject attestation = backend.getAttestations().get(backend.getAttestations().size() - 1);
        assertTrue(attestation.get("accepted").getAsBoolean());
        // The JWS payload is its middle, base64url-encoded part. The nonce inside it is plain
        // base64.
        String payload = new String(Base64.decode(attestation.get("jws").getAsString().split("\\.")[1], Base64.URL_SAFE));
        String signed = new String(Base64.decode(new org.json.JSONObject(payload).getString("nonce"), Base64.DEFAULT));
        // The signed nonce starts with the open id, then the advertising id.
        assertTrue(signed, signed.startsWith("open-safety.gaid-safety."));
    }

    @Test
    public void safetyNetFlagStaysSetWithoutAnAdvertisingId() throws Exception {
        signIn("open-safety");
        // Counting starts after signIn, so only requests from the restart onward are checked.
        int seen = backend.getRequests().size();
        restartApp();
        launchHome();
        waitFor("start-up work (the update offer)", () -> shown(UpdateDialog.class) != null);

        // The default is false, so only a stored true passes.
        assertTrue(Prefs.getBoolean(app, "common_config", "safety_net", false));
        assertFalse(backend.getRequests().subList(seen, backend.getRequests().size())
                .contains("POST /check/device/request-nonce"));
    }
}
