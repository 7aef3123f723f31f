package vip.earnjoy.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.sonic.SonicWebViewActivity;

/** The storage permission a page's file input asks for, answered through BaseActivity's callbacks. */
public class BaseActivityTest extends AppTestCase {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private SonicWebViewActivity activity;

    @Before
    public void pageAsksForAFile() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SonicWebViewActivity.class)
                .putExtra("content_url", backend.baseUrl() + "upload.html");
        activity = Robolectric.buildActivity(SonicWebViewActivity.class, intent).setup().get();
        pickFile();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(103, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    private void pickFile() {
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, uris -> { }, null);
    }

    @Test
    public void grantedPermissionLetsTheNextPickOpenThePicker() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        pickFile();
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void permissionDeniedForGoodOffersTheSettingsScreen() {
        // denied while the system would still ask: no settings dialog
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        activity.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // "never ask again"
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        activity.onRequestPermissionsResult(103, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.permisison_settings_msg), shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(100, settings.requestCode);
    }
}
