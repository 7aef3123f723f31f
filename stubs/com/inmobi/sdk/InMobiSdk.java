/*
 * Stand-in for the InMobi ad SDK (not served): set-up. It keeps the account and log level it is
 * given and asks no server; banners answer from what a test serves them.
 */
package com.inmobi.sdk;

import android.content.Context;

import org.json.JSONObject;

public final class InMobiSdk {

    public enum LogLevel {
        NONE, ERROR, DEBUG
    }

    private static LogLevel logLevel = LogLevel.NONE;
    private static String accountId;

    private InMobiSdk() {
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void init(Context context, String account, JSONObject consent) {
        accountId = account;
    }
}
