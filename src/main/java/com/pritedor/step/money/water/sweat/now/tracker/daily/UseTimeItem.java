/*
 * Holds only the offer id, mapped by Gson from the key id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily;

import com.google.gson.annotations.SerializedName;

/**
 * One use-time offer of HabitUseTime, by offer id.
 */
public class UseTimeItem {

    @SerializedName("id")
    public long mId;
}
