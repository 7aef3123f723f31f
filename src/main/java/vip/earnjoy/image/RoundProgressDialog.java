/*
 * A themed dialog that shows a round progress bar. Progress updates reach the bar only while the
 * dialog is between onStart and onStop, and an optional listener hears back presses before the
 * dialog handles them.
 */
package vip.earnjoy.image;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import vip.earnjoy.gp.R;
import vip.earnjoy.widget.RoundProgressBar;

public class RoundProgressDialog extends AlertDialog {

    private boolean started;
    private RoundProgressBar progressBar;

    private BackPressListener backPressListener;

    public RoundProgressDialog(Context context) {
        super(context, R.style.DialogTheme);
    }

    /**
     * Calls outside the started window are dropped, which also keeps them away from the bar before
     * onCreate has bound it.
     */
    public void setProgress(int progress) {
        if (this.started) {
            this.progressBar.setProgress(progress);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // The listener runs first and the default handling always follows, so the listener cannot
        // stop the dialog's own back behaviour.
        if (backPressListener != null) {
            backPressListener.onBackPressed();
        }
        super.onBackPressed();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.round_progress_dialog);

        this.progressBar = (RoundProgressBar) findViewById(R.id.round_progress);
        setProgress(5);
    }

    public void onStart() {
        super.onStart();
        this.started = true;
    }

    protected void onStop() {
        super.onStop();
        this.started = false;
    }

    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    public interface BackPressListener {
        void onBackPressed();
    }
}
