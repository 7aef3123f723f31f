package vip.earnjoy.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.api.ApiManager;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.data.network.entity.BaseUserVo;
import vip.earnjoy.gp.R;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;

/** The coin notification that EarnjoyService keeps for the signed-in user. */
public class EarnjoyServiceTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<EarnjoyActivity> home;

    @After
    public void tearDown() {
        if (home != null) {
            home.destroy();
        }
    }

    private Notification coinNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(20191010);
    }

    /** Starts the service with the intent the home screen sends when the program starts. */
    private void startFromHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        home = Robolectric.buildActivity(EarnjoyActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        // Robolectric records a started service but does not run it, so the service is built and
        // started here with the home screen's own intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EarnjoyService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(EarnjoyService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void signedInUserGetsTheOngoingCoinNotificationWithTheServerBalance() {
        startFromHome();
        assertNull("no signed-in user, no notification", coinNotification());
        // Destroyed before the next start so that only one home screen is live.
        home.destroy();

        // toBlocking waits until the server has the check-in before the user is saved locally.
        ApiManager.getInstance().checkIn(new BaseUserVo("open-coin")).toBlocking().first();
        UserInfo user = new UserInfo();
        user.setOpenId("open-coin");
        SocialManager.getInstance().saveUserInfo(app, user);
        // the stand-in answers the balance under its lock, so the placeholder is read first
        synchronized (backend) {
            startFromHome();
            assertEquals("Updating...", coinText());
        }
        waitFor("balance", () -> String.valueOf(backend.getCoins("open-coin")).equals(coinText()));
        // The server holds 20 coins for this account after check-in.
        assertEquals("20", coinText());

        Notification notification = coinNotification();
        assertEquals("1006", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

        // Cleared so that the next recorded service start comes from the refresh click.
        shadowOf(app).clearStartedServices();
        View view = notification.contentView.apply(app, new FrameLayout(app));
        view.findViewById(R.id.user_coin_fresh).performClick();
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(EarnjoyService.class.getName(), refresh.getComponent().getClassName());
        // The refresh button restarts the service with command 100.
        assertEquals("refresh command", 100, refresh.getIntExtra("command", 0));

        try {
            notification.contentIntent.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals("android.intent.action.EARNJOY", open.getAction());
        // The implicit action must resolve to SplashActivity, which forwards to the home page with
        // its content URL.
        assertEquals(SplashActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, open).setup().get();
        Intent page = shadowOf(splash).getNextStartedActivity();
        assertEquals(EarnjoyActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://www.rewards-home.example", page.getStringExtra("content_url"));
    }

    private String coinText() {
        Notification notification = coinNotification();
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(R.id.user_coin)).getText().toString();
    }
}
