package vip.earnjoy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Base of the app's tests: one backend stand-in for the whole run, on a free loopback port, with the
 * three base-URL settings pointing at it before App.onCreate first reads them (the API singletons
 * keep the first URL they read, so every test class extends this one).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        // backend is static, so the server starts once per run and later test classes reuse it and
        // its URLs.
        if (backend == null) {
            // Port 0 lets the system choose a free port.
            backend = new BackendServer(0);
            backend.start();
            System.setProperty("earnjoy.api.url", backend.baseUrl());
            System.setProperty("earnjoy.rewards.url", backend.baseUrl());
            System.setProperty("earnjoy.ads.url", backend.adsUrl());
        }
    }

    /**
     * As on a device, the app's external files lie under the external storage (the FileProvider's
     * external-path); FileProvider caches its roots statically, while each test has its own folders.
     */
    @Before
    public void deviceStorageLayout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Makes the folder three levels above the app's external files folder the external storage
        // root, so the FileProvider's external-path covers the app's files.
        ShadowEnvironment.setExternalStorageDirectory(app.getExternalFilesDir(null).getParentFile().getParentFile().getParentFile().toPath());
        // sCache is FileProvider's private static cache of path roots; clearing it makes the next
        // lookup use this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper (and lets background threads work) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Fails the test after 10 seconds of real time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(0);
            try {
                // A real sleep gives background threads time to deliver their results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the final condition check left posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
