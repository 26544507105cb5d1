/*
 * Gson-mapped fields of one habit config entry; the annotations fix the JSON keys, so the Java
 * names may differ from them.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the habit config array (ConfigStore.getHabitConfigs). mInterval is the interval in
 * ms between two rewards of a habit or the drink task, and the step interval for "walk"; mTotals
 * is how many rewards establish a habit.
 */
public class HabitConfig {

    @SerializedName("name")
    public String name;

    @SerializedName("task_id")
    public String task_id;

    @SerializedName("double_task_id")
    public String double_task_id;

    @SerializedName("reward")
    public int mReward;

    @SerializedName("max_times")
    public int mMaxTimes;

    @SerializedName("totals")
    public int mTotals;

    /**
     * Gson reads a JSON number here; a missing key leaves 0.
     */
    @SerializedName("interval")
    public long mInterval;
}
