/*
 * Shows a dialog saying no more exchanges are allowed, with a highlighted limit line and a live
 * countdown. onCreate inflates the layout and calls bindContent. bindContent reports the popup,
 * wires the confirm button, fills the limit text and starts the timer. The timer's background task
 * computes the remaining milliseconds each second and posts showRemainingTime to the UI thread.
 * Both texts depend on mode: "day" selects the daily-limit strings and any other value the
 * per-amount strings. The timer and its task are shared fields; the task cancels them when the
 * countdown runs out, and dismiss cancels them when the dialog closes.
 */
package app.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import app.prirato.bridge.WithdrawHelper;
import app.track.ClickTracker;
import app.report.EventReport;
import app.task.TaskConfig;
import app.util.DateUtils;
import app.util.ThreadUtils;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.util.Timer;
import java.util.TimerTask;

public class NoExchangeTimesDialog extends BaseDialog {
    /**
     * Created lazily by startTimer; both it and timerTask are cancelled by dismiss, or by the task
     * once the countdown reaches zero.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Compared against "day" in bindContent and showRemainingTime; every other value, such as the
     * "amount" passed by WithdrawAdapter, takes the per-amount strings.
     */
    public String mode;

    public NoExchangeTimesDialog(Context context, String mode) {
        super(context);
        this.mode = mode;
    }

    // Refreshes the countdown every second until exchanging is possible again.
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread and gives the milliseconds until the
                    // time returned by WithdrawHelper; for example, a target 90000 ms away gives
                    // 90000, which is passed to showRemainingTime.
                    final long duration = WithdrawHelper.getInstance().daysAgoStart(-1) - System.currentTimeMillis();

                    if (duration > 0) {
                        // Views may only change on the UI thread, so the text update is posted there.
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRemainingTime(duration);
                            }
                        });
                    } else {
                        // Once the target time has passed, the task stops itself and the timer,
                        // leaving the last shown countdown on screen.
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            };
        }

        // A delay of 0 runs the first update at once, then one every 1000 ms, until the task or
        // timer is cancelled.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // Cancelling here stops further posts to the UI thread once the dialog has closed.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    public void bindContent() {
        EventReport.reportNoChancePopupShow(getContext());

        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                dismiss();
            }
        });

        String desc2, times;
        if (mode.equals("day")) {
            desc2 = getContext().getResources().getString(R.string.once_a_day);

            int dayLimit = TaskConfig.getInstance().getDailyWithdrawLimit();
            // Picks singular or plural: a limit of 3 gives "3 times", and a limit of 1 gives "1
            // time".
            String suffix = dayLimit > 1 ? " times" : " time";
            times = dayLimit + suffix;

            // The string resource is a format template, so the count text sits inside the sentence
            // and can be located again for the span below.
            desc2 = String.format(desc2, times);
        } else {
            desc2 = getContext().getResources().getString(R.string.amount_once_a_day);
            times = "1 time";
        }

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(desc2);
        // The colour span covers the first occurrence of the count text in the formatted sentence;
        // EXCLUSIVE_INCLUSIVE lets text inserted at its end take the same colour.
        int start = desc2.indexOf(times);
        int end = start + times.length();
        spannableString.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.withdraw_exchange_tips_color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView desc2View = findViewById(R.id.desc2);
        desc2View.setText(spannableString);

        // The countdown starts only after the layout is set, since each tick writes into desc3.
        startTimer();
    }

    public final void showRemainingTime(long duration) {
        String desc;
        // Called each second from the timer by way of the UI thread; the formatted duration goes
        // into the template and is then coloured by finding it in the result, as bindContent does
        // for the count.
        String hhmmss = DateUtils.formatDuration(duration);
        if (mode.equals("day")) {
            desc = getContext().getResources().getString(R.string.exchange_again);
        } else {
            desc = getContext().getResources().getString(R.string.amount_exchange_again);
        }
        desc = String.format(desc, hhmmss);

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(desc);
        int start = desc.indexOf(hhmmss);
        int end = start + hhmmss.length();
        spannableString.setSpan(
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.withdraw_exchange_tips_color)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView desc3View = findViewById(R.id.desc3);
        desc3View.setText(spannableString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_no_exchange_times);

        bindContent();
    }
}
