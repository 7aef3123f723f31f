package com.tencent.sonic.sdk;

import android.content.Context;

/**
 * Stand-in for VasSonic's runtime (the library is not served in a usable form): a small working
 * replacement that keeps the host's context and lets the engine write its log through the host.
 */
public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    /** Writes one line of the engine's log; level is an android.util.Log level. */
    public abstract void log(String tag, int level, String message);
}
