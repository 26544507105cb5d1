/*
 * Sensor callbacks go through onCounter, which turns the raw counter into a delta, adds it to the
 * static currentSteps and writes the row. Clients bind through LocalBinder and register keyed
 * listeners that hear each new total. onCounter is synchronized on the service and the listener
 * map is locked on itself; listeners are called from a copy taken outside that map's lock. The
 * date helpers are static, so other classes, such as the hourly chart, compute the same yyyyMMdd
 * keys.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import app.steps.StepDatabase;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Bound service that counts today's steps from the step-counter sensor. The sensor gives the steps
 * since boot; today's row of StepDatabase keeps the boot time ("time"), the sensor value of the last
 * write ("stepofboot") and whether the phone rebooted today ("hasreboot"), so a new service or a
 * reboot goes on from the stored total. Each event writes the day total and the current hour's
 * column, then the listeners hear (steps, goal).
 */
public class RunService extends Service implements SensorEventListener {

    /** Today's steps, for readers without a binding. */
    public static volatile int currentSteps;

    private final LocalBinder binder = new LocalBinder();
    /**
     * Keyed by strings the callers choose, so a caller replaces its own earlier listener;
     * LinkedHashMap keeps the registration order for notification.
     */
    private final Map<String, StepDataListener> listeners = new LinkedHashMap<>();
    private SensorManager sensorManager;
    private long startTime;
    /**
     * The yyyyMMdd day that currentSteps belongs to; when it differs from today, a new day has
     * begun.
     */
    private int day;
    /** Sensor value of the last event; -1 until this service heard one. */
    private int lastCounter = -1;
    /**
     * 1 once a reboot has been detected today; written to the row on every event.
     */
    private int hasReboot;

    public class LocalBinder extends Binder {
        public RunService getService() {
            return RunService.this;
        }
    }

    /** yyyyMMdd of a time, e.g. 20240627. */
    public static int getDateInt(long millis) {
        // Locale.US keeps the digits ASCII for parseInt; the date is taken in the device's default
        // time zone, and the resulting numbers sort in date order.
        return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis)));
    }

    /**
     * Same value as getDateInt under another name.
     */
    public static int getDateIndex(long millis) {
        return getDateInt(millis);
    }

    public static int getTodayDate() {
        return getDateInt(System.currentTimeMillis());
    }

    /**
     * Same value as getTodayDate under another name.
     */
    public static int getTodayDateInt() {
        return getTodayDate();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startTime = System.currentTimeMillis();
        // hasReboot is carried over, so a reboot flagged earlier today stays flagged in later
        // writes.
        day = getTodayDate();
        StepData row = todayRow(day);
        currentSteps = row == null ? 0 : row.getStep();
        hasReboot = row == null ? 0 : row.getHasReboot();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without a sensor service or a step-counter sensor no listener is registered, and the
        // count stays at the stored value.
        Sensor counter = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        if (counter != null) {
            sensorManager.registerListener(this, counter, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events whose sensor is null are still taken as counter readings.
        if (event.sensor != null && event.sensor.getType() != Sensor.TYPE_STEP_COUNTER) {
            return;
        }
        // The counter arrives as a float and is truncated to an int.
        onCounter((int) event.values[0]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private StepData todayRow(int date) {
        List<StepData> rows = StepDatabase.getInstance(this).queryStepsInRange(date, date);
        return rows == null ? null : rows.get(0);
    }

    private synchronized void onCounter(int counter) {
        StepDatabase db = StepDatabase.getInstance(this);
        int today = getTodayDate();
        // Boot time in whole seconds: wall clock minus time since boot. It stays about the same
        // from event to event until a reboot, so a stored value more than 60 s away below means
        // the phone restarted.
        int bootTime = (int) ((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
        if (today != day) {
            // A new day starts from 0; the steps since the last event count for it.
            day = today;
            currentSteps = 0;
            hasReboot = 0;
            startTime = System.currentTimeMillis();
        }
        int delta;
        // Within one service life the delta is just the counter's change: a reading of 5230 after
        // 5200 adds 30.
        if (lastCounter >= 0) {
            delta = counter - lastCounter;
        } else {
            // The first event of this service compares the reading with the stored row to decide
            // how much is new.
            StepData row = todayRow(today);
            if (row == null || row.getTime() == 0) {
                // Nothing counted today yet: this reading is the offset.
                delta = 0;
            } else if (counter < row.getTotalOfBoot() || Math.abs(bootTime - row.getTime()) > 60) {
                // Rebooted since the last write: the sensor started again from 0.
                delta = counter;
                // A stored counter of 8000 and a reading of 120 adds all 120, since the steps
                // before the reboot are already in the total.
                hasReboot = 1;
            } else {
                // Same boot: only the steps taken while no service was listening are added, so a
                // stored 8000 and a reading of 8150 adds 150.
                delta = counter - row.getTotalOfBoot();
            }
        }
        // A counter that went backwards during this service's life also means a reboot, so the
        // whole reading counts as new.
        if (delta < 0) {
            delta = counter;
            hasReboot = 1;
        }
        // Stored before the write, so the next event measures from this reading.
        lastCounter = counter;
        currentSteps += delta;
        // Tries an update first; when no row for today was updated, a new row is inserted and
        // today's weight, height and goal are saved for it.
        if (db.updateStepRecord(today, currentSteps, bootTime, counter, hasReboot, false) <= 0) {
            db.insertStepRecord(today, currentSteps, bootTime, counter, hasReboot);
            db.saveTodayRecord(today, db.loadWeight(), db.loadHeight(), db.loadTarget());
        }
        // Listeners run while the service's lock is still held, so a listener that blocks delays
        // the next event.
        notifyListeners(currentSteps, db.loadTarget());
    }

    private void notifyListeners(int steps, int target) {
        List<StepDataListener> copy;
        synchronized (listeners) {
            // Copying under the lock lets listeners add or remove themselves while being notified.
            copy = new ArrayList<>(listeners.values());
        }
        for (StepDataListener listener : copy) {
            listener.onStepDataChanged(steps, target);
        }
    }

    /**
     * Alias of setStepListener.
     */
    public void addDataListener(String key, StepDataListener listener) {
        setStepListener(key, listener);
    }

    /** A null listener removes the one under the key. */
    public void setStepListener(String key, StepDataListener listener) {
        synchronized (listeners) {
            if (listener == null) {
                listeners.remove(key);
            } else {
                listeners.put(key, listener);
            }
        }
    }

    /** Today's steps (0 once the day has changed since the last event). */
    public int getStepCount() {
        // After midnight and before the first event of the new day, currentSteps still holds
        // yesterday's total, so 0 is returned instead.
        return day == getTodayDate() ? currentSteps : 0;
    }

    public int getCurrentStep() {
        return getStepCount();
    }

    /** When counting started: the service's start, or midnight's first event. */
    public long getStartTime() {
        return startTime;
    }
}
