/*
 * Formats dates with a fixed US locale in the default time zone, and durations as hour, minute and
 * second counts with unit texts that the caller gives.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates by pattern and durations as unit texts ("1h 2min 3s").
 */
public class TimeFormatter {
    public static String formatDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String format(long millis, String pattern) {
        return formatDate(millis, pattern);
    }

    /**
     * A duration in ms as hours, minutes and seconds with the given unit texts. Leading zero units
     * are left out unless showZeroUnits is set (61000 ms gives "1min 1s").
     */
    public static String formatDuration(long millis, boolean showZeroUnits, String hourUnit,
                                        String minuteUnit, String secondUnit) {
        // Negative durations count as 0.
        long seconds = Math.max(millis, 0) / 1000;
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        StringBuilder sb = new StringBuilder();
        if (showZeroUnits || hours > 0) {
            sb.append(hours).append(hourUnit);
        }
        // Once hours are shown, minutes follow even when they are 0: 3605000 ms gives "1h 0min
        // 5s".
        if (showZeroUnits || sb.length() > 0 || minutes > 0) {
            sb.append(minutes).append(minuteUnit);
        }
        // Seconds are always appended, so 0 ms gives "0s".
        return sb.append(seconds % 60).append(secondUnit).toString();
    }

    public static String format(long millis, boolean showZeroUnits, String hourUnit,
                                String minuteUnit, String secondUnit) {
        return formatDuration(millis, showZeroUnits, hourUnit, minuteUnit, secondUnit);
    }
}
