/*
 * Hosts the quiz screen. It reads the quiz id, enter mode, google id and comma-separated ad ids
 * from the launching Intent and places a BrainEarnFragment in the container. Back presses go to
 * the fragment's tryExit, so an unfinished quiz can ask before closing. The question and result
 * fragments read googleId directly to decide whether results are submitted and coins are shown.
 */
package vip.earnjoy.ui.brainearn;

import android.os.Bundle;
import android.view.View;

import vip.earnjoy.base.BaseActivity;
import vip.earnjoy.gp.R;

public class BrainEarnActivity extends BaseActivity {

    private BrainEarnFragment brainEarnFragment;
    int enterMode;

    String googleId;

    String adIds;

    @Override
    public void onBackPressed() {
        // While the fragment exists, super.onBackPressed is never called; the fragment finishes
        // the activity itself.
        if (brainEarnFragment != null) {
            brainEarnFragment.tryExit();
        } else {
            super.onBackPressed();
        }
    }

    private int brainEarnId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brain_earn);

        View contentView = findViewById(R.id.layout_root);
        applySystemUi("statusbar_bg", "navigationbar_bg");
        setFitsSystemWindowsCompat(contentView);
        applyWindowInsetsPadding(contentView, true, false);
        applyWindowInsetsPadding(findViewById(R.id.brain_earn_container), false, true);
        enterMode = getIntent().getIntExtra("enter_mode", 0);
        // Falls back to quiz 1 when the extra is missing.
        brainEarnId = getIntent().getIntExtra("extra_brain_earn_id", 1);
        googleId = getIntent().getStringExtra("google_id");
        adIds = getIntent().getStringExtra("ad_ids");
        brainEarnFragment = BrainEarnFragment.newInstance(brainEarnId, enterMode, adIds);
        // replace swaps out any fragment already in the container for this new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.brain_earn_container, brainEarnFragment).commit();
    }
}
