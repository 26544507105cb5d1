/*
 * Wraps the SDK's device registration and status refresh with analytics and an alert screen. init
 * and refreshStatus each report a start event and time the SDK call from just before it is made.
 * When the listener fires, they report an end event with the elapsed milliseconds and forward the
 * result to the optional caller listener. On failure, both also call triggerAlertCheck, which
 * posts to the UI thread and opens AegisAlertActivity only when isAegisEnabled finds the feature
 * switched on in remote config for this install's media source.
 */
package app.aegis;

import android.content.Context;
import android.text.TextUtils;

import app.config.ConfigStore;
import app.prefs.LuckyHealthPrefs;
import app.util.Logger;
import app.util.ThreadUtils;

import com.drarotec.sdk_oversea.api.AegisSDK;
import com.pritedor.step.money.water.sweat.now.tracker.activity.AegisAlertActivity;

import org.json.JSONObject;

public class AegisHelper {

    public static void triggerAlertCheck(Context context) {
        showAlertIfEnabled(context);
    }

    /**
     * Uses auto retry and no caller listener.
     */
    public static void initDefault(Context context) {
        init(context, true, null);
    }

    public static void init(final Context context, boolean autoRetry, final AegisSDK.AegisListener callback) {
        Logger.d("AegisHelper", "init, autoRetry: " + autoRetry);
        AegisEventReport.reportRegisterStart(context);
        // Taken before the SDK call so the reported duration covers the whole registration round
        // trip; it is final so the anonymous listener can read it.
        final long startTime = System.currentTimeMillis();
        AegisSDK.InitConfig initConfig = new AegisSDK.InitConfig();
        initConfig.setAegisSignKey("YOUR_AEGIS_SIGN_KEY");
        initConfig.setAegisApiKey("YOUR_AEGIS_API_KEY");
        initConfig.setSMKey("YOUR_AEGIS_SM_KEY");
        initConfig.setAutoRetry(autoRetry);
        // The media source comes from saved prefs; isAegisEnabled looks up the same value as its
        // config key.
        initConfig.setMediaSource(LuckyHealthPrefs.INSTANCE.getAfMediaSource(context));
        initConfig.setDebugMode(false);
        AegisSDK.getInstance().init(context, initConfig, new AegisSDK.AegisListener() {
            @Override
            public void onFail(int code, String msg, String channel, String version) {
                Logger.d("AegisHelper", "init onFail, code: " + code + ", msg: " + msg);
                AegisEventReport.reportRegisterEnd(context,
                        false,
                        code,
                        msg,
                        System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onFail(code, msg, channel, version);
                }
                // Runs after the caller's listener, so the alert check follows any handling the
                // caller does for the failure.
                triggerAlertCheck(context);
            }

            @Override
            public void onSuccess(String s) {
                Logger.d("AegisHelper", "init onSuccess: " + s);
                // Success is reported with code 0 and an empty message.
                AegisEventReport.reportRegisterEnd(context,
                        true,
                        0,
                        "",
                        System.currentTimeMillis() - startTime);
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }
        });
    }

    /**
     * Reads a JSON object from remote config keyed by media source, and falls back to the
     * "default" key when the source is absent. For example, {"default":true,"x":false} gives false
     * for source x and true for any other source. An empty config, a missing key or JSON that
     * fails to parse all give false, and Errors are caught as well as Exceptions.
     */
    public static boolean isAegisEnabled(Context context) {
        String aegisEnableStr = ConfigStore.getInstance().getAegisConfig();
        if (TextUtils.isEmpty(aegisEnableStr)) {
            return false;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(aegisEnableStr);
                String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context);
                if (jsonObject.has(mediaSource)) {
                    return jsonObject.optBoolean(mediaSource, false);
                } else {
                    return jsonObject.optBoolean("default", false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } catch (Error e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * scene goes into both the start and end events so the two can be paired.
     */
    public static void refreshStatus(final Context context, final String scene, final AegisSDK.AegisListener callback) {
        Logger.d("AegisHelper", "refresh, scene: " + scene);
        AegisEventReport.reportRefreshStart(context, scene);
        final long startTime = System.currentTimeMillis();
        AegisSDK.getInstance().refreshDeviceStatus(context, new AegisSDK.AegisListener() {
            @Override
            public void onFail(int code, String msg, String channel, String version) {
                Logger.d("AegisHelper", "refreshDeviceStatus onFail, code: " + code + ", msg: " + msg);
                AegisEventReport.reportRefreshEnd(context,
                        false,
                        code,
                        msg,
                        System.currentTimeMillis() - startTime,
                        scene);
                if (callback != null) {
                    callback.onFail(code, msg, channel, version);
                }
                triggerAlertCheck(context);
            }

            @Override
            public void onSuccess(String s) {
                Logger.d("AegisHelper", "refreshDeviceStatus onSuccess: " + s);
                AegisEventReport.reportRefreshEnd(context,
                        true,
                        0,
                        "",
                        System.currentTimeMillis() - startTime,
                        scene);
                if (callback != null) {
                    callback.onSuccess(s);
                }
            }
        });
    }

    /**
     * Both the config check and the activity start run inside the task posted to the UI thread.
     */
    public static void showAlertIfEnabled(final Context context) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isAegisEnabled(context)) {
                    AegisAlertActivity.start(context);
                }
            }
        });
    }

}
