package vip.earnjoy.ui.sonic;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.app.AppLifecycle;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;
import vip.earnjoy.util.Constants;

/** The home screen's page: the retry view, the `android` bridge, the URL schemes and the file chooser. */
public class SonicWebViewFragmentTest extends AppTestCase {

    /**
     * The URL the home screen loads. SplashActivityTest asserts the same literal, so the two
     * change together.
     */
    private static final String HOME = "https://www.rewards-home.example";

    /**
     * Every screen a test opens, so tearDown can take each one through destroy.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private WebView webView;

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Builds the activity the program started last, as Android does. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call to open consumes the
        // last start. setup runs the screen up to resumed.
        ActivityController<T> screen = Robolectric.buildActivity(type, shadowOf(app()).getNextStartedActivity()).setup();
        screens.add(screen);
        return screen;
    }

    /** The launcher's screen, then the home screen it starts. */
    private EarnjoyActivity startHome() {
        // Only create is needed, because the splash starts the home screen and finishes there. It
        // is destroyed at once, so tearDown need not track it.
        Robolectric.buildActivity(SplashActivity.class).create().destroy();
        EarnjoyActivity home = open(EarnjoyActivity.class).get();
        webView = home.findViewById(R.id.web_view);
        return home;
    }

    /** The page goes to url: the WebView asks its client first. */
    private static boolean navigate(WebView view, String url) {
        // True means the app handled the URL itself; false lets the WebView load it.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    /** The page calls window.android.name(args): on the WebView's bridge thread, annotated methods only. */
    private Object js(String name, Object... args) {
        Object bridge = shadowOf(webView).getJavascriptInterface("android");
        for (Method method : bridge.getClass().getMethods()) {
            // This matches on name and argument count only. Of two overloads with the same count,
            // the first one found is called.
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                assertNotNull(name + " is not open to the page", method.getAnnotation(JavascriptInterface.class));
                // The call runs on its own thread, as a real WebView calls the bridge off the main
                // thread. Work the app posts to the main looper runs only when a test idles it.
                FutureTask<Object> call = new FutureTask<>(() -> method.invoke(bridge, args));
                new Thread(call, "JavaBridge").start();
                try {
                    // The timeout turns a call that never returns into a failure. An exception
                    // from the method arrives wrapped and is rethrown under the method's name.
                    return call.get(5, TimeUnit.SECONDS);
                } catch (Exception e) {
                    throw new AssertionError(name, e);
                }
            }
        }
        throw new AssertionError("no " + name + " on the bridge");
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // A screen a test already closed is skipped rather than driven through its lifecycle
            // again.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        // The ad id is set through a static call and logged events pile up, so both are reset
        // before the next test.
        AdvertisingIdClient.setAdvertisingId(null);
        FirebaseAnalytics.getInstance(app()).clearLoggedEvents();
    }

