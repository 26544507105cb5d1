package com.adjust.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the Adjust SDK 4.x (an attribution service, not rebuilt). After start the first
 * attribution (the network below) is handed to the config's listener on the main thread, as the SDK
 * does after its first session. Sessions and events are only logged.
 */
public class Adjust {
    private static final String TAG = "Adjust";
    private static AdjustConfig config;

    /** The network that the attribution service reports for this install; a caller sets it before the app starts. */
    public static String network = "Organic";

    public static void onCreate(final AdjustConfig adjustConfig) {
        // The Adjust SDK refuses a config with an invalid app token or environment and ignores a
        // second onCreate; this stub takes any config, every time.
        config = adjustConfig;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adjustConfig.attributionListener != null) {
                    AdjustAttribution attribution = new AdjustAttribution();
                    attribution.network = network;
                    attribution.campaign = "";
                    attribution.clickLabel = "";
                    adjustConfig.attributionListener.onAttributionChanged(attribution);
                }
            }
        });
    }

    public static void onResume() {
        log("session resumed");
    }

    public static void onPause() {
        log("session paused");
    }

    public static void trackEvent(AdjustEvent event) {
        log("event " + event.eventToken + " " + event.callbackParameters);
    }

    private static void log(String message) {
        if (config != null && config.logLevel.compareTo(LogLevel.INFO) <= 0) {
            Log.i(TAG, message);
        }
    }
}
