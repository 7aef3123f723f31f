package vip.earnjoy.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;
import rx.schedulers.TestScheduler;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;
import vip.earnjoy.util.Prefs;

/** Push: a token or a data message delivered to the app's messaging service as the push service does. */
public class PushTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer iconServer;
    private ActivityController<EarnjoyActivity> home;
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() {
        // Computation work, including the 2 s start delay, waits on the test clock until inLine
        // advances it.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        // New-thread work runs in line, so it finishes before the call that started it returns.
        RxJavaHooks.setOnNewThreadScheduler(s -> Schedulers.immediate());
    }

    @After
    public void tearDown() {
        // Reset first so hooks never leak into the next test, even when the server or activity
        // cleanup throws.
        RxJavaHooks.reset();
        if (iconServer != null) {
            iconServer.stop(0);
        }
        if (home != null) {
            home.destroy();
        }
    }

    private static void deliver(Intent intent) {
        // The service is created and given one start command, as a system delivery would do. Each
        // call builds a new service instance.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private static Intent newToken(String token) {
        return new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token);
    }

    /** Runs the step with Rx work done in line and the 2 s start delay passed: every request is answered on return. */
    private void inLine(Runnable step) {
        // IO work runs in line only inside this method. Elsewhere it keeps real threads, which is
        // why the notification test polls with waitFor.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate());
        try {
            step.run();
            clock.advanceTimeBy(2, TimeUnit.SECONDS);
            // Runs the main-thread tasks that the finished requests posted.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Cleared even if the step throws, so later steps do not inherit in-line IO.
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    /**
     * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException when
     * the last value is read.
     */
    private static Intent message(String... keysAndValues) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender-1");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            intent.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return intent;
    }

    private static long sent(String token) {
        // Counts the backend records whose fcmId equals the token. The backend keeps every send,
        // so counts only grow within a test.
        return backend.getPushInfos().stream().filter(r -> token.equals(r.get("fcmId").getAsString())).count();
    }

    private Notification notification(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    private View inflate(android.widget.RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the home screen the way the launcher does. */
    private void startHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = Robolectric.buildActivity(EarnjoyActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    @Test
    public void newTokenIsSentWithUserAndGaidAndResentAtStartOnlyAfterSevenDays() {
        // With no advertising id, the token is only stored, not sent.
        App.getInstance().setGaid(null);
        inLine(() -> deliver(newToken("tok-0")));
        assertEquals("no advertising id: only stored", 0, sent("tok-0"));
        assertEquals("tok-0", Prefs.getString(app, "earnjoy_prefs", "push_token", ""));

        App.getInstance().setGaid("gaid-push");
        UserInfo user = new UserInfo();
        user.setOpenId("open-push");
        SocialManager.getInstance().saveUserInfo(app, user);
        inLine(() -> deliver(newToken("tok-1")));
        assertEquals(1, sent("tok-1"));
        JsonObject record = backend.getPushInfos().get(backend.getPushInfos().size() - 1);
        assertEquals("open-push", record.get("googleId").getAsString());
        assertEquals("gaid-push", record.get("gaid").getAsString());
        assertEquals("tok-1", Prefs.getString(app, "earnjoy_prefs", "push_token", ""));

        inLine(this::startHome);
        assertEquals("sent just now: kept back at start", 1, sent("tok-1"));
        // Backdates the last send by 8 days (8 × 86,400,000 ms), past the seven-day limit, so the
        // next start sends again.
        Prefs.putLong(app, "earnjoy_prefs", "push_update_time", System.currentTimeMillis() - 8 * 86400000L);
        // The earlier home screen is destroyed before a new one starts. tearDown destroys only the
        // latest one.
        home.destroy();
        inLine(this::startHome);
        assertEquals("sent 8 days ago: sent again at start", 2, sent("tok-1"));
        inLine(() -> deliver(newToken("tok-1")));
        assertEquals("a new token is always sent", 3, sent("tok-1"));

        // tok-2 arrives while there is no advertising id. Restoring the id and starting the app
        // must send it exactly once.
        App.getInstance().setGaid(null);
        inLine(() -> deliver(newToken("tok-2")));
        App.getInstance().setGaid("gaid-push");
        home.destroy();
        inLine(this::startHome);
        assertEquals("kept back without an advertising id: sent at the next start", 1, sent("tok-2"));
    }

    @Test
    public void dataMessagesOfEachTypeBecomeNotificationsOnTheirChannels() throws Exception {
        // The path is relative to the working directory, so the test has to run from the module
        // root.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/ic_money.png"));
        // Port 0 takes any free loopback port, and the icon URL reads it back.
        iconServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        iconServer.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        iconServer.start();
        // The handler ignores the path: every request gets the same PNG.
        String icon = "http://127.0.0.1:" + iconServer.getAddress().getPort() + "/push/icon.png";

        deliver(message("msgId", "10", "msgType", "0", "title", "Image", "summary", "Image text", "icon", icon,
                "action", "https://rewards.example/offer"));
        deliver(message("msgId", "11", "msgType", "1", "title", "Default"));
        deliver(message("msgId", "12", "msgType", "2", "title", "Report", "reportDate", "2024-01-02",
                "totalCoins", "30", "yesterdayCoins", "20", "balance", "100", "offers", "4"));
        // launchFlags 0x1 is FLAG_GRANT_READ_URI_PERMISSION, and SEL adds a selector naming
        // another component. The tap must keep the action but drop both.
        deliver(message("msgId", "13", "msgType", "3", "title", "Custom", "summary", "Custom text",
                "action", "intent:#Intent;action=android.intent.action.EARNJOY;launchFlags=0x1;"
                        + "SEL;component=com.example/.Other;end"));
        // Delivery does not wait for the icon download, so the test polls until all four
        // notifications are posted.
        waitFor("four notifications", () -> notification(10) != null && notification(11) != null
                && notification(12) != null && notification(13) != null);

        Notification imageText = notification(10);
        // Channels as asserted here: msgType 0 goes to 1001, 1 to 1003, 2 to 1005, and 3 to 1004.
        assertEquals("1001", imageText.getChannelId());
        assertEquals("Image", imageText.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Image text", imageText.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("downloaded icon", imageText.getLargeIcon());
        assertEquals(R.mipmap.ic_launcher_statusbar, imageText.getSmallIcon().getResId());

        Notification defaultOne = notification(11);
        assertEquals("1003", defaultOne.getChannelId());
        assertEquals("Default", text(inflate(defaultOne.contentView), R.id.custom_title));

        Notification report = notification(12);
        assertEquals("1005", report.getChannelId());
        // The report's fields are in the expanded view, not in contentView.
        View reportView = inflate(report.bigContentView);
        assertEquals("Report", text(reportView, R.id.custom_title));
        assertEquals("2024-01-02", text(reportView, R.id.custom_date));
        assertEquals("100", text(reportView, R.id.custom_balance));

        Notification custom = notification(13);
        assertEquals("1004", custom.getChannelId());
        View customView = inflate(custom.contentView);
        assertEquals("Custom", text(customView, R.id.tv_custom_title));
        assertEquals("Custom text", text(customView, R.id.tv_custom_content));

        // taps: the message's action, SplashActivity without one; no selector or URI grant passes
        Intent offer = tap(imageText);
        assertEquals(Intent.ACTION_VIEW, offer.getAction());
        assertEquals("https://rewards.example/offer", offer.getDataString());
        // The message id arrives as a string but reaches the tapped intent as a long extra.
        assertEquals(10L, offer.getLongExtra("fcm_msg_id", 0));
        assertEquals(SplashActivity.class.getName(), tap(defaultOne).getComponent().getClassName());
        Intent earnjoy = tap(custom);
        assertEquals("android.intent.action.EARNJOY", earnjoy.getAction());
        assertNull(earnjoy.getSelector());
        assertEquals(0, earnjoy.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private Intent tap(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test instead of being declared as a thrown
            // exception.
            throw new AssertionError(e);
        }
        // The activity started by the PendingIntent is recorded on the application, not on any
        // activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
