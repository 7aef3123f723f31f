package vip.earnjoy.ui.sonic;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import vip.earnjoy.gp.R;
import vip.earnjoy.image.GlideApp;
import vip.earnjoy.util.QrCode;

/**
 * Shows the QR code of a share URL under its title and icon; the icon is hidden when none is
 * given.
 */
public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context, String url, String title, String icon) {
        // Touching outside the dialog dismisses it.
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_qr_code);
        setCanceledOnTouchOutside(true);

        // The same size is used for both sides, so the code is drawn square.
        int size = context.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
        Bitmap qrCode = QrCode.createQrCode(url, size, size);
        ((ImageView) findViewById(R.id.qr_code_image)).setImageBitmap(qrCode);
        ((TextView) findViewById(R.id.qr_code_title)).setText(title);

        ImageView iconView = (ImageView) findViewById(R.id.qr_code_icon);
        // A null icon is hidden too.
        if (TextUtils.isEmpty(icon)) {
            iconView.setVisibility(View.GONE);
        } else {
            // Glide ties this load to the given context, so it stops with that screen.
            GlideApp.with(context).load(icon).into(iconView);
        }
    }
}
