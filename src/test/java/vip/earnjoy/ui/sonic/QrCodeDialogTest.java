package vip.earnjoy.ui.sonic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import vip.earnjoy.AppTestCase;
import vip.earnjoy.gp.R;
import vip.earnjoy.ui.home.EarnjoyActivity;
import vip.earnjoy.ui.splash.SplashActivity;

/** QR share: the page's qrshare:// link shows the QR code of its URL. */
public class QrCodeDialogTest extends AppTestCase {

    @Test
    public void qrShareShowsTheCodeOfTheUrlAndNothingWithoutOne() throws Exception {
        // The splash screen hands over the intent it starts, so the home screen is built with the
        // same extras the launcher flow gives it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        EarnjoyActivity home = Robolectric.buildActivity(EarnjoyActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        WebView web = (WebView) home.findViewById(R.id.web_view);

        // The url parameter arrives percent-encoded and must reach the dialog decoded. Returning
        // true means the link is handled here and the web view does not load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "qrshare://?url=https%3A%2F%2Fshare.example%2Finvite%3Fc%3D7&title=Invite&icon="));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QrCodeDialog && dialog.isShowing());
        assertEquals("Invite", ((TextView) dialog.findViewById(R.id.qr_code_title)).getText().toString());
        assertEquals("no icon given", View.GONE, dialog.findViewById(R.id.qr_code_icon).getVisibility());
        // The shown bitmap itself is decoded, so the test checks what a scanner would read.
        Bitmap code = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.qr_code_image)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)));
        assertEquals("https://share.example/invite?c=7", new QRCodeReader().decode(image).getText());

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "qrshare://?title=Invite"));
        // The latest dialog is unchanged, so a link without url shows no new dialog.
        assertSame("no URL, no dialog", dialog, ShadowDialog.getLatestDialog());
    }
}
