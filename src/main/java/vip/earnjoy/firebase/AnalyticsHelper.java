/*
 * Logs a Firebase Analytics event after merging the caller's bundle with identity and timing
 * fields: a combined device and user id, a fixed version label and the current time in
 * milliseconds as a string.
 */
package vip.earnjoy.firebase;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;

import vip.earnjoy.device.DeviceInfo;
import vip.earnjoy.bean.UserInfo;
import vip.earnjoy.login.SocialManager;

public class AnalyticsHelper {

    public static void logAnalyticsEvent(Context context, String eventName, Bundle data) {
        if (context == null) {
            return;
        }
        String device_id = DeviceInfo.getDeviceId(context);
        UserInfo ui = SocialManager.getInstance().getUserInfo();
        String open_id = (ui != null && !TextUtils.isEmpty(ui.getOpenId())) ? ui.getOpenId() : "unknown";
        Bundle bundle = new Bundle();
        if (data != null) {
            bundle.putAll(data);
        }
        // These keys are added after putAll, so they overwrite same-named keys from the caller. A
        // user without an open id is reported as deviceId___unknown.
        bundle.putString("user_id", device_id + "___" + open_id);
        bundle.putString("version_code", "V1.2.7");
        bundle.putString("time", String.valueOf(System.currentTimeMillis()));
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }
}
