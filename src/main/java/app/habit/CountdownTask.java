/*
 * Timer callback that only forwards each tick to the main thread as a CountdownRunnable, since
 * ticks run on the Timer's thread and the work touches views.
 */
package app.habit;

import java.util.TimerTask;

import app.util.ThreadUtils;

public class CountdownTask extends TimerTask {

    public final HabitTask habitTask;

    public final long rewardTime;

    public CountdownTask(HabitTask habitTask, long rewardTime) {
        this.habitTask = habitTask;
        this.rewardTime = rewardTime;
    }

    @Override
    public void run() {
        ThreadUtils.runOnMainThread(new CountdownRunnable(this));
    }

}
