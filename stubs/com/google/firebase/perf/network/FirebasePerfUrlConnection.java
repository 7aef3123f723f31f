package com.google.firebase.perf.network;

/**
 * Stand-in for Firebase Performance's URL connection wrapper (Google service, cannot run here):
 * measures nothing and hands the connection back as it was given.
 */
public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
