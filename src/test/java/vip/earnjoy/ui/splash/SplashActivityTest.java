package vip.earnjoy.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.service.EarnjoyService;
import vip.earnjoy.ui.home.EarnjoyActivity;

public class SplashActivityTest extends AppTestCase {

    /** The launcher's intent opens the splash, which hands over to the home screen and closes. */
    @Test
    public void launcherOpensHomeWithItsPageAndService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The manifest's launcher entry has to be the splash.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).create();
        // create alone is enough, because the splash hands over and finishes there.
        assertTrue(splash.get().isFinishing());
        splash.destroy();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(EarnjoyActivity.class.getName(), started.getComponent().getClassName());
        // The splash's intent is passed on with its extras.
        ActivityController<EarnjoyActivity> home = Robolectric.buildActivity(EarnjoyActivity.class, started).setup();
        WebView webView = home.get().findViewById(R.id.web_view);
        // the Sonic session loads the home page through its client
        assertEquals("https://www.rewards-home.example", shadowOf(webView).getLastLoadedUrl());
        assertNotNull(shadowOf(webView).getJavascriptInterface("sonic"));

        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(EarnjoyService.class.getName(), service.getComponent().getClassName());
        // getServiceInfo throws unless the service is declared in the manifest.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, EarnjoyService.class), 0));
        // This test has no tearDown, so it closes the screen itself.
        home.pause().stop().destroy();
    }
}
