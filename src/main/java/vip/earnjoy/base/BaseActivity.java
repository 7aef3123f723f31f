/*
 * Base for the app's activities, covering three things: system bar styling, runtime permission
 * callbacks and screen-state tracking. Bar colours are looked up by resource name with a "_day"
 * suffix and applied only on API levels that support them. On KitKat the code instead uses
 * translucent bars plus fitsSystemWindows. Permission results pass from onRequestPermissionsResult
 * through EasyPermissions into the granted and denied callbacks, which end in overridable hooks. A
 * ScreenReceiver registered in onCreate and removed in onDestroy turns screen and home/recents
 * broadcasts into onScreenOn, onScreenOff and onHomeKeyPressed, and reports usage time for the
 * last two.
 */
package vip.earnjoy.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.util.List;

import base.common.log.Logger;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import vip.earnjoy.gp.R;
import vip.earnjoy.util.CommonUtils;
import vip.earnjoy.util.DeviceInfo;

public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Per-instance flag; each new activity instance starts with false, and only setWhatsAppShared
     * changes it.
     */
    private boolean whatsAppShared = false;

    /**
     * Replaces all four paddings, so any padding set in the layout is lost on API 19+. Left and
     * right become 0; top and bottom become the status and navigation bar heights when requested,
     * else 0. Below KitKat the view is left untouched.
     */
    protected void applyWindowInsetsPadding(View view, boolean applyTop, boolean applyBottom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.setPadding(0, applyTop ? DeviceInfo.getStatusBarHeight() : 0,
                    0, applyBottom ? DeviceInfo.getNavigationBarHeight() : 0
            );
        }
    }


    /**
     * On Lollipop and later the layout extends under both bars and the bars are tinted by colour
     * name. On KitKat only the translucent flags are set and the names are ignored; below KitKat
     * nothing changes. Pair it with applyWindowInsetsPadding or setFitsSystemWindowsCompat so
     * content is not drawn under the bars.
     */
    protected void applySystemUi(String statusBarColor, String navBarColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
            setBarColorsFromNames(statusBarColor, navBarColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Looks up the colour resource named name + "_day" in this package; for example, "accent"
     * resolves R.color.accent_day. getIdentifier returns 0 when no such resource exists, and the
     * method then returns 0, which as a colour is fully transparent.
     */
    protected int getDayColor(String name) {
        int resId = getResources().getIdentifier(name + "_day", "color", getPackageName());
        return resId > 0 ? getResources().getColor(resId) : 0;
    }

    /**
     * A null or empty name gives colour 0 without a lookup, so passing "" makes that bar
     * transparent rather than keeping its current colour.
     */
    protected void setBarColorsFromNames(String statusBarColor, String navBarColor) {
        int statusColor = 0;
        if (!TextUtils.isEmpty(statusBarColor)) {
            statusColor = getDayColor(statusBarColor);
        }
        int navColor = 0;
        if (!TextUtils.isEmpty(navBarColor)) {
            navColor = getDayColor(navBarColor);
        }
        setBarColors(statusColor, navColor);
    }

    /**
     * Does nothing below Lollipop, where the window has no navigation bar colour API.
     */
    protected void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Sets the status bar and then the navigation bar colour.
     */
    protected void setBarColors(int statusColor, int navColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(statusColor);
        }
        setNavigationBarColor(navColor);
    }


    /**
     * Empty hook for subclasses, run first when permissions are granted, with the same request
     * code.
     */
    public void onPermissionHandled(int requestCode) {

    }

    /**
     * Empty hook for denials that are not permanent; permanent denials show the settings dialog
     * instead.
     */
    public void onPermissionsDenied() {

    }

    /**
     * Acts only on API 19 and 20, the range where applySystemUi uses translucent bars, so the view
     * pads itself for them; later versions leave the view unchanged.
     */
    protected void setFitsSystemWindowsCompat(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            view.setFitsSystemWindows(true);
        }
    }


    public boolean isWhatsAppShared() {
        return whatsAppShared;
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // The hook runs before the log line, for every granted request code.
        onPermissionHandled(requestCode);
        Logger.d("onPermissionsGranted requestCode:" + requestCode);
        switch (requestCode) {
            case 1:
                break;
            case 100:
            case 101:
                break;
        }
    }

    /**
     * Called when permissions are denied. The settings dialog is used with request code 100, the
     * same code handled as granted in onPermissionsGranted().
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // True when the user chose not to be asked again, so a new request would show no prompt;
        // the dialog leads to the app's settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // The rationale is given as an empty string; the title carries the settings message.
            AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(this, "");
            dialogBuilder.setTitle(getString(R.string.permisison_settings_msg));
            dialogBuilder.setPositiveButton(getString(R.string.action_settings));
            dialogBuilder.setNegativeButton(getString(android.R.string.cancel), null);
            dialogBuilder.setRequestCode(100);
            dialogBuilder.build().show();
        } else {
            onPermissionsDenied();
        }
    }

    /**
     * A RESULT_OK for request 11001, the WhatsApp share, marks the share as done; isWhatsAppShared
     * reads that flag and nothing here clears it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first lets hosted fragments still receive their results.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("Base onActivityResult :" + requestCode + " " + resultCode);
        // Any other request code, or a cancelled share, leaves the flag as it was, so an earlier
        // true stays true.
        if (requestCode == 11001 && resultCode == RESULT_OK) {
            setWhatsAppShared(true);
        }
    }

    public void setWhatsAppShared(boolean whatsAppShared) {
        this.whatsAppShared = whatsAppShared;
    }

    /**
     * The same instance must reach unregisterReceiver, so it is created once with the activity.
     */
    protected ScreenReceiver screenReceiver = new ScreenReceiver();

    private class ScreenReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen on and off broadcasts reach only receivers registered at runtime, as this one
            // is.
            if (action.equals(Intent.ACTION_SCREEN_ON)) {
                onScreenOn();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                onScreenOff();

                // Screen off ends a usage period, so the elapsed time is reported after the hook.
                reportAppUsedTime("screen_off");
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //点击Home键
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey") || reason.equals("recentapps")) {
                        onHomeKeyPressed();

                        reportAppUsedTime(reason);
                    }
                }
            }
        }
    }

    /**
     * 用户行为数据统计，仅在app启动后第一次使用有效
     */
    protected void reportAppUsedTime(String src) {
        // lastTime is a timestamp in seconds; 0 means no period is open. Only the first screen-off
        // or home press after it is set reaches the stay-time calculation, and that call resets it
        // to 0. Example: lastTime 1000 and now 1300 give stayTime 300, which is logged.
        if (CommonUtils.lastTime > 0) {
            long currentTime = (System.currentTimeMillis() / 1000);
            long stayTime = currentTime - CommonUtils.lastTime;
            Logger.d("countAppUsedTime stayTime:" + stayTime + " reason:" + src);
            // Periods over one day (86,400 s) return early. Both paths clear lastTime, so the
            // early return is the only difference.
            if (stayTime > 86400L) {
                CommonUtils.lastTime = 0;
                return;
            }
            CommonUtils.lastTime = 0;

        }
    }

    protected void onScreenOn() {

    }

    protected void onScreenOff() {
        Logger.trace();
    }

    protected void onHomeKeyPressed() {
        Logger.trace();
    }

    /**
     * Must be balanced by exactly one unregisterScreenReceiver, because unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    protected void registerScreenReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenReceiver, filter);
    }

    protected void unregisterScreenReceiver() {
        unregisterReceiver(screenReceiver);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy, so the receiver keeps listening while the
        // activity is in the background.
        registerScreenReceiver();
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterScreenReceiver();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to the permission helper, which calls back into onPermissionsDenied()
        // or onPermissionsGranted().
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

}
