/*
 * Puts the int into a one-entry map and reports it with the current activity, or the application
 * context when there is none.
 */
package app.event;

import java.util.HashMap;
import java.util.Map;

import app.core.AppContextHolder;
import app.stats.StatsReporter;

/**
 * Logs a named analytics event with one int value (sent under "value") to StatsReporter.
 */
public class EventLogger {

    public static void logEvent(String name, int value) {
        Map<String, Object> args = new HashMap<>();
        args.put("value", value);
        StatsReporter.reportEvent(AppContextHolder.getContext(), name, args);
    }
}
