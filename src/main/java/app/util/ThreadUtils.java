/*
 * Sends Runnables to one Handler bound to the main Looper. runOnUiThread and its alias may run the
 * work at once. Every other method posts it to the main queue, optionally after a delay, so it
 * runs after the current main-thread task.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread (also called DelayHandler).
 */
public class ThreadUtils {
    /**
     * Bound to the main looper whatever thread loads the class.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs at once when called on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the work runs inline, in order with the caller's code; from other
        // threads it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnMainThread(Runnable runnable) {
        runOnUiThread(runnable);
    }

    /** Always posts, so the work runs after the caller's own code has returned. */
    public static void runOnMain(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }

    public static void postUiDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
