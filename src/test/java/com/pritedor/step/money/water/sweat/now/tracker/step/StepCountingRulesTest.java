/*
 * Runs the step service against a shadow step-counter sensor and the step database. counter sends
 * a since-boot total to the registered listeners. The service turns that total into today's steps
 * by subtracting a stored offset, carries the offset across service restarts, and treats a total
 * below the stored one as a reboot. The last test writes hour columns straight into table_step to
 * check how getStepsForHour turns running totals into steps per hour.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import app.steps.StepDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/** The rules under the live step count: the sensor's boot offset, reboots, day rows and hours. */
@RunWith(RobolectricTestRunner.class)
public class StepCountingRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Today's date as the int key that rows are stored under.
     */
    private final int today = RunService.getTodayDate();

    @Before
    public void freshStores() {
        // The static database and step count outlive a test; clearing them keeps one test's rows
        // and count out of the next.
        StepDatabase.sDatabase = null;
        RunService.currentSteps = 0;
        // Robolectric's sensor manager has no step counter unless one is added, and the service
        // needs one to register with.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
    }

    /** The phone's step counter reports its total since boot. */
    static void counter(int stepsSinceBoot) {
        // Goes to every registered listener, so the service must be created before the first call.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                .setValues(new float[]{stepsSinceBoot}).build());
    }

    /**
     * Reads the single row for a date; get(0) throws if that day has none.
     */
    private StepData row(int date) {
        return StepDatabase.getInstance(app).queryStepsInRange(date, date).get(0);
    }

    @Test
    public void bootOffsetCarriesOverRestartsAndRebootsCount() {
        ServiceController<RunService> first = Robolectric.buildService(RunService.class).create();
        // The first reading is the baseline: 1000 counts as 0, and 1050 then counts as 50.
        counter(1000);
        assertEquals(0, first.get().getStepCount());
        counter(1050);
        assertEquals(50, first.get().getStepCount());
        first.destroy();

        // Same boot, new service: goes on from the stored sensor value.
        ServiceController<RunService> second = Robolectric.buildService(RunService.class).create();
        // The new service starts at 50 from the stored row. 1080 then gives 80, still against the
        // 1000 baseline, with no reboot flagged.
        assertEquals(50, second.get().getStepCount());
        counter(1080);
        assertEquals(80, second.get().getStepCount());
        assertEquals(0, row(today).getHasReboot());
        second.destroy();

        // Rebooted: the sensor restarted from 0, so all of its steps are new.
        RunService third = Robolectric.buildService(RunService.class).create().get();
        // 20 is below the stored 1080, so it counts as a reboot: 80 + 20 = 100, the boot total
        // becomes 20 and the reboot flag is set to 1.
        counter(20);
        assertEquals(100, third.getStepCount());
        assertEquals(100, row(today).getStep());
        assertEquals(20, row(today).getTotalOfBoot());
        assertEquals(1, row(today).getHasReboot());
    }

    @Test
    public void aNewDayStartsFromZeroAndKeepsYesterdaysRow() {
        int yesterday = RunService.getDateInt(System.currentTimeMillis() - 86400000L);
        int bootTime = (int) (System.currentTimeMillis() / 1000);
        // Yesterday's row holds 500 steps and must be left unchanged.
        StepDatabase.getInstance(app).insertStepRecord(yesterday, 500, bootTime, 1000, 0);

        RunService service = Robolectric.buildService(RunService.class).create().get();
        counter(1100);
        counter(1130);

        // 1130 − 1100 = 30, so the first reading of the new day is today's baseline, not
        // yesterday's stored sensor value.
        assertEquals(30, service.getStepCount());
        assertEquals(30, row(today).getStep());
        assertEquals(500, row(yesterday).getStep());
    }

    @Test
    public void hourColumnsTurnIntoStepsPerHour() {
        // Running day totals as the writes of hours 3, 5 and 9 left them (hour 9 below the sum).
        ContentValues values = new ContentValues();
        values.put("date", 20200101);
        values.put("hour_3", 100);
        values.put("hour_5", 250);
        values.put("hour_9", 240);
        SQLiteDatabase db = StepDatabase.getInstance(app).getWritableDatabase();
        db.insert("table_step", null, values);
        db.close();

        // Steps per hour are the change in the running total. Hour 3 is 100, hour 4 has no write
        // and is 0, and hour 5 is 250 − 100 = 150. Hour 9, at 240, is below 250, so it gives 0
        // rather than a negative count.
        Object[] hours = row(20200101).getStepsForHour();
        assertEquals(100, hours[3]);
        assertEquals(0, hours[4]);
        assertEquals(150, hours[5]);
        assertEquals(0, hours[9]);
    }
}
