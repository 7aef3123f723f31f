package vip.earnjoy.ui.checkin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatec.fineadsdk.FineAdConfigManager;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.MtgNativeHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.ui.sonic.SonicWebViewActivity;

public class CheckInActivityTest extends AppTestCase {

    /** The first Mintegral unit of slot 6005 (backend-data.json); its second, 3600502, never fills. */
    private static final String UNIT = "3600501";

    /** The web page whose WebViewClient takes the page's intent URIs. */
    public static Activity page;

    /**
     * Static, so it spans tests; closeAll empties it.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * Index into backend.getRequests() where the current test began.
     */
    private static int seen;

    @Before
    public void setUp() {
        markRequests();
    }

    @After
    public void tearDown() {
        // Serving nothing again leaves the unit unfilled, which tests that never call serve
        // expect.
        MtgNativeHandler.serve(UNIT);
        closeAll();
    }

    /** Destroys what openFromPage built (all, or the finished ones as Android would), so no fragment stays on the event bus. */
    public static void closeAll() {
        closeFinished(true);
    }

    private static void closeFinished(boolean all) {
        // Iterates over a copy because matching controllers are removed from the list inside the
        // loop.
        for (ActivityController<?> controller : new ArrayList<>(opened)) {
            if (all || controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                opened.remove(controller);
            }
        }
    }

    /**
     * Sends the intent URI through the page's scheme, as the page does, and builds the activity
     * Android resolves the started intent to (by its action, the component being dropped).
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openFromPage(String scheme, Intent intent) throws Exception {
        // Finished activities from earlier calls are destroyed first, as Android would, before new
        // ones are built.
        closeFinished(false);
        // A class that doesn't exist. If the page passed this component on, resolving would look
        // for it instead of the action, and the check below fails.
        intent.setComponent(new ComponentName("vip.earnjoy.gp", "some.Other"));
        ActivityController<SonicWebViewActivity> pageController = Robolectric.buildActivity(SonicWebViewActivity.class,
                new Intent().putExtra("content_url", backend.baseUrl() + "page"));
        opened.add(pageController);
        page = pageController.setup().get();
        // The page must have slot 6005's config before the URI is handled, because the started
        // activity reads its ads from that slot.
        waitFor("the ad config", () -> FineAdConfigManager.getInstance(page).getAdInfo("6005") != null);
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // true means the client took the URL itself instead of the WebView loading it. toUri(0)
        // puts the action and extras in the URI after the scheme.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, scheme + intent.toUri(0)));
        // peek leaves the intent queued, so the reload check at the end of a test can still take
        // it.
        ShadowActivity.IntentForResult started = shadowOf(page).peekNextStartedActivityForResult();
        assertNotNull(started);
        ResolveInfo info = page.getPackageManager().resolveActivity(started.intent, 0);
        assertNotNull("no activity for " + started.intent, info);
        // The class name comes from what Android resolved by action. The intent is copied before
        // it is handed on.
        ActivityController<T> controller = Robolectric.buildActivity((Class<T>) Class.forName(info.activityInfo.name),
                new Intent(started.intent));
        opened.add(controller);
        return controller.setup().get();
    }

    static Intent pageIntent(String action, String googleId) {
        // The 20 coins show up in the button text and in the coins credited.
        Intent intent = new Intent(action).putExtra("coin", 20).putExtra("ad_id", "6005");
        return googleId == null ? intent : intent.putExtra("google_id", googleId);
    }

    static String button(Activity activity) {
        return ((TextView) activity.findViewById(R.id.check_in_action)).getText().toString();
    }

    /** Taps the button and waits for the dialog it shows; returns the dialog's text. */
    static String tap(Activity activity) {
        ShadowDialog.reset();
        activity.findViewById(R.id.check_in_action).performClick();
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString();
    }

    /** Counts from here on: the backend stand-in serves the whole run. */
    public static void markRequests() {
        seen = backend.getRequests().size();
    }

    /** How many times the app sent this request ("METHOD /path") since the test began. */
    public static long requests(String request) {
        // Only requests after the mark count. A request made twice counts twice.
        return backend.getRequests().subList(seen, backend.getRequests().size()).stream().filter(request::equals).count();
    }

