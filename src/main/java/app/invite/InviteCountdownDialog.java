/*
 * Shows the invite pop-up with a countdown that refreshes once a second. onCreate sets the layout
 * and wires the views, which starts a java.util.Timer. The timer's task reads the clock on the
 * timer's own thread and posts the formatted remaining time to the UI thread. Both buttons stop
 * the timer, dismiss the dialog and store the show time and shown flag, which InviteHelper reads
 * to skip a second pop-up on the same day; onStop also stops the timer.
 */
package app.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.AnimationFactory;
import app.util.DateUtils;
import app.util.ThreadUtils;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.report.EventReport;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 邀请项目开启后的邀请弹窗
 */
public class InviteCountdownDialog extends BaseDialog {

    /**
     * Created lazily by startCountdown and reset to null by cancelTimers; a cancelled Timer or
     * TimerTask cannot be scheduled again, so each run needs a fresh pair.
     */
    private Timer timer;
    private TimerTask timerTask;

    private TextView countdownText;
    private TextView goInviteButton;

    public InviteCountdownDialog(@NonNull Context context) {
        super(context);

    }


    /**
     * Must run after setContentView, because every findViewById here looks in the inflated layout;
     * it ends by starting the countdown.
     */
    private void initViews() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                cancelTimers();
                dismiss();
                recordDialogShown();
            }
        });

        goInviteButton = findViewById(R.id.go_invite);
        goInviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                InviteActivity.start(AppContextHolder.getCurrentActivity());
                cancelTimers();
                dismiss();
                EventReport.reportInviteEntranceClick(getContext(), "popup");
                recordDialogShown();
            }
        });
        goInviteButton.startAnimation(AnimationFactory.createButtonAnimation());

        countdownText = findViewById(R.id.countdown_text);
        startCountdown();
    }

    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer = null;
        timerTask = null;
    }

    /**
     * Writes the time that InviteHelper.showInviteDialog compares with today, sets the shown flag,
     * and posts true to the shared InviteViewModel for observers of its reported LiveData.
     */
    private void recordDialogShown() {
        InviteSettings.INSTANCE.setDialogShowTime(getContext(), System.currentTimeMillis());
        InviteSettings.INSTANCE.setInviteDialogShown(getContext(), true);

        InviteViewModel.getInstance().postReported(true);
    }

    private void startCountdown() {
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    final long now = System.currentTimeMillis();
                    final long end = DateUtils.getDayEndMillis(-1);

                    // A TextView may only be changed on the UI thread, so the new text is posted
                    // there from the timer thread.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            countdownText.setText(DateUtils.formatCountdown(end - now));
                        }
                    });
                }
            };
        }
        // The first run has no delay and later runs come every 1000 ms, so the text is filled in
        // as soon as the dialog opens.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite);
        initViews();
    }

    /**
     * However the dialog closes (back, outside touch, a newer dialog), its timer stops with it.
     */
    @Override
    public void onStop() {
        super.onStop();
        cancelTimers();
    }

}
