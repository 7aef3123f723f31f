package vip.earnjoy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import vip.earnjoy.App;
import vip.earnjoy.AppTestCase;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.gp.R;
import vip.earnjoy.social.entities.SocialUser;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.sonic.SonicWebViewFragment;
import vip.earnjoy.ui.splash.SplashActivity;

/** Sign-in, logout and share as the home page asks for them: its URL schemes and its "android" bridge. */
public class SocialManagerTest extends AppTestCase {

    private static final String SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ArrayList<ActivityController<?>> started = new ArrayList<>();
    private HttpServer mediaServer;
    private EarnjoyActivity home;
    private WebView web;

    @After
    public void tearDown() throws Exception {
        RxJavaHooks.reset();
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        // Also run after each test, because @BeforeClass runs only once per class.
        forgetSocialManager();
        if (mediaServer != null) {
            mediaServer.stop(0);
        }
    }

    /** Each test's App.onCreate starts its own SocialManager, as a new process does (a run keeps one otherwise). */
    @BeforeClass
    public static void forgetSocialManager() throws Exception {
        // Reflection clears the static field named "instance". Renaming that field breaks every
        // test here.
        Field instance = SocialManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The home screen's delayed start work (update download, push token) stays out of these jobs. */
    @Before
    public void setUp() {
        // Each request for a computation scheduler gets a new TestScheduler that is never
        // advanced, so delayed work never runs.
        RxJavaHooks.setOnComputationScheduler(s -> new TestScheduler());
    }

    /** The home screen as the launcher opens it, with its page's web view. */
    private void startHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(splash).getNextStartedActivityForResult();
        ActivityController<EarnjoyActivity> controller =
                Robolectric.buildActivity(EarnjoyActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        started.add(controller);
        home = controller.get();
        web = (WebView) home.findViewById(R.id.web_view);
    }

    /** The page navigates to a URL; the app's client takes it. */
    private void page(String url) {
        // true means the app's client takes the URL instead of the web view loading it. Any other
        // result fails the test.
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
    }

    private SonicWebViewFragment bridge() {
        // The page reaches the app through the object registered under the name "android".
        return (SonicWebViewFragment) shadowOf(web).getJavascriptInterface("android");
    }

    private static Intent signInStartedBy(Activity activity) {
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        // Only the Google sign-in action is accepted. Any other started activity fails the test.
        assertEquals(SIGN_IN, next.intent.getAction());
        return next.intent;
    }

    /**
     * Saves a signed-in user directly, without going through Google.
     */
    private static void signIn(String openId) {
        UserInfo user = new UserInfo();
        user.setOpenId(openId);
        user.setAccountType(2);
        user.setUserToken("tok-" + openId);
        SocialManager.getInstance().saveUserInfo(RuntimeEnvironment.getApplication(), user);
    }

    @Test
    public void pageLoginSignsInWithGoogleAndOpensTheLoginUrlWithTheIdToken() {
        startHome();
        page("applogin://");
        // Answers the pending sign-in with a success carrying id token id-tok-1.
        shadowOf(home).receiveResult(signInStartedBy(home), Activity.RESULT_OK,
                GoogleSignInApi.buildSignInResultIntent("g-1", "Ann", "ann@example.com", "id-tok-1", null));

        // The login URL loads only after the result is handled, so the test polls for it.
        waitFor("login url", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("?id_token=id-tok-1"));
        assertEquals("g-1", SocialManager.getInstance().getUserInfo().getOpenId());
        assertEquals("saved", "g-1", SocialUtil.loadLocalUser(app, false).getOpenId());

        // The page can replace the stored open id through the bridge, and the new id is saved
        // locally.
        bridge().syncUserInfo("open-9");
        assertEquals("open-9", SocialUtil.loadLocalUser(app, false).getOpenId());
    }

    @Test
    public void failedSignInToastsAndOfflineLoginStartsNone() {
        startHome();
        page("applogin://");
        Intent request = signInStartedBy(home);
        // A cancelled result with an error status leaves the user signed out, with an empty open
        // id.
        shadowOf(home).receiveResult(request, Activity.RESULT_CANCELED, GoogleSignInApi.buildSignInResultIntent(12501));
        waitFor("failure toast", () -> app.getString(R.string.user_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SocialManager.getInstance().getUserInfo().getOpenId());

        ShadowToast.reset();
        // With no active network, the login URL shows a toast and starts no sign-in.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        page("applogin://");
        assertNull("offline: no sign-in", shadowOf(home).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.network_unable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageLogoutSignsOutAndToasts() {
        signIn("g-out");
        startHome();
        page("applogout://");
        assertFalse(SocialManager.getInstance().isUserLoggedIn(app));
        assertEquals("", SocialUtil.loadLocalUser(app, false).getOpenId());
        assertEquals(app.getString(R.string.user_logout_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageSharesThroughFacebookWhatsAppAndTheChooser() throws Exception {
        startHome();
        page("share://facebook?title=Join&url=https://share.example/f");
        assertEquals(Uri.parse("https://share.example/f"), ((ShareLinkContent) ShareDialog.getLastShownContent()).getContentUrl());

        page("share://whatsapp?title=Join&url=https://share.example/w");
        // While WhatsApp is not installed, only a toast appears.
        assertEquals(app.getString(R.string.whatsapp_no_install), ShadowToast.getTextOfLatestToast());

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.applicationInfo = new android.content.pm.ApplicationInfo();
        whatsApp.applicationInfo.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsApp);
        page("share://whatsapp?title=Join&url=https://share.example/w");
        ShadowActivity.IntentForResult text = shadowOf(home).getNextStartedActivityForResult();
        // Only a result for this request code is expected to flip isShareToWhatsAppSuccess below.
        assertEquals(11001, text.requestCode);
        assertEquals(Intent.ACTION_SEND, text.intent.getAction());
        assertEquals("com.whatsapp", text.intent.getPackage());
        // The shared text is the title, a newline, then the URL.
        assertEquals("Join\nhttps://share.example/w", text.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertFalse(bridge().isShareToWhatsAppSuccess());
        shadowOf(home).receiveResult(text.intent, Activity.RESULT_OK, null);
        assertTrue(bridge().isShareToWhatsAppSuccess());

        // with media and the APK (the downloaded update): both files go to WhatsApp
        File apk = new File(app.getExternalCacheDir(), "update.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The APK is taken from the path App holds. apk=true attaches it only if that file exists.
        App.getInstance().setApkPath(apk.getPath());
        // The thumbnail is downloaded from the loopback server first, so the share starts
        // asynchronously.
        page("share://whatsapp?title=Join&url=https://share.example/m&apk=true&thumb=" + serveMedia() + "/media/clip.png");
        waitFor("media share", () -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent media = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND_MULTIPLE, media.getAction());
        ArrayList<Uri> streams = media.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The downloaded thumbnail comes first, then the APK.
        assertEquals(2, streams.size());
        assertTrue(streams.toString(), streams.get(0).toString().endsWith("clip.png"));
        assertTrue(streams.toString(), streams.get(1).toString().endsWith("update.apk"));

        // any other host: the chooser of every app that takes the text
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        // Two apps take plain text. The chooser carries one as EXTRA_INTENT and the other as an
        // initial intent, in either order, so the packages are compared sorted.
        for (String pkg : new String[]{"com.whatsapp", "com.example.mail"}) {
            ComponentName component = new ComponentName(pkg, pkg + ".Send");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, send);
        }
        page("share://other?title=Join&url=https://share.example/o");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent first = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Intent second = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("Join\nhttps://share.example/o", first.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("com.example.mail,com.whatsapp", String.join(",",
                new java.util.TreeSet<>(java.util.Arrays.asList(first.getPackage(), second.getPackage()))));

        // type 6 (no page host names it): the link is copied
        SocialUser link = new SocialUser();
        // For this type, the link travels in the access token field.
        link.setAccessToken("https://share.example/c");
        SocialManager.getInstance().share(home, 6, link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://share.example/c", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.link_copied), ShadowToast.getTextOfLatestToast());
    }

    /** A media host on a loopback port: any path answers a small PNG. */
    private String serveMedia() throws Exception {
        // Reads the PNG from a path relative to the module root, as the push test does.
        byte[] png = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("src/main/res/drawable/ic_money.png"));
        // Port 0 takes any free loopback port. The server is stopped in tearDown.
        mediaServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mediaServer.createContext("/", ex -> {
            ex.sendResponseHeaders(200, png.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(png);
            }
        });
        mediaServer.start();
        return "http://127.0.0.1:" + mediaServer.getAddress().getPort();
    }
}
