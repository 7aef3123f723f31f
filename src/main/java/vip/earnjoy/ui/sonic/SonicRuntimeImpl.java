package vip.earnjoy.ui.sonic;

import android.content.Context;
import android.util.Log;

import com.tencent.sonic.sdk.SonicRuntime;

import base.common.log.Logger;

/**
 * The app's runtime for the Sonic engine: the engine's log goes to the app's log.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public void log(String tag, int level, String message) {
        // Levels are android.util.Log constants. VERBOSE, DEBUG and any other value go to debug.
        switch (level) {
            case Log.ERROR:
                Logger.e(tag + " " + message);
                break;
            case Log.WARN:
                Logger.w(tag + " " + message);
                break;
            case Log.INFO:
                Logger.i(tag + " " + message);
                break;
            default:
                Logger.d(tag + " " + message);
                break;
        }
    }
}
