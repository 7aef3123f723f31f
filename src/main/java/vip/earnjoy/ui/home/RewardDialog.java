/*
 * Shows the reward amount with one button in a dialog. Any click closes it, and only the reward
 * button notifies the listener.
 */
package vip.earnjoy.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import vip.earnjoy.gp.R;

public class RewardDialog extends Dialog implements View.OnClickListener {

    RewardListener listener;

    /**
     * The listener is set after the layout is built; no click can arrive before the constructor
     * returns.
     */
    public RewardDialog(Context context, float reward, RewardListener listener) {
        super(context, R.style.DialogTheme);

        showReward(reward);
        this.listener = listener;
    }

    private void showReward(float reward) {
        setContentView(R.layout.dialog_install_reward);

        ((TextView) findViewById(R.id.reward_money)).setText(String.valueOf(reward));
        findViewById(R.id.reward_btn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.reward_btn) {
            confirmReward();
        }
        // Runs for every click, so only the reward button reaches the listener, yet any click
        // closes the dialog.
        dismiss();
    }

    private void confirmReward() {
        dismiss();
        if (null != listener) {
            listener.onConfirm();
        }
    }

   /**
    * Package-private; EarnjoyActivity implements it to reload its page after a confirm.
    */
   interface RewardListener {
        void onConfirm();
    }
}
