/*
 * Resets static state so that each Robolectric test runs against its own application. fresh()
 * nulls the cached prefs of several stores so they are not reused from an earlier application, and
 * clears singletons either directly or, where the field is not reachable, by reflection. It also
 * reopens ButterKnife's click gate, then initializes the offer wall manager on the current
 * application and drains the main looper. Tests call it before building any activity.
 */
package app.habit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.limit.LimitRewardViewModel;
import app.limit.LimitTimeStore;
import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.prefs.PushStatePrefs;
import bs.coin.CoinViewModel;

/**
 * The app keeps its prefs and managers in statics, which outlive one test's application: each
 * test starts them again on its own application, as App.onCreate does.
 */
public class HabitTesting {

    public static Application fresh() {
        try {
            HabitStatusPrefs.INSTANCE.prefs = null;
            LuckyHealthPrefs.INSTANCE.prefs = null;
            PushStatePrefs.INSTANCE.prefs = null;
            LimitTimeStore.instance.prefs = null;
            LimitRewardViewModel.instance = null;
            HabitConfigCache.instance = null;
            // ButterKnife's click gate is re-opened by a post that an ended test's looper never ran.
            Field gate = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            gate.setAccessible(true);
            gate.set(null, true);
            // These two singletons have their instance field reached by reflection and set to
            // null.
            for (Class<?> type : new Class<?>[]{OfferWallManager.class, CoinViewModel.class}) {
                Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test at once instead of letting state leak into
            // it.
            throw new AssertionError(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Because this comes after the reset, getInstance builds a new manager and ties it to this
        // application.
        OfferWallManager.getInstance().init(app);
        idle();
        return app;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
