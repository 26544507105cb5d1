/*
 * Keeps user and attribution values in static fields set by init and the setters, then adds them
 * to each event's parameters before logging it to Firebase Analytics. All callers share these
 * fields, so a value set once goes with every later event until it is overwritten.
 */
package app.stats;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

/**
 * The app's analytics client (also called EventTracker). It keeps the user and attribution
 * properties and hands every event, with them, to the analytics service.
 */
public class StatsReporter {
    private static String appId;
    private static String mediaSource;
    private static String campaign;
    private static String userId;
    private static Object userInfo;
    /**
     * -1 means not set; only values of 0 or more are sent.
     */
    private static int finishedCount = -1;

    public static void init(Context context, String statsAppId, String appKey, String source, boolean debug) {
        appId = statsAppId;
        // Only the stats app id and media source are stored here; setMediaSource later replaces
        // the source and sets the campaign.
        mediaSource = source;
    }

    public static void setMediaSource(String source, String sourceCampaign) {
        mediaSource = source;
        campaign = sourceCampaign;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setUserInfo(Object info) {
        userInfo = info;
    }

    public static void setFinishedCount(int count) {
        finishedCount = count;
    }

    public static void reportEvent(Context context, String event) {
        reportEvent(context, event, null);
    }

    public static void reportEvent(Context context, String event, Map<String, Object> args) {
        Bundle bundle = new Bundle();
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                // Every value is sent as text, so 5 becomes "5" and null becomes "null".
                bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // Added after the arguments, so a set value replaces an argument with the same key, such
        // as "user_id".
        putIfSet(bundle, "stats_app_id", appId);
        putIfSet(bundle, "user_id", userId);
        putIfSet(bundle, "media_source", mediaSource);
        putIfSet(bundle, "campaign", campaign);
        if (finishedCount >= 0) {
            bundle.putInt("finished_count", finishedCount);
        }
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    /**
     * Unset (null) values are left out instead of being sent as "null".
     */
    private static void putIfSet(Bundle bundle, String key, String value) {
        if (value != null) {
            bundle.putString(key, value);
        }
    }
}
