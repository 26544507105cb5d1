/*
 * Gson mapping for the walk habit's daily count, the steps already rewarded and the update time;
 * absent keys read as 0.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

/**
 * The walk habit's state for one day, stored as JSON in HabitStatusPrefs.
 */
public class HabitStepInfo {

    @SerializedName("finish_times")
    public int mFinishTimes;

    @SerializedName("steps_rewarded")
    public int mStepsRewarded;

    @SerializedName("update_time")
    public long mUpdateTime;
}
