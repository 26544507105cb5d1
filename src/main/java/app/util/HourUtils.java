/*
 * Reads calendar fields through a fresh Calendar on each call and maps Calendar's Sunday-first
 * week to a Monday-first scale of 1 to 7.
 */
package app.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar fields of now or of a date, in local time. Days of the week run 1 (Monday) to 7 (Sunday),
 * the same in all three day-of-week helpers: the step report's bars start on day 7 (Sunday), and the
 * drink chart's week on day 1.
 */
public class HourUtils {
    public static int currentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getDayOfWeek() {
        return dayOfWeekOf(new Date());
    }

    public static int getWeekDayIndex() {
        return getDayOfWeek();
    }

    public static int dayOfWeekOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar gives Sunday 1 to Saturday 7: Sunday gives (1+5)%7+1 = 7, Monday (2+5)%7+1 = 1
        // and Saturday (7+5)%7+1 = 6.
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    /** Days in the month; month runs 1 to 12. */
    public static int getDaysInMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear drops the current time fields, so only the year and the month (less 1, as Calendar
        // months start at 0) count; a leap-year February gives 29.
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
