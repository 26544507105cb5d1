/*
 * Gson mapping for a habit's daily count and timestamps; keys missing from the stored JSON stay 0.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

/**
 * A habit's state for one day, stored as JSON in HabitStatusPrefs.
 */
public class HabitLocalInfo {

    @SerializedName("finish_times")
    public int mFinishTimes;

    @SerializedName("reward_time")
    public long mRewardTime;

    @SerializedName("update_time")
    public long mUpdateTime;
}
