package vip.earnjoy.ui.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.alsatec.fineadsdk.ui.BottomSheetAdDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.inmobi.ads.InMobiBanner;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MTGBannerView;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.MtgNativeHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;
import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.ad.AdManager;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;

/** The page's ad jobs: its URL schemes and the "android" bridge of the home screen's web view. */
public class SonicWebViewFragmentAdTest extends AppTestCase {

    /**
     * Static so it survives across calls. It keeps the real network, which an offline start
     * replaces with null.
     */
    private static NetworkInfo network;

    private EarnjoyActivity activity;
    private SonicWebViewFragment fragment;
    private SonicWebViewFragment android;
    private WebView webView;
    private int reportBase;

    /** A new process: the ad singletons forgotten, then App.onCreate with the network on or off. */
    public static void newProcess(boolean online) throws Exception {
        // Clearing the ad singletons makes App.onCreate build them again, as in a fresh process.
        // Otherwise the old instances and their loaded configs would carry over.
        for (String name : new String[]{"instance", "dataConfigInitialized"}) {
            Field f = AdManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("instance") ? null : false);
        }
        for (String name : new String[]{"instance", "provider"}) {
            Field f = FineAdConfigManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the first call captures the network. After an offline start the active network
        // reads null, and "online" could not restore it.
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(online ? network : null);
        ((App) RuntimeEnvironment.getApplication()).onCreate();
    }

    /** Starts as the launcher does: the app, its ad configs, then the home screen. */
    private void startApp() throws Exception {
        // The backend is shared between tests. Report counts and indices are taken from this
        // offset, so earlier tests' statistics do not count.
        reportBase = backend.getAdStatistics().size();
        newProcess(true);
        // The cached 6030 slot is the sign that the fetched ad configs have arrived.
        waitFor("ad configs", () -> App.getInstance().getAdManager().hasCachedAd("6030"));
        Intent intent = shadowOf(Robolectric.setupActivity(SplashActivity.class)).getNextStartedActivity();
        activity = Robolectric.buildActivity(EarnjoyActivity.class, intent).setup().get();
        fragment = activity.webController;
        webView = fragment.getView().findViewById(R.id.web_view);
        // The object behind the page's "android" bridge is the fragment itself. Calling it here
        // acts as the page would.
        android = (SonicWebViewFragment) shadowOf(webView).getJavascriptInterface("android");
    }

    private boolean open(String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    private View adsDialogView() {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("ads");
        return dialog == null ? null : dialog.getView();
    }

    /** The last dialog with an action button; the start's update offer may show after it. */
    private static Dialog errorDialog() {
        // Keeps the last dialog that has an action button, and null if there is none. The update
        // offer has no such button, so it is skipped even when shown later.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog.findViewById(R.id.dialog_action) != null ? dialog : found;
        }
        return found;
    }

    private static Campaign campaign(String n) {
        // The package name "org.example.app" + n is what the click report must carry.
        return new Campaign("c" + n, "org.example.app" + n, "App " + n, "An app", "", "", "Install");
    }

    /** The ad show (or click) reports the server got since the app started. */
    private int adReports(boolean click) {
        int n = 0;
        // Each report counts as a show or a click by its "click" flag.
        for (JsonObject o : backend.getAdStatistics().subList(reportBase, backend.getAdStatistics().size())) {
            n += o.get("click").getAsBoolean() == click ? 1 : 0;
        }
        return n;
    }

    private JsonObject adReport(int i) {
        return backend.getAdStatistics().get(reportBase + i);
    }

    private int adTaskRequests() {
        return (int) backend.getRequests().stream().filter("POST /earnjoytasks/ad-task"::equals).count();
    }

    @After
    public void tearDown() {
        // Each test turns fill on for the units it uses. These resets make the next test start
        // with no fill.
        MTGBannerView.serve("3600701", false);
        InMobiBanner.serve(1600000006007L, false);
        InMobiBanner.serve(1600000006008L, false);
        for (String unit : new String[]{"3600102", "3600201", "3600601"}) {
            MtgNativeHandler.serve(unit);
        }
        MTGRewardVideoHandler.serve("3601801", null, 0);
        // This runs even if a test failed while its Rx hooks were still set.
        RxJavaHooks.reset();
    }

