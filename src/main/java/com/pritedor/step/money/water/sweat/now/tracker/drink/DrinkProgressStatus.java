/*
 * Plain public flags that are all false on a new instance; nothing in this class resets them when
 * the day changes.
 */
package com.pritedor.step.money.water.sweat.now.tracker.drink;

/**
 * Today's six drink markers (0 to 100), reached one per drinking session; kept as JSON in
 * LuckyHealthPrefs and dated by mUpdateTime.
 */
public class DrinkProgressStatus {
    public boolean mPercent00;
    public boolean mPercent20;
    public boolean mPercent40;
    public boolean mPercent60;
    public boolean mPercent80;
    public boolean mPercent100;
    public long mUpdateTime;
}
