package com.tencent.sonic.sdk;

import android.util.Log;

/**
 * Stand-in for VasSonic's engine (the library is not served in a usable form): a small working
 * replacement. One engine per process, made by createInstance; each session it creates loads its
 * URL through the client bound to it, without a local cache.
 */
public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;

    private SonicEngine(SonicRuntime runtime) {
        this.runtime = runtime;
    }

    /** True once createInstance has run. */
    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    /**
     * The config is ignored in this stub, unlike VasSonic, whose engine keeps it for its sessions.
     */
    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    /** Returns a new session for the URL, or null for an empty URL. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || url.length() == 0) {
            runtime.log(SonicSession.TAG, Log.ERROR, "createSession fail: empty url");
            return null;
        }
        SonicSession session = new SonicSession(url, runtime);
        runtime.log(SonicSession.TAG, Log.INFO, "createSession, mode " + sessionConfig.sessionMode + ", url " + url);
        return session;
    }
}
