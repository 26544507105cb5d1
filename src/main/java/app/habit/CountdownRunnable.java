/*
 * One countdown tick on the main thread: shows the time left on the bound habit row, or lets the
 * task redraw itself once the wait is over.
 */
package app.habit;

import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import app.util.DateUtils;

public class CountdownRunnable implements Runnable {

    public final CountdownTask task;

    public CountdownRunnable(CountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // E.g. reward at 10:00:00, 30-minute interval, now 10:29:50 leaves 10000 ms to format.
        long timeLeft = (task.rewardTime + task.habitTask.interval)
                - System.currentTimeMillis();
        if (timeLeft > 0) {
            TextView cdDesc = (TextView) task.habitTask.view
                    .findViewById(R.id.habit_countdown_desc);
            cdDesc.setText(DateUtils.formatDuration(timeLeft));
        } else {
            task.habitTask.updateState();
        }
    }

}
