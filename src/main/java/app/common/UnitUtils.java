/*
 * Turns steps into distance and calories: heightToStepLength gives the step length,
 * calculateCalorie multiplies it by the step count, converts centimeters to kilometers and scales
 * by weight, and toKcal and kmToMile convert results for display.
 */
package app.common;

import java.util.Locale;

/**
 * Step math of the step report: step length in cm from the height, distance, calories and the time
 * since counting started.
 */
public class UnitUtils {

    /** A step is about 0.415 of the body height; both in cm. */
    public static float heightToStepLength(float heightCm) {
        // E.g. a height of 170 cm gives a step of 70.55 cm.
        return heightCm * 0.415f;
    }

    public static float toKilometers(float centimeters) {
        return centimeters / 100000f;
    }

    public static float kmToMile(float km) {
        return km * 0.621371f;
    }

    /** Small calories burnt walking: weight (kg) x distance (km) x 1036. */
    public static float calculateCalorie(float weightKg, float stepLengthCm, int steps) {
        // E.g. 60 kg, 70 cm and 10000 steps: 700000 cm is 7 km, and 60 x 7 x 1036 = 435120, which
        // toKcal turns into 435.12.
        return weightKg * toKilometers(stepLengthCm * steps) * 1036f;
    }

    public static float toKcal(float calorie) {
        return calorie / 1000f;
    }

    public static long elapsedSince(long startMillis) {
        // Clamped at 0, so a start in the future gives 0 rather than a negative time.
        return Math.max(System.currentTimeMillis() - startMillis, 0);
    }

    /** "1d 2h", "2h 5m", "5m 3s" or "30s": the two largest units of a duration in ms. */
    public static String formatDuration(long millis) {
        // Each unit is truncated from the one before; e.g. 93784000 ms gives s 93784, m 1563, h
        // 26, d 1, shown as "1d 2h".
        long s = millis / 1000, m = s / 60, h = m / 60, d = h / 24;
        if (d > 0) {
            return String.format(Locale.US, "%dd %dh", d, h % 24);
        } else if (h > 0) {
            return String.format(Locale.US, "%dh %dm", h, m % 60);
        } else if (m > 0) {
            return String.format(Locale.US, "%dm %ds", m, s % 60);
        }
        return String.format(Locale.US, "%ds", s);
    }
}