    @Test
    public void tipsBannerShowsAMintegralOrInMobiSlotFallsBackTo6007AndRemoveBannerReleasesIt() throws Exception {
        startApp();
        MTGBannerView.serve("3600701", true);
        assertTrue(open("tipsbanner://?id=6007"));
        waitFor("mintegral banner", () -> fragment.bannerContainer.getChildCount() == 1);
        View banner = fragment.bannerContainer.getChildAt(0);
        assertTrue(banner instanceof MTGBannerView);
        android.removeBanner();
        waitFor("banner removed", () -> fragment.bannerContainer.getChildCount() == 0);
        Field released = MTGBannerView.class.getDeclaredField("released");
        released.setAccessible(true);
        // Removing the banner must release it, not just detach it from the container.
        assertTrue(released.getBoolean(banner));

        InMobiBanner.serve(1600000006008L, true);
        assertTrue(open("tipsbanner://?id=6008"));
        waitFor("inmobi banner", () -> fragment.bannerContainer.getChildCount() == 1);
        assertTrue(fragment.bannerContainer.getChildAt(0) instanceof InMobiBanner);
        android.removeBanner();
        waitFor("banner removed", () -> fragment.bannerContainer.getChildCount() == 0);

        // an id without a config takes 6007, whose Mintegral unit has no fill now: its InMobi entry serves
        InMobiBanner.serve(1600000006008L, false);
        MTGBannerView.serve("3600701", false);
        InMobiBanner.serve(1600000006007L, true);
        assertTrue(open("tipsbanner://?id=6999"));
        waitFor("fallback banner", () -> fragment.bannerContainer.getChildCount() == 1);
        assertTrue(fragment.bannerContainer.getChildAt(0) instanceof InMobiBanner);
    }

    @Test
    public void tipsShowsTheBottomSheetOrTheCenterDialogAndReportsShowAndClick() throws Exception {
        startApp();
        // the first Mintegral unit of 6001 has no fill: the second one serves
        MtgNativeHandler.serve("3600102", campaign("1"));
        assertTrue(open("tips://?id=6001&title=Hi&summary=Well%20done&icon=reward"));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetAdDialog);
        ViewGroup adLayout = sheet.findViewById(R.id.dialog_ad_layout);
        waitFor("bottom sheet ad", () -> adLayout.getChildCount() == 1);
        assertEquals("App 1", ((TextView) adLayout.findViewById(R.id.ad_title_mintegral)).getText().toString());
        waitFor("show report", () -> adReports(false) == 1);
        adLayout.getChildAt(0).performClick();
        waitFor("click report", () -> adReports(true) == 1);
        assertFalse(sheet.isShowing());
        // Report 0 is the show and report 1 the click. The shared eventId ties the click to its
        // show.
        assertEquals("org.example.app1", adReport(1).get("packageName").getAsString());
        assertEquals(adReport(0).get("eventId"), adReport(1).get("eventId"));

        assertTrue(open("tips://?id=6001&type=center&title=Hi"));
        waitFor("center dialog", () -> adsDialogView() != null);
        ViewGroup card = adsDialogView().findViewById(R.id.ad_layout);
        waitFor("center ad", () -> card.getChildCount() == 1);
        waitFor("show report", () -> adReports(false) == 2);
        card.getChildAt(0).performClick();
        waitFor("click report", () -> adReports(true) == 2);
        // The main clock moves 4 s before the close click. The lucky test shows the close button
        // is visible after the same wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        adsDialogView().findViewById(R.id.dialog_ad_close).performClick();
        waitFor("center dialog closed", () -> adsDialogView() == null);

