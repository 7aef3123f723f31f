package vip.earnjoy.ui.sonic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.brainearn.BrainEarnActivity;
import vip.earnjoy.ui.checkin.CheckInActivity;
import vip.earnjoy.ui.checkin.LotteryActivity;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;

/**
 * The page's download, install and offer jobs, through the WebView's download listener, the
 * "android" bridge and the URL schemes of the home screen's SonicWebViewFragment.
 */
public class SonicWebViewFragmentOffersTest extends AppTestCase {

    /**
     * The page the home screen loads. A reload shows up as this URL.
     */
    private static final String HOME = "https://www.rewards-home.example";
    private static final String APK_TYPE = "application/vnd.android.package-archive";
    private static final String OFFER_INTENT = "intent://offer/#Intent;scheme=offerapp;package=com.offer.app;end";

    private Application app;
    private ActivityController<EarnjoyActivity> controller;
    private SonicWebViewFragment bridge;
    private WebView webView;
    private WebViewClient client;

    @Before
    public void startHome() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric numbers system downloads from 0, the system's provider from 1
        android.app.DownloadManager system = (android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // One download is enqueued and removed to use up id 0. The test's first download then gets
        // id 1, as getRequest(1) expects.
        system.remove(system.enqueue(new android.app.DownloadManager.Request(android.net.Uri.parse("http://127.0.0.1/"))));
        // the launcher opens the home screen
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent home = shadowOf(splash).getNextStartedActivity();
        controller = Robolectric.buildActivity(EarnjoyActivity.class, home).setup();
        webView = controller.get().findViewById(R.id.web_view);
        bridge = (SonicWebViewFragment) shadowOf(webView).getJavascriptInterface("android");
        client = shadowOf(webView).getWebViewClient();
    }

