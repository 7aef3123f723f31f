package vip.earnjoy.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.login.SocialManager;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;

public class AppLifecycleTest extends AppTestCase {

    /** An install link as the share text carries it: the 29-character marker, then 25 coins in 8 Base64 characters. */
    public static final String LINK = "EarnPal Lucky Money Download("
            + Base64.encodeToString("25.0".getBytes(), Base64.NO_WRAP) + ") https://invite.example/r/abc123 now";

    private final Application app = RuntimeEnvironment.getApplication();
    private JsonObject savedCheckList;

    /**
     * Starts the process anew over what is stored, as App.onCreate does (the process-wide singleton
     * first made in an earlier test would otherwise keep that test's context): the stored user is
     * loaded and AppLifecycle starts its work.
     */
    public static void restartApp() throws Exception {
        // Clears AppLifecycle's static instance so the next getInstance builds one for the current
        // application.
        setField(null, "instance", null);
        // Clears the in-memory advertising id so the restart reads it again.
        App.getInstance().setGaid(null);
        SocialManager.getInstance().init(App.getInstance());
        AppLifecycle.init(App.getInstance());
    }

    /** The signed-in user, as sign-in stores it. */
    public static void signIn(String openId) {
        UserInfo user = new UserInfo();
        user.setOpenId(openId);
        user.setUserToken("token-" + openId);
        SocialManager.getInstance().saveUserInfo(App.getInstance(), user);
    }

    /** The launcher starts the home screen, as a tap on the app's icon does. */
    public static EarnjoyActivity launchHome() {
        // The splash only starts home; that intent is taken from the shadow and the home activity
        // built from it.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(EarnjoyActivity.class, home).setup().get();
    }

    public static void copyToClipboard(String text) {
        ((ClipboardManager) App.getInstance().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, text));
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = AppLifecycle.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static JsonObject find(List<JsonObject> records, String key, String value) {
        for (JsonObject r : records) {
            if (r.has(key) && value.equals(r.get(key).getAsString())) {
                return r;
            }
        }
        return null;
    }