    @Test
    public void checkInFromThePageFillsTheAdsChecksInOnceAndReloadsThePage() throws Exception {
        MtgNativeHandler.serve(UNIT, new Campaign("c1", "com.ad.one", "One", "first", "i1", "m1", "Install"),
                new Campaign("c2", "com.ad.two", "Two", "second", "i2", "m2", "Open"));
        CheckInActivity checkIn = openFromPage("lunchbackrefresh://",
                pageIntent("android.intent.action.EARNJOY_CHECK_IN", "g-check-in"));
        assertEquals(CheckInActivity.class, checkIn.getClass());
        RecyclerView grid = (RecyclerView) checkIn.findViewById(R.id.check_in_recycler_view);
        // One grid cell per served campaign, so two here.
        waitFor("the ad grid", () -> grid.getChildCount() == 2);
        assertEquals("Daily check-in", ((Toolbar) checkIn.findViewById(R.id.app_toolbar)).getTitle());
        assertNull("the toolbar is the only bar", checkIn.getSupportActionBar());
        assertEquals("Check in for 20 coins", button(checkIn));
        // the shown list is reported, then a click on an ad is matched to it and reported
        String shown = checkIn.adInfos.get(1).adKey;
        waitFor("the shown ads reported", () -> backend.getAdStatistics().stream()
                .anyMatch(o -> shown.equals(o.get("eventId").getAsString()) && !o.get("click").getAsBoolean()));
        // The second cell is campaign c2.
        grid.getChildAt(1).performClick();
        waitFor("the click reported", () -> backend.getAdStatistics().stream()
                .anyMatch(o -> shown.equals(o.get("eventId").getAsString()) && o.get("click").getAsBoolean()
                        && "c2".equals(o.get("id").getAsString())));

        assertEquals("Check-in done, coins added!", tap(checkIn));
        assertEquals("Checked in today", button(checkIn));
        // -2 is the code the page reloads on, as the end of this test shows.
        assertEquals(-2, shadowOf(checkIn).getResultCode());
        assertEquals(20, backend.getCoins("g-check-in"));
        // A second tap only tells the user and sends no new check-in.
        assertEquals("Checked in today", tap(checkIn));
        assertEquals(1, requests("POST /earnjoyers/checkin"));

        // the page reloads on the result
        WebView webView = (WebView) page.findViewById(R.id.web_view);
        // Blanking first means the assertion can pass only by a new load of the page.
        webView.loadUrl("about:blank");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, -2, null);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(backend.baseUrl() + "page"));
    }

    @Test
    public void aServerErrorAllowsAnotherTryAndNoGoogleIdStartsSignIn() throws Exception {
        CheckInActivity first = openFromPage("lunchbackrefresh://",
                pageIntent("android.intent.action.EARNJOY_CHECK_IN", "g-twice"));
        // no fill: the empty view shows instead of the grid
        waitFor("no fill", () -> first.findViewById(R.id.check_in_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, first.findViewById(R.id.check_in_recycler_view).getVisibility());
        // This first visit uses up g-twice's check-in for today.
        assertEquals("Check-in done, coins added!", tap(first));

        // a new visit the same day: the server refuses, and each try asks it again
        CheckInActivity again = openFromPage("lunchbackrefresh://",
                pageIntent("android.intent.action.EARNJOY_CHECK_IN", "g-twice"));
        long before = requests("POST /earnjoyers/checkin");
        assertEquals("Check-in failed, please try again", tap(again));
        assertEquals("Check in for 20 coins", button(again));
        assertEquals("Check-in failed, please try again", tap(again));
        assertEquals(before + 2, requests("POST /earnjoyers/checkin"));
        // 0 is Activity.RESULT_CANCELED, so a failed check-in gives the page no reload code.
        assertEquals(0, shadowOf(again).getResultCode());

        CheckInActivity signedOut = openFromPage("lunchbackrefresh://",
                pageIntent("android.intent.action.EARNJOY_CHECK_IN", null));
        signedOut.findViewById(R.id.check_in_action).performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(signedOut).getNextStartedActivityForResult();
        // The sign-in is started for a result with request code 100. The test below feeds that
        // result back.
        assertEquals(100, signIn.requestCode);
        assertEquals("com.google.android.gms", signIn.intent.getPackage());
    }

    @Test
    public void lotteryFromThePageTakesTheLotteryOnce() throws Exception {
        CheckInActivity lottery = openFromPage("lunchintent://",
                pageIntent("android.intent.action.EARNJOY_LOTTERY", "g-lottery"));
        assertEquals(LotteryActivity.class, lottery.getClass());
        assertEquals("Lottery", ((Toolbar) lottery.findViewById(R.id.app_toolbar)).getTitle());
        assertEquals("Take the lottery for 20 coins", button(lottery));
        assertEquals("Lottery taken, coins added!", tap(lottery));
        assertEquals("Lottery taken today", button(lottery));
        // The lottery amount isn't fixed, only that some coins were added.
        assertNotEquals(0, backend.getCoins("g-lottery"));
        assertEquals("Lottery taken today", tap(lottery));
        assertEquals(1, requests("POST /game/lottery/app-take"));
    }

    @Test
    public void signingInFromTheButtonLetsTheNextTapCheckIn() throws Exception {
        CheckInActivity checkIn = openFromPage("lunchbackrefresh://",
                pageIntent("android.intent.action.EARNJOY_CHECK_IN", null));
        checkIn.findViewById(R.id.check_in_action).performClick();
        shadowOf(checkIn).receiveResult(shadowOf(checkIn).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignInApi.buildSignInResultIntent("g-late", "Ann", "ann@example.com", "id-tok-late", null));
        waitFor("the sign-in", () -> "g-late".equals(SocialManager.getInstance().getUserInfo().getOpenId()));
        assertEquals("Check-in done, coins added!", tap(checkIn));
        assertEquals(20, backend.getCoins("g-late"));
    }
}
