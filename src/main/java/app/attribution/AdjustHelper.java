/*
 * Sets up the Adjust SDK and spreads its attribution results through the app. initAdjust registers
 * an attribution listener, then forwards activity resume and pause to Adjust. On attribution, the
 * listener reports how long it took, stores the media source via updateMediaSource and, for invite
 * installs, saves the invite id and binds the inviter. updateMediaSource writes the source to
 * LuckyHealthPrefs, then reads it back and pushes it to StatsReporter and Firebase Analytics.
 * trackEvent turns a parameter map into Adjust callback parameters.
 */
package app.attribution;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.stats.StatsReporter;
import app.util.Logger;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.prirato.bridge.PriraToManager;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Adjust相关帮助类
 */
public class AdjustHelper {
    /**
     * The body is empty, so calls have no effect.
     */
    public static void reportLaunchDelay(Context ctx, double duration) {
    }

    /**
     * Each call builds a new config and registers another set of lifecycle callbacks on the
     * application.
     */
    public static void initAdjust(final Application application) {
        AdjustConfig config = new AdjustConfig(application, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION);
        // 提前记录时间戳
        final long startTime = System.currentTimeMillis();
        // The duration is the time in milliseconds from this setup to the attribution callback;
        // for example, setup at 1000 and a callback at 4500 give 3500.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                long duration = System.currentTimeMillis() - startTime;
                EventReport.reportAdjustAttribution(application, duration);
                String network = adjustAttribution.network;
                String campaign = adjustAttribution.campaign;
                String clickLabel = adjustAttribution.clickLabel;
                // The media source is stored and pushed to the reporters before the invite check,
                // for every network value including null.
                updateMediaSource(application, network, campaign);
                // Only the "user_invite" network stores the click label as the invite id, which is
                // written before bindInviter is called.
                if ("user_invite".equals(network)) {
                    LuckyHealthPrefs.INSTANCE.setAfInviteId(application, clickLabel);
                    PriraToManager.getInstance().bindInviter(application);
                }
            }
        });
        // Limits SDK logging to warnings and above.
        config.setLogLevel(LogLevel.WARN);
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Adjust tracks sessions from these resume and pause calls, so every activity of
                // the application reports them.
                Adjust.onResume();
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    /**
     * 事件打点
     */
    public static void trackEvent(String eventToken, HashMap<String, Object> params) {
        // A null map is treated as empty, so the event is still sent, with no callback parameters.
        if (params == null) {
            params = new HashMap<>();
        }
        AdjustEvent event = new AdjustEvent(eventToken);
        if (params != null && !params.isEmpty()) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            Iterator<Map.Entry<String, Object>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> item = iterator.next();
                if (item != null) {
                    // Values become strings by concatenation: 3 becomes "3", and a null value
                    // becomes "null".
                    event.addCallbackParameter(item.getKey(), item.getValue() + "");
                }
            }
        }
        Adjust.trackEvent(event);
    }

    /**
     * 初始化推广数据
     */
    public static void updateMediaSource(Context context, String type, String campaign) {
        //只有Organic 到adjust 的类型是"Organic"
        if ("Organic".equalsIgnoreCase(type)) {
            // Any casing such as "organic" or "ORGANIC" is stored as "Organic"; every other value,
            // null included, is stored as given.
            LuckyHealthPrefs.INSTANCE.setAfMediaSource(context, "Organic");
        } else {
            LuckyHealthPrefs.INSTANCE.setAfMediaSource(context, type);
        }
        // Reading the stored value back gives StatsReporter and Firebase the same string.
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context);
        // StatsReporter is initialised again on every media source update, with the current
        // source.
        StatsReporter.init(context, "YOUR_STATS_APP_ID", "YOUR_STATS_APP_KEY", mediaSource, false);
        StatsReporter.setMediaSource(mediaSource, campaign);
        //上报媒介信息到firebase
        FirebaseApp.initializeApp(context);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        firebaseAnalytics.setUserProperty("adjust_media_source", mediaSource);
        Logger.log("AdjustHelper", "=== updateMediaSource Success ===");
    }
}