    @Test
    public void retryLoadsThePageOnceTheNetworkIsBack() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored after the test goes offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, the home screen shows the retry button in place of the page.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Button retry = startHome().findViewById(R.id.btn_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        retry.performClick();
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, retry.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        // Posted work runs before the loaded URL is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void retryShowsWhenThePageTimesOutAndNotOnceItLoaded() {
        Button retry = startHome().findViewById(R.id.btn_retry);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, HOME, null);
        // At 19 s after the page starts, the retry is still hidden; at 19 + 1 = 20 s it shows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(View.GONE, retry.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // After a completed load, a retry click followed by 21 s (past the 20 s limit) must not
        // bring the retry back.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        retry.performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void traceEventLogsTheAnalyticsEvent() {
        startHome();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app());
        // Drops events logged while the screen started, so index 0 is the first traceEvent.
        analytics.clearLoggedEvents();
        js("traceEvent", "Task_Click", "offer-7");
        js("traceEvent", "Home_Show", "");
        assertEquals(Arrays.asList("Task_Click", "Home_Show"), analytics.getLoggedEventNames());
        Bundle withData = analytics.getLoggedEventParams().get(0);
        assertEquals("offer-7", withData.getString("event_data"));
        assertTrue(withData.getString("user_id").endsWith("___unknown"));
        // An empty data string adds no event_data key at all.
        assertFalse(analytics.getLoggedEventParams().get(1).containsKey("event_data"));
    }

    @Test
    public void pageTurnsScreenCaptureOnAndOff() {
        EarnjoyActivity home = startHome();
        int secure = WindowManager.LayoutParams.FLAG_SECURE;
        // Capture starts off: canScreenCapture answers "0" and FLAG_SECURE is set on the window.
        assertEquals("0", js("canScreenCapture"));
        assertEquals(secure, home.getWindow().getAttributes().flags & secure);
        js("setScreenCapture", "1");
        // The flag changes in posted work, hence the idle before reading it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("1", js("canScreenCapture"));
        assertEquals(0, home.getWindow().getAttributes().flags & secure);
        js("setScreenCapture", "0");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("0", js("canScreenCapture"));
        assertEquals(secure, home.getWindow().getAttributes().flags & secure);
    }

    @Test
    public void backAsksThePageWhileItHoldsBackThenGoesBackInItsHistory() {
        EarnjoyActivity home = startHome();
        // Two history entries, so the WebView has somewhere to go back to.
        shadowOf(webView).pushEntryToHistory(HOME + "/?startpage=true");
        shadowOf(webView).pushEntryToHistory(HOME + "/tasks");
        js("canBack", false);
        js("requestBack");
        shadowOf(getMainLooper()).idle();
        assertEquals("javascript: onBackPressed()", shadowOf(webView).getLastEvaluatedJavascript());
        ValueCallback<String> page = shadowOf(webView).getLastEvaluatedJavascriptCallback();
        // An answer of "false" leaves the history alone; "true" goes back one entry.
        page.onReceiveValue("false");
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        page.onReceiveValue("true");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(home.isFinishing());
        // back on the start page: the screen closes
        shadowOf(webView).getWebViewClient().onPageStarted(webView, HOME + "/?startpage=true", null);
        assertTrue(home.isFinishing());
    }

    @Test
    public void getGaidAnswersTheAdvertisingIdOnceKnown() {
        startHome();
        assertEquals("", js("getGaid"));
        // with Play services answering, the app's request (the start work's) fetches the id
        AdvertisingIdClient.setAdvertisingId("38400000-8cf0-11bd-b23e-10b96e40000d");
        AppLifecycle.getInstance(app()).requestAdvertisingId(app());
        waitFor("the advertising id", () -> "38400000-8cf0-11bd-b23e-10b96e40000d".equals(js("getGaid")));
    }

    @Test
    public void homePageSchemes() throws Exception {
        EarnjoyActivity home = startHome();
        // An ordinary page URL is left to the WebView.
        assertFalse(navigate(webView, HOME + "/tasks"));
        assertTrue(navigate(webView, "appexecute://refreshUserCoins()"));
        assertEquals("javascript:refreshUserCoins()", shadowOf(webView).getLastLoadedUrl());
        assertTrue(navigate(webView, "refresh://"));
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
        assertTrue(navigate(webView, "homepage://"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(navigate(webView, "preload://" + URLEncoder.encode(backend.baseUrl() + "img/banner-1.png", "UTF-8")));
        waitFor("the image preload", () -> backend.getRequests().contains("GET /img/banner-1.png"));
        assertFalse(home.isFinishing());
        assertTrue(navigate(webView, "webexit://"));
        assertTrue(home.isFinishing());
    }

    @Test
    public void innerPageRefreshesTheHomePageAndGoesHome() throws Exception {
        EarnjoyActivity home = startHome();
        WebView homeView = webView;
        // This leaves a javascript: URL as the home view's last load, so the final check proves a
        // fresh load of HOME.
        navigate(homeView, "appexecute://refreshUserCoins()");
        navigate(homeView, "openweburl://open?title=Invite&url=" + URLEncoder.encode(HOME + "/invite.html", "UTF-8"));
        ActivityController<SonicWebViewActivity> inner = open(SonicWebViewActivity.class);
        WebView innerView = inner.get().findViewById(R.id.web_view);
        assertTrue(shadowOf(innerView).getLastLoadedUrl().startsWith(HOME + "/invite.html?in_app=true&app_version=127&pkg_name=vip.earnjoy.gp&"));

        assertTrue(navigate(innerView, "refreshupperlayer://"));
        assertTrue(navigate(innerView, "homepage://"));
        assertTrue(inner.get().isFinishing());
        assertEquals(EarnjoyActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        // Android hands the inner screen's result to the home screen
        shadowOf(home).receiveResult(inner.getIntent(), shadowOf(inner.get()).getResultCode(), null);
        assertEquals(HOME, shadowOf(homeView).getLastLoadedUrl());
    }

    @Test
    public void fileChooserAsksForStorageThenOpensThePicker() {
        EarnjoyActivity home = startHome();
        List<Uri[]> answers = new ArrayList<>();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // Without storage permission, the chooser asks for it, answers the page with null at once
        // and still returns true.
        assertTrue(chrome.onShowFileChooser(webView, answers::add, null));
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(Constants.storagePermissions, asked.requestedPermissions);
        assertEquals(Collections.singletonList(null), answers);
        // The permission request is recorded as a started activity. Taking it here leaves the
        // picker as the next one.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app()).getNextStartedActivity().getAction());

        shadowOf(app()).grantPermissions(Constants.storagePermissions);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PERMISSION_GRANTED});
        assertTrue(chrome.onShowFileChooser(webView, answers::add, null));
        Intent picker = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));
        // The picked URI goes to the second chooser's callback; the first one was already answered
        // with null.
        assertArrayEquals(new Uri[] {picked}, answers.get(1));
    }

    @Test
    public void storageDeniedForGoodOffersTheSettings() {
        EarnjoyActivity home = startHome();
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
        PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        int[] denied = {PERMISSION_DENIED};
        // While a rationale can still be shown, a denial opens no dialog.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], true);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With no rationale, a denial means the system will not ask again, so the app offers its
        // settings dialog.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[0], false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(settings.isShowing());
        assertEquals(home.getString(R.string.permisison_settings_msg), shadowOf(settings).getTitle().toString());
    }
}