        // no fill anywhere and no text to show instead: the sheet closes at once
        assertTrue(open("tips://?id=6002"));
        Dialog empty = ShadowDialog.getLatestDialog();
        // The sheet closes on its own; nothing clicks it.
        waitFor("closed on no fill", () -> !empty.isShowing());
    }

    @Test
    public void rewardVideoAsksForLoginWithoutAUserThenPlaysOnceLoaded() throws Exception {
        startApp();
        MTGRewardVideoHandler.serve("3601801", "coins", 10);
        android.loadRewardVideo("6018", false);
        shadowOf(Looper.getMainLooper()).idle();
        // With no user the video does not play. Instead a screen is started for result with
        // request code 100.
        assertFalse(android.showRewardVideo("6018"));
        assertEquals(100, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        android.syncUserInfo("g-video");
        assertTrue(android.showRewardVideo("6018"));
        assertTrue(android.isRewardVideoPlay());
        waitFor("video closed", () -> !android.isRewardVideoPlay());
        // A played video is used up: showing it again fails until another load.
        assertFalse(android.showRewardVideo("6018"));
    }

    @Test
    public void luckyTaskShowsTheOfferedAdReloadsAfterClickAndCloseFailsWithoutAdsAndCancels() throws Exception {
        startApp();
        String googleId = "g-" + UUID.randomUUID();
        MtgNativeHandler.serve("3600201", campaign("1"), campaign("2"), campaign("3"));
        android.showLuckyTask("6002", googleId, 3, 50);
        waitFor("lucky dialog", () -> adsDialogView() != null);
        // Exactly one ad-task POST per lucky task shown.
        assertEquals(1, adTaskRequests());
        ViewGroup card = adsDialogView().findViewById(R.id.ad_layout);
        assertEquals("App 1", ((TextView) card.findViewById(R.id.ad_title_mintegral)).getText().toString());
        waitFor("show report", () -> adReports(false) == 1);
        // The show report carries the googleId passed to showLuckyTask.
        assertEquals(googleId, adReport(0).get("googleId").getAsString());
        card.getChildAt(0).performClick();
        waitFor("click report", () -> adReports(true) == 1);
        // A blank page first, so the home URL below can only come from the close click.
        webView.loadUrl("about:blank");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        View close = adsDialogView().findViewById(R.id.dialog_ad_close);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://www.rewards-home.example"));

        // slot 6003 has no fill on either unit
        android.showLuckyTask("6003", googleId, 3, 50);
        waitFor("error dialog", () -> errorDialog() != null);
        assertEquals(activity.getString(R.string.lucky_task_fail),
                ((TextView) errorDialog().findViewById(R.id.dialog_content)).getText().toString());
        errorDialog().findViewById(R.id.dialog_action).performClick();

        // cancelled before the ads arrive: the server is not asked
        android.showLuckyTask("6002", googleId, 3, 50);
        android.cancelLuckyTask();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 1: the cancelled task made no ad-task request.
        assertEquals(1, adTaskRequests());
    }

    @Test
    public void frequencyCapAndTimeSpacingHoldPerSlotAcrossStarts() throws Exception {
        startApp();
        MtgNativeHandler.serve("3600601", campaign("6"));
        // In seconds, the unit of the stored lastTime.
        long now = System.currentTimeMillis() / 1000;
        // slot 6006: 2 shows a day, 1 minute apart; today's count carries over a start, yesterday's not
        restartWithCounters(2, now / 86400 * 86400);
        assertNoAdAndClosedAfter15Seconds();
        // Two days back, so the stored count of 2 no longer holds.
        restartWithCounters(2, now - 2 * 86400);
        assertAdShown();
        // 30 s since the last show is under the 1-minute spacing. The 61 s below is past it.
        restartWithCounters(0, now - 30);
        assertNoAdAndClosedAfter15Seconds();
        restartWithCounters(0, now - 61);
        assertAdShown();
    }

    /** Stores the slot's counters (and no cap), starts again and waits for the server's config. */
    private void restartWithCounters(int count, long lastTime) throws Exception {
        SharedPreferences prefs = activity.getSharedPreferences("fine_ad_new_configs", Context.MODE_PRIVATE);
        // Needs the slot config cached by the earlier start. A null string here would fail the
        // parse.
        JsonObject config = new JsonParser().parse(prefs.getString("6006", null)).getAsJsonObject();
        config.addProperty("curFrequency", count);
        config.addProperty("lastTime", lastTime);
        config.addProperty("frequency", 0);
        prefs.edit().putString("6006", config.toString()).commit();
        newProcess(true);
        FineAdConfigManager configs = FineAdConfigManager.getInstance(activity);
        // Waits until the server's cap of 2 has replaced the stored 0 while the counters stay.
        // Otherwise the tips link could run against the stored cap.
        waitFor("new configs", () -> configs.getAdInfo("6006") != null && configs.getAdInfo("6006").frequency == 2
                && configs.getAdInfo("6030") != null);
    }

    private void assertAdShown() {
        assertTrue(open("tips://?id=6006&title=Hi"));
        ViewGroup adLayout = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ad_layout);
        waitFor("ad", () -> adLayout.getChildCount() == 1);
    }

    /** The sheet's Rx delays (50 ms, 15 s) run on a test clock. */
    private void assertNoAdAndClosedAfter15Seconds() {
        // Delays on the computation scheduler run only when the test clock advances. IO work runs
        // at once, so loading cannot race the clock.
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        assertTrue(open("tips://?id=6006&title=Hi"));
        // The hooks are needed only while the link is opened, so they are cleared at once to stay
        // out of later work.
        RxJavaHooks.reset();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // 50 ms is when an ad would be placed; none arrives.
        clock.advanceTimeBy(50, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewGroup) sheet.findViewById(R.id.dialog_ad_layout)).getChildCount());
        // At 14 s the sheet is still open; it closes exactly at 15 s.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        assertTrue(sheet.isShowing());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        assertFalse(sheet.isShowing());
    }
}