    @Test
    public void downloadListenerStartsASystemDownloadWithAToast() {
        shadowOf(webView).getDownloadListener().onDownloadStart(backend.apkUrl(), "ua", null, APK_TYPE, 0);

        ShadowDownloadManager.ShadowRequest request = shadowOf(systemDownloads().getRequest(1));
        assertEquals(backend.apkUrl(), request.getUri().toString());
        assertEquals(APK_TYPE, request.getMimeType());
        assertEquals(app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void preDownloadFetchesInTheBackgroundOnWifiOnlyWhenAsked() throws Exception {
        String url = backend.baseUrl() + "download/offer-pre.apk";
        // a normal permission, granted on install; Robolectric's default network is mobile
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // On the mobile network a wifi-only pre-download returns false and fetches nothing.
        assertFalse(bridge.preDownload(url, "pre.apk", true));
        assertFalse(bridge.isDownload(url, "pre.apk"));

        onWifi();
        // False while the file is still missing. The call starts the fetch, and true comes only
        // once the file is there.
        assertFalse(bridge.preDownload(url, "pre.apk", true));
        waitFor("background download", () -> bridge.isDownload(url, "pre.apk"));
        assertTrue(bridge.preDownload(url, "pre.apk", true));
        String path = App.getInstance().getDownloadManager().getFilePath("pre.apk");
        assertArrayEquals(backend.getApkBytes(), Files.readAllBytes(new File(path).toPath()));
        // A single GET shows the second call used the stored file rather than fetching again.
        assertEquals(1, requestsOf("/download/offer-pre.apk"));
        // Downloads are told apart by file name as well as URL.
        assertFalse(bridge.isDownload(url, "other.apk"));

        bridge.removeDownload(url, "pre.apk");
        assertFalse(bridge.isDownload(url, "pre.apk"));
        assertFalse(new File(path).exists());
    }

    @Test
    public void failedBackgroundDownloadIsStartedAgain() {
        String url = backend.baseUrl() + "download/missing";
        // Wifi-only is off, so the default mobile network is enough. A failed fetch must lead to a
        // second GET.
        waitFor("second try", () -> {
            bridge.preDownload(url, "missing.apk", false);
            return requestsOf("/download/missing") >= 2;
        });
        assertFalse(bridge.isDownload(url, "missing.apk"));
    }

    @Test
    public void installOfferDownloadsThenInstallsThroughTheFileProvider() throws Exception {
        String url = backend.baseUrl() + "download/offer-install.apk";
        // Returns false while there is no file to install, and starts the system download with a
        // toast.
        assertFalse(bridge.installOffer(url, "install.apk", false));
        assertEquals(app.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
        // still running: no second download
        assertFalse(bridge.installOffer(url, "install.apk", false));
        assertEquals(1, systemDownloads().getRequestCount());

        // a failed system download is started again; a removed one stops
        shadowOf(systemDownloads().getRequest(1)).setStatus(android.app.DownloadManager.STATUS_FAILED);
        assertFalse(bridge.installOffer(url, "install.apk", false));
        assertNull(systemDownloads().getRequest(1));
        assertEquals(1, systemDownloads().getRequestCount());
        bridge.removeDownload(url, "install.apk");
        assertEquals(0, systemDownloads().getRequestCount());
        assertFalse(bridge.installOffer(url, "install.apk", false));
        ShadowDownloadManager.ShadowRequest request = shadowOf(systemDownloads().getRequest(3));
        // Nothing is installed before the download is done.
        assertNull(nextStarted());

        // the system writes the file where it was told, and reports it done
        byte[] apk = backend.getApkBytes();
        File file = new File(request.getDestination().getPath());
        Files.write(file.toPath(), apk);
        request.setTotalSize(apk.length);
        request.setStatus(android.app.DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(bridge.isDownload(url, "install.apk"));
        assertTrue(bridge.installOffer(url, "install.apk", false));
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK_TYPE, install.getType());
        assertEquals("content://vip.earnjoy.gp.fileProvider", install.getData().toString().substring(0, 37));
        // Without the read grant the installer could not open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        bridge.removeDownload(url, "install.apk");
        assertFalse(file.exists());
        assertFalse(bridge.isDownload(url, "install.apk"));
    }

    @Test
    public void checkInstallAnswersEachPackagesStateAndVersion() throws Exception {
        installOffer(false);
        // Answers follow the order of the packages asked.
        JSONArray answer = new JSONArray(bridge.checkInstall(new String[]{"com.offer.app", "com.absent.app"}));

        assertEquals("com.offer.app", answer.getJSONObject(0).getString("app"));
        assertTrue(answer.getJSONObject(0).getBoolean("status"));
        assertEquals(42, answer.getJSONObject(0).getInt("versionCode"));
        assertEquals("com.absent.app", answer.getJSONObject(1).getString("app"));
        assertFalse(answer.getJSONObject(1).getBoolean("status"));
        // A package that is not installed answers status false and version code 0.
        assertEquals(0, answer.getJSONObject(1).getInt("versionCode"));
    }

    @Test
    public void launchOfferOpensTheIntentElseTheLauncher() {
        assertTrue(bridge.launchOffer("com.offer.app", OFFER_INTENT));
        Intent offer = nextStarted();
        assertEquals("offerapp://offer/", offer.getDataString());
        assertEquals("com.offer.app", offer.getPackage());

        // No intent and the package is not installed: nothing to open.
        assertFalse(bridge.launchOffer("com.offer.app", null));
        installOffer(true);
        // With a launcher screen installed, a null intent falls back to it.
        assertTrue(bridge.launchOffer("com.offer.app", null));
        assertEquals(new ComponentName("com.offer.app", "com.offer.app.Main"), nextStarted().getComponent());
    }

    @Test
    public void launchOfferSchemeOpensTheOfferReportsItAndRefreshesCoins() throws Exception {
        int reported = backend.getActives().size();
        // A blank page first, so any reload or script load shows as the last URL.
        webView.loadUrl("about:blank");
        // missing parameters are ignored
        assertTrue(client.shouldOverrideUrlLoading(webView, "launchoffer://?pkgName=com.offer.app&intent=" + enc(OFFER_INTENT)));
        assertTrue(client.shouldOverrideUrlLoading(webView, "launchoffer://?activeId=A7&intent=" + enc(OFFER_INTENT)));
        // nothing opened, nothing reported
        assertTrue(client.shouldOverrideUrlLoading(webView, "launchoffer://?pkgName=com.absent.app&activeId=A7"));
        assertNull(nextStarted());
        // After 1 s the page is still blank: the ignored links caused no coin refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView,
                "launchoffer://?pkgName=com.offer.app&activeId=A7&intent=" + enc(OFFER_INTENT)));
        assertEquals("offerapp://offer/", nextStarted().getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The active report reaches the server after the offer opens. The coin refresh follows,
        // checked 500 ms on.
        waitFor("active report", () -> backend.getActives().size() > reported);
        assertEquals(reported + 1, backend.getActives().size());
        JsonObject active = backend.getActives().get(reported);
        assertEquals("com.offer.app", active.get("packageName").getAsString());
        assertEquals("A7", active.get("activeId").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("javascript:refreshUserCoins()", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void lunchSchemesOpenTheIntentAndOnlyBackRefreshReloadsOnReturn() {
        webView.loadUrl("about:blank");
        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchintent://" + OFFER_INTENT));
        assertEquals("offerapp://offer/", nextStarted().getDataString());
        // Pausing and resuming stands in for the user coming back from the opened app.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Plain lunchintent leaves the page as it was on return.
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());

        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchbackrefresh://" + OFFER_INTENT));
        assertEquals("offerapp://offer/", nextStarted().getDataString());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // lunchbackrefresh reloads the home page on return.
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageIntentsOpenOtherAppsOnlyThroughWebLinks() {
        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchintent://" + OFFER_INTENT));
        // BROWSABLE limits page intents to activities that accept web links, whichever way they
        // are launched.
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchbackrefresh://" + OFFER_INTENT));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue(bridge.launchOffer("com.offer.app", OFFER_INTENT));
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    @Test
    public void pageIntentsNamingOnlyAnActionOpenTheAppsOwnScreens() {
        // In intent URI syntax, "i." marks an int extra and "S." a string extra.
        String checkIn = "#Intent;action=android.intent.action.EARNJOY_CHECK_IN;i.coin=35;S.google_id=g-1;end";
        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchintent://" + checkIn));
        Intent started = nextStarted();
        // An action-only intent resolves to the app's own screen, and its extras are kept.
        assertOpens(CheckInActivity.class, started);
        assertEquals(35, started.getIntExtra("coin", 0));
        assertEquals("g-1", started.getStringExtra("google_id"));
        assertTrue(client.shouldOverrideUrlLoading(webView, "lunchbackrefresh://"
                + "#Intent;action=android.intent.action.EARNJOY_LOTTERY;i.coin=15;end"));
        assertOpens(LotteryActivity.class, nextStarted());
        assertTrue(bridge.launchOffer("com.offer.app", "#Intent;action=android.intent.action.EARNJOY_BRAIN_EARN;end"));
        assertOpens(BrainEarnActivity.class, nextStarted());
    }

    @Test
    public void openWebUrlOpensAChildScreenWhoseResultReloadsThePage() throws Exception {
        String childUrl = "https://offers.example/list";
        assertTrue(client.shouldOverrideUrlLoading(webView, "openweburl://?url=" + enc(childUrl) + "&title=Offers"));
        Intent open = nextStarted();
        assertEquals(SonicWebViewActivity.class.getName(), open.getComponent().getClassName());

        SonicWebViewActivity child = Robolectric.buildActivity(SonicWebViewActivity.class, open).setup().get();
        WebView childView = child.findViewById(R.id.web_view);
        assertEquals(childUrl, shadowOf(childView).getLastLoadedUrl());
        // the child page asks its opener to refresh
        shadowOf(childView).getWebViewClient().shouldOverrideUrlLoading(childView, "refreshupperlayer://");
        child.finish();

        webView.loadUrl("about:blank");
        // The finished child's result is handed to the home screen by hand.
        shadowOf(controller.get()).receiveResult(open, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        assertEquals(HOME, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void openUrlByBrowserViewsTheUrl() {
        bridge.openUrlByBroswer("https://offers.example/terms");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://offers.example/terms", view.getDataString());
    }

    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Registering wifi and making it the active network is what the wifi-only check reads.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /** Installs com.offer.app (version 42), with a launcher screen when asked. */
    private void installOffer(boolean withLauncher) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.offer.app";
        // checkInstall must answer this value as versionCode 42.
        info.setLongVersionCode(42);
        shadowOf(app.getPackageManager()).installPackage(info);
        if (withLauncher) {
            ComponentName main = new ComponentName("com.offer.app", "com.offer.app.Main");
            // A MAIN/LAUNCHER filter gives the package a launcher screen to resolve when no intent
            // is given.
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private static long requestsOf(String path) {
        // Counts backend GETs whose path matches exactly.
        return backend.getRequests().stream().filter(r -> r.equals("GET " + path)).count();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private ShadowDownloadManager systemDownloads() {
        return shadowOf((android.app.DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    private void assertOpens(Class<?> screen, Intent started) {
        // Checks which screen the intent resolves to, whether it names a component or only an
        // action.
        assertEquals(screen.getName(), started.resolveActivity(app.getPackageManager()).getClassName());
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }
}
