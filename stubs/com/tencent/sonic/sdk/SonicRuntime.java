package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Stand-in for VasSonic's runtime (the library is not served in a usable form): a small working
 * replacement that lets the engine write its log through the host.
 */
public abstract class SonicRuntime {

    /**
     * The context is ignored in this stub, unlike VasSonic, whose runtime keeps it.
     */
    public SonicRuntime(Context context) {
    }

    /** Writes one line of the engine's log; level is an android.util.Log level. */
    public abstract void log(String tag, int level, String message);
}
