package vip.earnjoy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The README's start command (not part of the default test run):
 * mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the program as Android does, with the backend stand-in running: App from the manifest, the
 * launcher's intent, the activities and services it starts; runs past the 2 s start work and prints
 * what the screen shows.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity shown = null;
        // Follows every activity the previous one started until none is left; the splash, for one,
        // starts home and finishes.
        while (next != null) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.resolveActivity(app.getPackageManager()).getClassName()).asSubclass(Activity.class), next).create();
            // An activity that finished during onCreate is destroyed rather than shown, so shown
            // ends as the last activity that stayed open.
            if (controller.get().isFinishing()) {
                controller.destroy();
            } else {
                shown = controller.start().postCreate(null).resume().visible().get();
            }
            next = shadowOf(app).getNextStartedActivity();
        }
        StringBuilder services = new StringBuilder();
        // Services started during launch are created and started here, since the test runner does
        // not start them itself.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                    .create().startCommand(0, 1);
            services.append(' ').append(service.getComponent().getClassName());
        }
        // Three seconds of real time in 50 ms steps moves the looper past the 2 s start work and
        // lets background threads answer.
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        System.out.println("backend:  " + backend.baseUrl());
        System.out.println("activity: " + shown.getClass().getName());
        print(shown.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:   " + dialog.getClass().getName());
            print(dialog.getWindow().getDecorView());
        }
        System.out.println("services:" + services);
    }

    private static void print(View view) {
        // Hidden views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text:     " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("web view: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // The instanceof check also guards the cast, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
