/*
 * Holds step-tracking state mapped by Gson and Serializable: an update timestamp plus boolean
 * flags named for step-count bands and for reaching fractions of the step goal.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HealthStepInfo implements Serializable {

    @SerializedName("step_update_time")
    public long mStepUpdateTime;// 计步更新时间


    /**
     * Each flag starts false. Gson leaves it false when its key is missing, because the implicit
     * no-argument constructor runs the field initialisers.
     */
    @SerializedName("step_less_one_thousand")
    public boolean mLessOneThousand = false;


    @SerializedName("step_less_two_thousand")
    public boolean mLessTwoThousand = false;


    @SerializedName("step_more_one_thousand")
    public boolean mMoreOneThousand = false;

    // 50%步数目标
    @SerializedName("achieve_half")
    public boolean mAchieveHalf = false;

    // 70%步数目标
    @SerializedName("achieve_seventy_percent")
    public boolean mAchieveSeventyPercent = false;

    // 100%步数目标
    @SerializedName("achieve_total")
    public boolean mAchieveTotal = false;

    @Override
    public String toString() {
        // Unlike the other health records, this text covers every field of the class.
        return "{" +
                "mStepUpdateTime='" + mStepUpdateTime + '\'' +
                ", mLessOneThousand='" + mLessOneThousand + '\'' +
                ", mLessTwoThousand='" + mLessTwoThousand + '\'' +
                ", mMoreOneThousand='" + mMoreOneThousand + '\'' +
                ", mAchieveHalf='" + mAchieveHalf + '\'' +
                ", mAchieveSeventyPercent='" + mAchieveSeventyPercent + '\'' +
                ", mAchieveTotal='" + mAchieveTotal + '\'' +
                '}';
    }
}