    private void storeGaid(String gaid, long ageMs) {
        SharedPrefs.putString(app, "app_ins_config", "gaid", gaid);
        // Backdates the update time by ageMs, so the stored id counts as that old.
        SharedPrefs.putLong(app, "app_ins_config", "gaid_update_time", System.currentTimeMillis() - ageMs);
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.setLongVersionCode(3);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private static boolean installed(JsonObject env, String list, String pkg) {
        for (JsonElement e : env.getAsJsonArray(list)) {
            if (pkg.equals(e.getAsJsonObject().get("name").getAsString())) {
                return e.getAsJsonObject().get("installed").getAsBoolean();
            }
        }
        // Throws instead of returning false, so a package missing from the report fails the test.
        throw new AssertionError(pkg + " not in " + list + ": " + env);
    }

    @After
    public void resetStandIns() {
        AdvertisingIdClient.setAdvertisingId(null);
        FirebaseAnalytics.getInstance(app).clearLoggedEvents();
        if (savedCheckList != null) {
            // Puts back the check list a test changed, since the backend and its data are shared
            // by every test class.
            backend.getData().getAsJsonObject("checkLists").add("vip.earnjoy.gp", savedCheckList);
        }
    }

    @Test
    public void environmentReportUploadsWhatTheCheckListAsksForAndTheListIsKeptThreeHours() throws Exception {
        // Needed to read the network state; the report below gives network type 1, the value of
        // TYPE_WIFI.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("DE");
        install("eu.chainfire.supersu");
        install("org.example.autoclicker");
        install("com.android.chrome");
        install("org.example.cashgame");
        storeGaid("gaid-env", 0);
        signIn("open-env");

        restartApp();
        // Without a cached check list, getVersionInfo stays null while the first fetch runs.
        assertNull("a fetch is under way", AppLifecycle.getInstance(app).getVersionInfo());
        waitFor("environment report", () -> find(backend.getAppEnvs(), "gaid", "gaid-env") != null);

        JsonObject env = find(backend.getAppEnvs(), "gaid", "gaid-env");
        assertEquals("open-env", env.get("googleId").getAsString());
        assertTrue(env.toString(), env.get("isRootDevice").getAsBoolean());
        assertTrue(env.get("hasSuspiciousApps").getAsBoolean());
        assertTrue(installed(env, "popAppCheckResults", "com.android.chrome"));
        assertFalse(installed(env, "popAppCheckResults", "com.whatsapp"));
        assertTrue(installed(env, "watchedAppsCheckResults", "org.example.cashgame"));
        assertFalse(installed(env, "watchedAppsCheckResults", "org.example.rewardapp"));
        // Set as "DE"; the report carries it in lower case.
        assertEquals("de", env.get("simCountryISO").getAsString());
        assertEquals(1, env.get("networkType").getAsInt());
        assertEquals(Build.VERSION.RELEASE, env.get("phoneVersion").getAsString());
        assertEquals(Build.MODEL, env.get("phoneModel").getAsString());
        // Robolectric's system services are in-process binders, not proxies: the service check fires
        assertEquals(4, env.get("parallelDetectType").getAsInt());

        // the server's list changes; a restart within 3 h keeps the cached one, one after 3 h fetches it
        savedCheckList = backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp").deepCopy();
        JsonArray popular = new JsonArray();
        popular.add("com.android.chrome");
        popular.add("org.example.newcomer");
        backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp").add("popularApps", popular);
        restartApp();
        // Within three hours the cached list is returned at once, with no fetch.
        assertNotNull("the cached list is used", AppLifecycle.getInstance(app).getVersionInfo());
        // Three hours and one second ago, just past the age at which the list is fetched again.
        SharedPrefs.putLong(app, "app_ins_config", "apps_update_time",
                System.currentTimeMillis() - 3 * 3600 * 1000L - 1000);
        int uploads = backend.getAppEnvs().size();
        restartApp();
        assertNull("a fetch is under way", AppLifecycle.getInstance(app).getVersionInfo());
        waitFor("report with the new list", () -> {
            List<JsonObject> envs = backend.getAppEnvs();
            return envs.size() > uploads && envs.get(envs.size() - 1).toString().contains("org.example.newcomer");
        });
    }

    @Test
    public void checkListWithoutSuspiciousAppsStillGivesAReport() throws Exception {
        savedCheckList = backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp").deepCopy();
        backend.getData().getAsJsonObject("checkLists").getAsJsonObject("vip.earnjoy.gp").remove("suspiciousApps");
        install("org.example.autoclicker");
        storeGaid("gaid-no-suspicious", 0);
        signIn("open-no-suspicious");

        restartApp();
        // the start's own fetch may still answer with the full list; the one without it finds none
        waitFor("report from the list without suspicious apps", () -> backend.getAppEnvs().stream().anyMatch(
                r -> r.get("gaid").getAsString().equals("gaid-no-suspicious") && !r.get("hasSuspiciousApps").getAsBoolean()));
    }

    @Test
    public void installReportGoesOnceWithTheLinksReferrerTheAdvertisingIdAndTheOpenId() throws Exception {
        AdvertisingIdClient.setAdvertisingId("gaid-install");
        signIn("open-install");
        copyToClipboard(LINK);
        restartApp();
        launchHome();
        waitFor("install report", () -> find(backend.getInstalls(), "gaid", "gaid-install") != null);

        JsonObject report = find(backend.getInstalls(), "gaid", "gaid-install");
        assertEquals(LINK, report.getAsJsonObject("install").get("referrer").getAsString());
        assertEquals("open-install", report.getAsJsonObject("install").get("googleId").getAsString());
        assertEquals("vip.earnjoy.gp", report.get("packageName").getAsString());

        // the next start has all it needs again, but the install was reported already
        int uploads = backend.getAppEnvs().size();
        restartApp();
        launchHome();
        waitFor("the next start's environment report", () -> backend.getAppEnvs().size() > uploads);
        // Only one install report for this id, though the second start had the link, the id and
        // the user again.
        assertEquals(1, reports("gaid-install"));

        // installed anew (data cleared) on the same device: the server refuses the repeat (406) and
        // the app takes that as done
        for (String prefs : new String[]{"app_ins_config", "common_config", "social_prefs"}) {
            app.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().clear().commit();
        }
        signIn("open-install");
        copyToClipboard(LINK);
        restartApp();
        launchHome();
        // Two reports in all means the repeat was sent; the update flag shows the refusal was
        // taken as done.
        waitFor("refused report taken as done", () -> reports("gaid-install") == 2
                && SharedPrefs.getBoolean(app, "app_ins_config", "update", false));
    }

    private static int reports(String gaid) {
        int count = 0;
        for (JsonObject r : backend.getInstalls()) {
            count += gaid.equals(r.get("gaid").getAsString()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void advertisingIdChangedSinceTheLastStartIsReportedAsSuch() throws Exception {
        // The stored id is 73 hours old and differs from the one the advertising client now gives.
        storeGaid("gaid-before", 73 * 3600 * 1000L);
        AdvertisingIdClient.setAdvertisingId("gaid-after");
        signIn("open-vary");

        restartApp();
        waitFor("change report", () -> find(backend.getGaidVaries(), "gaidTo", "gaid-after") != null);

        JsonObject vary = find(backend.getGaidVaries(), "gaidTo", "gaid-after");
        assertEquals("gaid-before", vary.get("gaidFrom").getAsString());
        assertEquals("open-vary", vary.get("googleId").getAsString());
        assertEquals("gaid-after", App.getInstance().getGaid());
    }

    @Test
    public void enterAppGoesToAnalyticsAtMostEveryTwoHours() throws Exception {
        FirebaseAnalytics.getInstance(app).clearLoggedEvents();
        restartApp();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Two launches in a row log enter_app only once.
        Robolectric.buildActivity(SplashActivity.class).setup();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(app);
        List<String> events = new ArrayList<>(analytics.getLoggedEventNames());
        events.removeIf(e -> !e.equals("enter_app"));
        assertEquals(1, events.size());
        assertEquals(SplashActivity.class.getName(), analytics.getLoggedEventParams()
                .get(analytics.getLoggedEventNames().indexOf("enter_app")).getString("activity"));

        // two hours later (the last send time is kept in memory, in seconds)
        Field last = AppLifecycle.class.getDeclaredField("lastSendTime");
        last.setAccessible(true);
        AppLifecycle lifecycle = AppLifecycle.getInstance(app);
        // The last send time is in seconds: 2 * 3600 + 1 = 7201 seconds back, just over two hours.
        last.setLong(lifecycle, last.getLong(lifecycle) - 2 * 3600 - 1);
        Robolectric.buildActivity(SplashActivity.class).setup();
        events = new ArrayList<>(analytics.getLoggedEventNames());
        events.removeIf(e -> !e.equals("enter_app"));
        assertEquals(2, events.size());
    }
}
