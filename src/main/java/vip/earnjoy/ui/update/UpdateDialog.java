/*
 * Shows an update prompt and sends the positive button down one of two update paths. The
 * constructor sets up and wires the views, fills in the texts, then keeps apkPath for onClick.
 * With an empty apkPath the button opens the app's store listing. Otherwise it asks the system to
 * install the local APK, and if that fails it opens a fixed web page. Every click the dialog
 * listens to ends by dismissing it.
 */
package vip.earnjoy.ui.update;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.common.log.Logger;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.gp.R;

public class UpdateDialog extends Dialog implements View.OnClickListener {

	private TextView positiveButton;
	private TextView negativeButton;
	private View closeButton;
	private TextView contentView;
	private TextView detailView;
	private ImageView iconView;

	private String apkPath;

	public UpdateDialog(Context context, String message, String apkPath) {
		super(context, R.style.DialogTheme);
		// Must run before bindContent, which writes into the view fields that initViews looks up.
		initViews();
		bindContent(message, apkPath);
		this.apkPath = apkPath;
	}

	private void bindContent(String message, String apkPath) {

		String title = getContext().getString(R.string.setting_update_new_version);
		contentView.setText(title);

		// The label uses the same empty-path test that onClick uses to choose the action.
		if (TextUtils.isEmpty(apkPath)) {
			positiveButton.setText(R.string.setting_update_btn_ok);
		} else {
			positiveButton.setText(R.string.setting_update_new_version);
		}
		negativeButton.setText(R.string.setting_update_btn_cancel);

		iconView.setImageResource(R.drawable.ic_upgrade);

		// A null or empty message hides the detail line, so no blank gap is left.
		if (message == null || message.equals("")) {
			detailView.setVisibility(View.GONE);
		} else {
			detailView.setText(message);
			detailView.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		setContentView(R.layout.dialog_setting_base);

		positiveButton = (TextView) findViewById(R.id.dialog_btn_positive);
		negativeButton = (TextView) findViewById(R.id.dialog_btn_negtive);
		contentView = (TextView) findViewById(R.id.dialog_content);
		detailView = (TextView) findViewById(R.id.dialog_detail);
		closeButton = findViewById(R.id.dialog_btn_close);

		iconView = (ImageView) findViewById(R.id.dialog_title_icon);

		int baseTextColor = getContext().getResources().getColor(R.color.base_text_day);
		negativeButton.setBackgroundResource(R.drawable.dialog_btn_gray_bg);
		negativeButton.setTextColor(baseTextColor);
		contentView.setTextColor(baseTextColor);
		detailView.setTextColor(baseTextColor);

		positiveButton.setOnClickListener(this);
		negativeButton.setOnClickListener(this);
		// The negative button is styled and wired but hidden, so only the positive and close
		// buttons are shown.
		negativeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only the positive button starts an update; the close button goes straight to dismiss.
		if (id == R.id.dialog_btn_positive) {
			if (TextUtils.isEmpty(apkPath)) {
				openStore();
			} else {
				installLocal(apkPath);
			}
		}
		dismiss();
	}

	private void openStore() {
		String pkg = getContext().getPackageName();
		try {
			// Targets the Play Store app directly. If no app handles this, startActivity throws
			// and the catch opens the same listing as a web page.
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + pkg));
			intent.setPackage("com.android.vending");
			// NEW_TASK lets startActivity work even when the dialog's context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			getContext().startActivity(intent);
		} catch (Exception ex) {
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + pkg + "&hl=en"));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			getContext().startActivity(intent);
		}
	}

	private void installLocal(String apkPath) {
		// installApk returns true once the installer screen is launched, not when installation
		// finishes.
		if (CommonUtils.installApk(getContext(), apkPath)) {
			Logger.w("doLocalUpdate successful! ");
		} else {
			Logger.w("doLocalUpdate fail!");
			String url = "https://coinlet.example/gp/CoinletApp/HomeInvite";
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			getContext().startActivity(intent);
		}
	}
}
