/*
 * Helpers that put the health tab into a known state. user() signs in a user, clears static state
 * left by earlier tests, adds a step counter sensor, grants the activity permission and connects
 * the app's step service. counter() feeds step counter readings through the shadowed sensor
 * manager. The remaining helpers find the health tab, the guide overlay currently on screen, and
 * the text of a TextView or TickerView. user() must run before counter(), because it adds the
 * sensor that counter() looks up.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.habit.HabitTesting;
import app.steps.StepDatabase;

/** The health tab as a logged-in user sees it, with the phone's step counter and the reward server. */
public class HealthTesting {

    /** A logged-in user with this many coins whose step counter is connected; the first-run guides done. */
    public static Application user(int coins) {
        Application app = RuntimeEnvironment.getApplication();
        WithdrawTesting.user(coins, 0);
        // Static state is reset here (habits, the cached step database and RunService's current
        // steps) so that nothing from an earlier test carries into this one.
        HabitTesting.fresh();
        StepDatabase.sDatabase = null;
        RunService.currentSteps = 0;
        // Registers a step counter sensor with the shadow SensorManager; without it,
        // getDefaultSensor in counter() would find no sensor.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        // Builds a real RunService and registers its binder, so that a bindService call for
        // RunService from the app connects to this instance.
        RunService service = Robolectric.buildService(RunService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class),
                service.onBind(null));
        return app;
    }

    public static void guidesDone(Context context) {
        app.prefs.LuckyHealthPrefs prefs = app.prefs.LuckyHealthPrefs.INSTANCE;
        // Flags all four guides as done so that no guide overlay covers the tab.
        prefs.setKeyShowDrinkGuide(context, true);
        prefs.setKeyShowStepGuide(context, true);
        prefs.setKeyShowHealthGuide(context, true);
        prefs.setKeyShowCoinGuide(context, true);
    }

    /** The phone's step counter reports its total since boot. */
    public static void counter(int stepsSinceBoot) {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Sends a single reading of the total steps since boot to every registered listener, then
        // drains the looper so the UI updates before it returns.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{stepsSinceBoot}).build());
        HomeTesting.idle();
    }

    public static HealthFragment health(HomeActivity home) {
        return (HealthFragment) HomeTesting.tab(home, R.id.menu_health);
    }

    /** The first-run guide on screen, or null. */
    public static ViewGroup guide(HomeActivity home) {
        ViewGroup decor = (ViewGroup) home.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            // The guide overlay is a nested class added directly to the decor view, so it is found
            // by the ending of its class name; the loop stops at the first match.
            if (child.getClass().getName().endsWith("GuideBuilder$Overlay")) {
                return (ViewGroup) child;
            }
        }
        return null;
    }

    public static String guideText(HomeActivity home) {
        // The first child of the overlay holds the guide's text; this call needs a guide to be on
        // screen, since guide() returns null otherwise.
        return ((TextView) guide(home).getChildAt(0)).getText().toString();
    }

    public static String text(View view) {
        // Any view that is not a TextView is treated as a TickerView; passing some other kind of
        // view throws ClassCastException.
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : String.valueOf(((com.robinhood.ticker.TickerView) view).getText());
    }
}
