/*
 * A single shared clock giving wall-clock milliseconds since the epoch, for comparing against
 * offer times.
 */
package base.core;

/**
 * The clock the SDK compares offer times with.
 */
public class TimeProvider {

    private static final TimeProvider instance = new TimeProvider();

    public static TimeProvider getInstance() {
        return instance;
    }

    public long getCurrentTime() {
        return System.currentTimeMillis();
    }
}
