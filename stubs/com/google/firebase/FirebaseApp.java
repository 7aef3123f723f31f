package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (Google service, cannot run here): initializeApp keeps one
 * instance and connects to nothing.
 */
public class FirebaseApp {

    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
