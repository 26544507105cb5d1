/*
 * Computes local-midnight bounds with Calendar in the default time zone. It formats durations and
 * dates with a fixed US locale, so the digits don't follow the device language. Each group of
 * alias methods shares one implementation.
 */
package app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day boundaries in local time and countdown texts (also called DateUtil).
 */
public class DateUtils {
    /**
     * Compares year and day of year in the default time zone, so 23:59 and 00:01 of the next day
     * differ although they are two minutes apart.
     */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Today 00:00:00.000. */
    public static long getStartOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static long startOfToday() {
        return getStartOfToday();
    }

    /**
     * The end of a day: dayOffset days after today; -1 (what every caller passes) and 0 are today,
     * so the result is the coming midnight.
     */
    public static long getEndOfDay(int dayOffset) {
        Calendar c = Calendar.getInstance();
        // Starts from today's midnight, so only whole days are added.
        c.setTimeInMillis(getStartOfToday());
        // Offset 2 adds 3 days and gives the end of the day after tomorrow; negative offsets count
        // as 0.
        c.add(Calendar.DAY_OF_YEAR, Math.max(dayOffset, 0) + 1);
        return c.getTimeInMillis();
    }

    public static long getDayEndMillis(int dayOffset) {
        return getEndOfDay(dayOffset);
    }

    public static long getDayBoundaryMillis(int dayOffset) {
        return getEndOfDay(dayOffset);
    }

    /** "HH:mm:ss" of a duration in ms (hours may pass 24; negative counts as 0). */
    public static String formatDuration(long millis) {
        // Example: 90061000 ms is 90061 s, which gives "25:01:01".
        long seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public static String formatCountdown(long millis) {
        return formatDuration(millis);
    }

    public static String formatTime(long millis) {
        return formatDuration(millis);
    }

    /** "yyyy-MM-dd" of a time in ms. */
    public static String formatDate(long millis) {
        // Uses the default time zone and builds a new formatter per call.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(millis));
    }
}
