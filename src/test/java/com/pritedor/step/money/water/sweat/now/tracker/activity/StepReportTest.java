/*
 * Drives the step report end to end, from step-counter sensor events through the bound RunService
 * into the stored daily row and the figures on screen. @Before clears the singletons that would
 * otherwise carry data between tests (the step database, the service's count and the preferences)
 * and registers a step-counter sensor. openReport binds a real RunService instance and opens the
 * report through its static start method. counter sends cumulative sensor readings, and the
 * milestone tests log in a visitor first so that coin rewards can be paid. Milestone flags are
 * read back from the JSON the report stores in the preferences.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.steps.StepDatabase;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepProgressStatus;
import com.prirato.strategy.normal.bean.NormalAssetStock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Calendar;

/** The step report: live count, the figures it shows, the denied permission and the milestones. */
@RunWith(RobolectricTestRunner.class)
public class StepReportTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The sensor manager the report registers with; the tests send readings to its listeners.
     */
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private ActivityController<ReportStepActivity> screen;
    private ReportStepActivity report;

    /**
     * Nulling these static instances makes the next getInstance or access build fresh stores, so
     * no steps or flags survive from earlier tests.
     */
    @Before
    public void freshStores() {
        StepDatabase.sDatabase = null;
        RunService.currentSteps = 0;
        LuckyHealthPrefs.INSTANCE.prefs = null;
        // Without a registered step counter, getDefaultSensor returns none and no readings could
        // be sent.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** Opens the report as the health tab does; Robolectric hands the bound service's binder over. */
    private void openReport(boolean granted) {
        // When it is not granted, the report has to go through its permission request path.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        }
        RunService service = Robolectric.buildService(RunService.class).create().get();
        // Registering the service's binder makes the report's bindService connect to this exact
        // RunService instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RunService.class), service.onBind(null));
        ReportStepActivity.start(app);
        // The report is built from the intent ReportStepActivity.start queued, so its extras are
        // the real ones.
        screen = Robolectric.buildActivity(ReportStepActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        report = screen.get();
        // Idling delivers the service connection, which arrives after setup returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The step counter reports a running total since boot, so only the difference between two
     * readings counts as steps.
     */
    private void counter(int stepsSinceBoot) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{stepsSinceBoot}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    @Test
    public void sensorStepsReachTheReportAndTodaysRow() {
        openReport(true);
        // The first reading of 5000 sets the base; the second adds 5250 − 5000 = 250 steps.
        counter(5000);
        counter(5250);

        assertEquals("250", text(R.id.report_step_value));
        int today = RunService.getTodayDate();
        StepData row = StepDatabase.getInstance(app).queryStepsInRange(today, today).get(0);
        assertEquals(250, row.getStep());
        // The hourly array is indexed by hour of day, so all 250 steps fall in the current hour's
        // slot.
        assertEquals(250, row.getStepsForHour()[Calendar.getInstance().get(Calendar.HOUR_OF_DAY)]);
    }

    @Test
    public void reportShowsGoalDistanceKcalAverageAndHours() {
        openReport(true);
        counter(100);
        // 1100 − 100 gives 1000 steps, which the figures below are computed from.
        counter(1100);

        // With no goal stored, the goal shows its default of 6,000.
        assertEquals("Goal 6,000", text(R.id.report_step_goal));
        // 1000 steps of 70.55 cm (170 cm default height), 60 kg default weight.
        assertEquals("0.71 km", text(R.id.report_step_distance_value));
        // The kcal figure is computed from the same 1000 steps with the default 60 kg.
        assertEquals("43 kcal", text(R.id.report_step_kcal_value));
        // The title is refreshed in onResume, so it is called again to read the current count.
        report.onResume();
        assertEquals("Today: 1,000 steps by hour", text(R.id.step_data_title));

        LuckyHealthPrefs.INSTANCE.setUseUnitCmKg(app, false);
        counter(1110);
        // With imperial units, 1010 steps × 70.55 cm = 712.6 m, which is 0.44 mi.
        assertEquals("0.44 mi", text(R.id.report_step_distance_value));
        report.updateWeekProgress();
        // With only today's row stored, the average equals today's 1010 steps.
        assertEquals("Daily average 1010", text(R.id.report_step_daily_average));
    }

    @Test
    public void aRecreatedReportHoldsOneChartAndOneMilestonePanel() {
        openReport(true);
        // Recreating restores the fragments the screen already holds; each container must still
        // hold exactly one.
        report = screen.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DrinkReportTest.fragmentsIn(report, R.id.report_step_report));
        assertEquals(1, DrinkReportTest.fragmentsIn(report, R.id.report_step_progress_task));
    }

    @Test
    public void deniedPermissionOffersTheSettingsOrAsksAgain() {
        openReport(false);
        // Request code 1000 is what deny() later answers with, so the result is routed back to
        // this request.
        assertEquals(1000, shadowOf(report).getLastRequestedPermission().requestCode);
        shadowOf(report).getNextStartedActivity(); // the system's permission prompt

        // A denial with no rationale available offers the app's system settings page.
        deny();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(report).getNextStartedActivity().getAction());

        // Once the system would explain the permission, the button asks for it again instead.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACTIVITY_RECOGNITION, true);
        // With the rationale flag set, the same positive button asks for the permission again
        // through the system prompt.
        deny();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(report).getNextStartedActivity().getAction());
    }

    /** The user denies in the system's prompt, which answers the request as the platform does. */
    private void deny() {
        // The answer carries the permission name and its denied result in the extras the
        // platform's permission activity returns.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.ACTIVITY_RECOGNITION})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED});
        // The "@android:requestPermissions:" who-string makes the activity treat this as a
        // permission result for request 1000.
        shadowOf(report).internalCallDispatchActivityResult("@android:requestPermissions:", 1000, Activity.RESULT_OK, answer);
    }

    /**
     * Returns the amount of the first asset named "coin", or 0 when the user holds none.
     */
    private double coins() {
        for (NormalAssetStock stock : PriraToManager.getInstance().getAssetStockLiveData().getValue()) {
            if ("coin".equals(stock.getAssetName())) {
                return stock.getAssetAmount();
            }
        }
        return 0;
    }

    /**
     * Milestone flags are stored as JSON in the preferences and parsed back into
     * StepProgressStatus.
     */
    private StepProgressStatus flags() {
        return new Gson().fromJson(LuckyHealthPrefs.INSTANCE.getProgressStepStatus(app), StepProgressStatus.class);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void login() {
        // A visitor account is needed for coin rewards to be paid; both callbacks are ignored.
        PriraToManager.getInstance().registerVisitor(app, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        // Idling lets the registration finish before the report opens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void milestonesAreClaimedOnceADay() {
        login();
        openReport(true);
        counter(1000);
        // 3100 / 6000 is about 52 %, so the 10 % and 50 % milestones are paid, 200 coins in all.
        counter(4100); // 3100 of 6000: the 10 % and 50 % milestones, 100 coins each
        assertEquals(200, coins(), 0);
        assertTrue(flags().mPercent50);
        assertFalse(flags().mPercent75);
        // Right after the claim, the paid badges show as claimed.
        assertEquals(View.INVISIBLE, report.findViewById(R.id.reward_50).getVisibility());
        assertEquals(View.VISIBLE, report.findViewById(R.id.reward_75).getVisibility());

        // 3300 steps reach no new milestone, so the coins stay at 200.
        counter(4300);
        assertEquals(200, coins(), 0);
        // 4600 / 6000 is about 77 %, which passes 75 % and pays 100 more coins.
        counter(5600); // 4600: 75 %
        assertEquals(300, coins(), 0);
        assertTrue(flags().mPercent75);
    }

    @Test
    public void milestoneFlagsResetOnANewDay() {
        login();
        StepProgressStatus yesterday = new StepProgressStatus();
        yesterday.mPercent10 = yesterday.mPercent50 = yesterday.mPercent75 = true;
        // An update time one day earlier makes the stored flags belong to yesterday.
        yesterday.mUpdateTime = System.currentTimeMillis() - 86400000L;
        LuckyHealthPrefs.INSTANCE.setProgressStepStatus(app, new Gson().toJson(yesterday));

        openReport(true);
        counter(1000);
        // 700 / 6000 is about 12 %, so only 10 % is paid; yesterday's flags are cleared, leaving
        // 50 % false.
        counter(1700); // 700: only today's 10 % milestone
        assertEquals(100, coins(), 0);
        assertTrue(flags().mPercent10);
        assertFalse(flags().mPercent50);
    }
}
