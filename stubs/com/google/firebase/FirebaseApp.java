package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app entry (a hosted service, not rebuilt): there is no project config,
 * so it holds nothing beyond the context it was started with.
 */
public class FirebaseApp {
    private static FirebaseApp instance;

    /**
     * Firebase returns null without config; never here.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
