package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Analytics (Google service, cannot run here): logEvent sends nothing, it
 * keeps each event name and a copy of its parameters so a test can read them.
 */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private final List<String> eventNames = new ArrayList<>();
    private final List<Bundle> eventParams = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        eventNames.add(name);
        eventParams.add(params == null ? null : new Bundle(params));
    }

    /** Test-only: the names of the events logged so far, oldest first. */
    public synchronized List<String> getLoggedEventNames() {
        return new ArrayList<>(eventNames);
    }

    /** Test-only: the parameters of the events logged so far, in the order of their names. */
    public synchronized List<Bundle> getLoggedEventParams() {
        return new ArrayList<>(eventParams);
    }

    /** Test-only: forgets the events logged so far. */
    public synchronized void clearLoggedEvents() {
        eventNames.clear();
        eventParams.clear();
    }
}
