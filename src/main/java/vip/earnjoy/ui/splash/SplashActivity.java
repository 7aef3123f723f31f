package vip.earnjoy.ui.splash;

import android.app.Activity;
import android.os.Bundle;

import vip.earnjoy.ui.home.EarnjoyActivity;

/**
 * The launcher: opens the home screen and closes itself.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EarnjoyActivity.start(this);
        // Finishing right after starting the home screen keeps this activity off the back stack,
        // so Back from home does not return here.
        finish();
    }
}
