/*
 * One flag per step milestone plus a timestamp; all flags start false on a new instance.
 */
package com.pritedor.step.money.water.sweat.now.tracker.step;

/**
 * Today's claimed step milestones, kept as JSON in LuckyHealthPrefs; mUpdateTime dates it.
 */
public class StepProgressStatus {
    public boolean mPercent10;
    public boolean mPercent50;
    public boolean mPercent75;
    public boolean mPercent100;
    public long mUpdateTime;
}
