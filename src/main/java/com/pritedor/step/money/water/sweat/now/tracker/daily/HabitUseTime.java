/*
 * Gson mapping of the stored use-time record; a missing task_list leaves mTaskList null rather
 * than empty.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Today's use-time offers, stored as JSON in HabitStatusPrefs daily_use_time_info.
 */
public class HabitUseTime {

    @SerializedName("current_time")
    public long mCurrentTime;

    @SerializedName("task_list")
    public List<UseTimeItem> mTaskList;
}
