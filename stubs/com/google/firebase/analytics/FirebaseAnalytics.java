package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Analytics (a hosted analytics service, not rebuilt): user properties are
 * kept in memory, and every event is written to the log with them instead of being uploaded.
 */
public class FirebaseAnalytics {
    private static final String TAG = "Analytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void setUserProperty(String name, String value) {
        // Firebase clears a property set to null; this map keeps the null entry.
        userProperties.put(name, value);
    }

    public synchronized void logEvent(String name, Bundle params) {
        Log.i(TAG, name + " " + params + " " + userProperties);
    }
}
