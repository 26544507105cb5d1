/*
 * Sends four analytics events that bracket the SDK's register and refresh calls. Each method
 * writes a debug log line and then passes an event name to StatsReporter, along with a map of
 * values for every event except register start. AegisHelper calls these in start/end pairs around
 * its SDK calls and supplies the elapsed time as duration.
 */
package app.aegis;

import android.content.Context;

import app.stats.StatsReporter;
import app.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class AegisEventReport {

    public static void reportRegisterEnd(Context context,
                                         boolean isSuccess,
                                         int code,
                                         String errorMsg,
                                         long duration) {
        Logger.d("EventReport", "aegisRegisterEnd(aegis_register_end), result: " + isSuccess +
                ", errorCode: " + code + ", errorMsg: " + errorMsg +
                ", duration: " + duration);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("res_bool", isSuccess);
        eventValues.put("err_code", code);
        eventValues.put("msg", errorMsg);
        eventValues.put("duration", duration);
        // duration_s is whole seconds by integer division, so 2500 ms reports 2 and anything under
        // 1000 ms reports 0.
        eventValues.put("duration_s", duration / 1000);

        StatsReporter.reportEvent(context, "aegis_register_end", eventValues);
    }

    public static void reportRegisterStart(Context context) {
        Logger.d("EventReport", "aegisRegisterStart(aegis_register_start)");
        // Register start carries no values, unlike refresh start, which records its scene.
        StatsReporter.reportEvent(context, "aegis_register_start");
    }

    public static void reportRefreshEnd(Context context,
                                        boolean isSuccess,
                                        int code,
                                        String errorMsg,
                                        long duration,
                                        String scene) {
        Logger.d("EventReport", "aegisRefreshEnd(aegis_refresh_end), result: " + isSuccess +
                ", errorCode: " + code + ", errorMsg: " + errorMsg +
                ", duration: " + duration +
                ", scene: " + scene);

        // Same keys as register end, plus scene.
        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("res_bool", isSuccess);
        eventValues.put("err_code", code);
        eventValues.put("msg", errorMsg);
        eventValues.put("duration", duration);
        eventValues.put("duration_s", duration / 1000);
        // scene lets this end event be matched with the refresh start event that carried the same
        // value.
        eventValues.put("scene", scene);

        StatsReporter.reportEvent(context, "aegis_refresh_end", eventValues);
    }

    public static void reportRefreshStart(Context context, String scene) {
        Logger.d("EventReport", "aegisRefreshStart(aegis_refresh_start), scene: " + scene);

        Map<String, Object> eventValues = new HashMap<>();
        eventValues.put("scene", scene);

        StatsReporter.reportEvent(context, "aegis_refresh_start", eventValues);
    }

}
