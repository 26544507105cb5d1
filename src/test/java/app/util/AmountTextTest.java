/*
 * Plain JUnit checks, with no Android runtime, of how the number and time formatters turn values
 * into text.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountTextTest {
    @Test
    public void amountsAndCash() {
        // Thousands are grouped with commas.
        assertEquals("12,345", NumberFormatter.format(12345));
        assertEquals("1.5", NumberFormatter.formatAmount(1.5));
        assertEquals("0.50", NumberFormatter.formatCash(0.5));
        // 2500 / 1000f is 2.5, and it is printed with no trailing zeros.
        assertEquals("2.5", NumberFormatter.formatFloat(2500 / 1000f));
        assertEquals("10", NumberFormatter.formatInt("10"));
        // Text that is not a number is returned as it is.
        assertEquals("n/a", NumberFormatter.formatInt("n/a"));
    }

    @Test
    public void durations() {
        // 90,061,000 ms is 25 h 1 min 1 s, and hours are not wrapped at 24.
        assertEquals("25:01:01", DateUtils.formatDuration(90061000L));
        // A negative countdown is shown as zero.
        assertEquals("00:00:00", DateUtils.formatCountdown(-5L));
        // 61,000 ms prints only minutes and seconds, with the given unit labels.
        assertEquals("1min 1s", TimeFormatter.formatDuration(61000L, false, "h ", "min ", "s"));
        // 3,605,000 ms is 1 h 0 min 5 s; format keeps the zero minutes.
        assertEquals("1h 0min 5s", TimeFormatter.format(3605000L, false, "h ", "min ", "s"));
    }
}
