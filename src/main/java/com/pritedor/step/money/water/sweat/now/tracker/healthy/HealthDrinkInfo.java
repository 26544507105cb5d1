/*
 * Holds one drinking-water tracking record mapped by Gson: drink and reward timestamps, a progress
 * value with add and subtract counters, half and full completion flags, and a last-update time.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthDrinkInfo implements Serializable {

    @SerializedName("drink_time")
    public long mDrinkTime;// 喝水时间

    @SerializedName("reward_time")
    public long mRewardTime;// 奖励时间


    // 当前进度
    @SerializedName("capacity_current")
    public int mCapacityCurrent = 0;

    // 当前增加次数
    @SerializedName("add_times")
    public int mCurrentAddTimes = 0;

    // 当前减少次数
    @SerializedName("sub_times")
    public int mCurrentSubTimes = 5;


    // 50%完成
    @SerializedName("achieve_half")
    public boolean mAchieveHalf = false;


    // 100%完成
    @SerializedName("achieve_total")
    public boolean mAchieveTotal = false;


    @SerializedName("last_update_time")
    public long mLastUpdateTime;// 最后更新时间


    @Override
    public String toString() {
        // The text lists only the two timestamps and the three counters; the completion flags and
        // mLastUpdateTime are left out, and the counter entries have no separator between them.
        return "{" +
                ", mDrinkTime='" + mDrinkTime + '\'' +
                ", mRewardTime='" + mRewardTime + '\'' +
                "mCapacityCurrent='" + mCapacityCurrent + '\'' +
                "mCurrentAddTimes='" + mCurrentAddTimes + '\'' +
                "mCurrentSubTimes='" + mCurrentSubTimes + '\'' +
                '}';
    }

}
