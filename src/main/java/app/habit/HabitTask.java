/*
 * Drives one daily habit row: its reward, daily limit and wait interval come from
 * HabitConfigCache, and its progress for the day is stored as JSON in HabitStatusPrefs under
 * taskKey. applyStatus and updateState turn that record into a progress value (2 ready, 1 waiting,
 * 0 done) that the list sorts on, and updateState also switches the bound row between ready,
 * countdown and done views. A tap on a ready row calls completeTask, which submits the mission
 * through TaskRewardHelper and then, through finishTask or claimReward, bumps the finish count and
 * posts updateState to the main thread. While waiting, a Timer runs a CountdownTask every second.
 */
package app.habit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.daily.widget.HabitProgressView;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.strategy.normal.bean.NormalMissionsProgress;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.core.AppContextHolder;
import app.dialog.HabitFinishedDialog;
import app.dialog.RecordDialog;
import app.dialog.TrainingDialog;
import app.prefs.HabitStatusPrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.task.dialog.TaskRewardHelper;
import app.track.ClickTracker;
import ui.widget.ClickThrottleListener;
import ui.widget.ToastHelper;
import app.util.DateUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ThreadUtils;

public class HabitTask extends HabitProgress {

    /**
     * Key into HabitConfigCache, HabitStatusPrefs and OfferWallManager for this habit.
     */
    public String taskKey;
    /**
     * maxTimes, reward and interval are copied from config by loadConfig and stay 0 until a config
     * is found; interval is in milliseconds and is added to the last reward time.
     */
    public int maxTimes;
    public int reward;
    public long interval;

    public String taskTitle;

    /**
     * Timer and task of the running countdown; both are null when none runs, and showState clears
     * them together.
     */
    public Timer timer;
    public TimerTask timerTask;

    public HabitConfig config;

    /**
     * Set by bindView only once a config exists, so it can stay null and updateState checks it.
     */
    public HabitProgressView progressView;
    /**
     * Row view last passed to bindView; timer ticks and finish callbacks redraw through it, and
     * null means no row is bound yet.
     */
    public View view;

    public ImageView iconView;

    /**
     * Refreshed by bindIcon on every updateState; a ready, established habit shows the record
     * button instead of the reward button.
     */
    public boolean established;

    /**
     * Application context, used for prefs and toasts; it lives as long as the app, unlike the
     * context passed in.
     */
    public Context appContext;

    public HabitTask(Context context, String key, String title) {
        super(context);
        this.appContext = context.getApplicationContext();
        taskKey = key;
        taskTitle = title;
        // Loading config here also runs applyStatus, so the progress used for sorting is set
        // before any row is bound.
        loadConfig();
    }

    /**
     * update the view of this task.
     */
    public final void updateState() {
        long now = System.currentTimeMillis();
        // loadInfo also resets the record when its stored day is not today, so the first read on a
        // new day starts at zero finishes.
        HabitLocalInfo info = loadInfo();

        // bindIcon dereferences view, so updateState needs a bound row; callers check view != null
        // first.
        bindIcon();
        if (progressView != null) {
            progressView.setProgress(info.mFinishTimes, maxTimes);
        }

        if (info.mFinishTimes >= maxTimes) {
            // show done
            showState(3, view);
            // mark the task as done
            setProgress(0);
        } else {
            long lastRewardTime = info.mRewardTime;
            // E.g. a last reward at 10:00 with a 30-minute interval stays in countdown until just
            // after 10:30; a fresh record has mRewardTime 0, so it is ready as soon as now exceeds
            // the interval.
            if (now > lastRewardTime + interval) {
                // the interval has passed, the task is ready again
                showState(2, view);
                setProgress(2);
            } else {
                // show the countdown to next reward
                showCountdown(view, lastRewardTime);
                setProgress(1);
            }
        }
    }

    /**
     * Same decision as updateState but with no view access, for use before a row is bound.
     */
    public final void applyStatus() {
        long now = System.currentTimeMillis();
        HabitLocalInfo info = loadInfo();

        if (info.mFinishTimes >= maxTimes) {
            // this task is done for today
            setProgress(0);
        } else {
            long lastRewardTime = info.mRewardTime;
            if (now > lastRewardTime + interval) {
                // the interval has passed, the task is ready again
                setProgress(2);
            } else {
                // still waiting for the next reward
                setProgress(1);
            }
        }
    }

    /**
     * do the complete task logic.
     */
    public final void completeTask() {
        // The mission is submitted first; success goes on to query progress of the config's task
        // ids, and failure is handled in onFailed below.
        TaskRewardHelper helper = new TaskRewardHelper();
        helper.submitMissionSimple(HabitConfigCache.getInstance().getTaskId(taskKey),
                new ResultCallback<NormalMissionResult>() {
                    @Override
                    public void onSuccess(NormalMissionResult result) {
                        // Collects whichever of the plain and double task ids are set; with
                        // neither, the task finishes locally without a progress query.
                        List<String> taskIdList = new ArrayList<>();
                        if (!TextUtils.isEmpty(config.task_id)) {
                            taskIdList.add(config.task_id);
                        }
                        if (!TextUtils.isEmpty(config.double_task_id)) {
                            taskIdList.add(config.double_task_id);
                        }
                        if (taskIdList.size() > 0) {
                            PriraToManager.getInstance().queryMissionsProgress(taskIdList, new ResultCallback<NormalMissionsProgress>() {

                                @Override
                                public void onSuccess(NormalMissionsProgress progress) {
                                    if (progress != null) {
                                        List<NormalMissionsProgress.MissionProgress> missionList = progress.getMissionList();
                                        if (missionList != null && missionList.size() > 0) {
                                            // total takes the frequency of the last mission in the
                                            // list while done sums all of them; e.g. frequencies 5
                                            // and 5 with 2 and 1 done store 5 - 3 = 2 as the task
                                            // total.
                                            int total = 0;
                                            int done = 0;
                                            for (NormalMissionsProgress.MissionProgress missionProgress : missionList) {
                                                total = missionProgress.getFrequency();
                                                done += missionProgress.getTimesDone();
                                                int leftTimes = missionProgress.getFrequency() - missionProgress.getTimesDone();
                                                Logger.info("HabitTask", "left times: " + leftTimes);
                                            }
                                            OfferWallManager.getInstance().setTaskTotal(appContext, taskKey, total - done);

                                            // A non-empty progress list leads to claimReward,
                                            // which also stores the daily finish time; a null or
                                            // empty result, or a failed query, goes through
                                            // finishTask instead.
                                            claimReward();
                                            return;
                                        }
                                    }

                                    finishTask();
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                    finishTask();
                                }
                            });
                            // Returns so the fallback finishTask below runs only when no task ids
                            // were set.
                            return;
                        }
                        finishTask();
                    }

                    @Override
                    public void onFailed(int errorCode, String msg) {
                        Logger.info(HabitTask.class.getSimpleName(), "do habit task failed : " + errorCode + " ," + msg);
                        // Only errors recognised as PriraTo codes change local state. Any other
                        // failure leaves the task untouched so it can be tapped again.
                        if (PriraToManager.getInstance().isPriraToErrorCode(errorCode)) {
                            long now = System.currentTimeMillis();
                            HabitLocalInfo info = loadInfo();
                            // The reward time becomes now, so the row waits a full interval before
                            // it is ready again.
                            info.mRewardTime = now;
                            info.mUpdateTime = now;
                            // 5408 jumps the count to maxTimes so the row shows done at once.
                            // Other PriraTo codes count one finish and zero the stored task total.
                            if (errorCode == 5408) {
                                info.mFinishTimes = maxTimes;
                            } else {
                                info.mFinishTimes++;
                                OfferWallManager.getInstance().setTaskTotal(appContext, taskKey, 0);
                            }
                            // Saved before the UI post, because updateState reloads the record
                            // through loadInfo.
                            HabitStatusPrefs.INSTANCE.setLocalStatus(appContext, taskKey, new Gson().toJson(info));

                            // The toast and redraw touch views, so they are posted to the main
                            // thread; the redraw runs only when a row is bound.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errorCode == 5408) {
                                        ToastHelper.getInstance().showToast(Toast.makeText(appContext, R.string.task_common_failed_limit_desc, Toast.LENGTH_SHORT));
                                    }
                                    if (view != null) {
                                        updateState();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Records one finish with OfferWallManager, raises today's count and starts the interval again
     * from now, then saves and redraws.
     */
    public final void finishTask(){
        OfferWallManager.getInstance().recordFinish();
        long now = System.currentTimeMillis();
        HabitLocalInfo info = loadInfo();
        info.mRewardTime = now;
        info.mUpdateTime = now;
        info.mFinishTimes++;
        // Saved before posting, because updateState reads the record again through loadInfo rather
        // than using this object.
        HabitStatusPrefs.INSTANCE.setLocalStatus(appContext, taskKey, new Gson().toJson(info));

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    updateState();
                }
            }
        });
    }

    /**
     * Same steps as finishTask plus storing now as the daily task finish time; the record button
     * calls it directly, with no mission submit.
     */
    public final void claimReward() {
        OfferWallManager.getInstance().recordFinish();
        long now = System.currentTimeMillis();
        HabitLocalInfo info = loadInfo();
        info.mRewardTime = now;
        info.mUpdateTime = now;
        info.mFinishTimes++;
        HabitStatusPrefs.INSTANCE.setLocalStatus(appContext, taskKey, new Gson().toJson(info));

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {

                if (view != null) {
                    updateState();
                }
            }
        });
        HabitStatusPrefs.INSTANCE.setDailyTaskFinishTime(appContext, now);
    }

    /**
     * Returns today's record for taskKey, creating and saving a fresh one when none is stored;
     * callers change fields and save the whole record back as JSON.
     */
    public final HabitLocalInfo loadInfo() {
        long now = System.currentTimeMillis();
        HabitLocalInfo info;
        String infoJson = HabitStatusPrefs.INSTANCE.getLocalStatus(appContext, taskKey);
        if (TextUtils.isEmpty(infoJson)) {
            info = new HabitLocalInfo();
            info.mFinishTimes = 0;
            info.mUpdateTime = now;
            info.mRewardTime = 0;
            HabitStatusPrefs.INSTANCE.setLocalStatus(appContext, taskKey, new Gson().toJson(info));
        } else {
            info = new Gson().fromJson(infoJson, HabitLocalInfo.class);
            // Zeroing mRewardTime as well makes the task ready at once on the new day, even if the
            // last reward came minutes before the day changed.
            if (!DateUtils.isSameDay(info.mUpdateTime, now)) {
                // the day changed, reset all the state
                info.mFinishTimes = 0;
                info.mRewardTime = 0;
                info.mUpdateTime = now;
                HabitStatusPrefs.INSTANCE.setLocalStatus(appContext, taskKey, new Gson().toJson(info));
            }
        }
        return info;
    }

    /**
     * Hides the other status views and shows the countdown, whose tap only shows a toast.
     */
    public final void showCountdown(View view, long rewardTime) {
        view.findViewById(R.id.habit_status).setVisibility(View.GONE);
        view.findViewById(R.id.habit_done).setVisibility(View.GONE);
        view.findViewById(R.id.habit_record).setVisibility(View.GONE);
        View countdownView = view.findViewById(R.id.habit_countdown);
        countdownView.setVisibility(View.VISIBLE);
        countdownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                ToastHelper.getInstance().showToast(Toast.makeText(appContext, R.string.habit_task_progress, Toast.LENGTH_SHORT));
            }
        });

        // A timer starts only when none is running, so repeated updateState calls while waiting do
        // not stack timers; the running task keeps the rewardTime it was created with.
        if (timer == null || timerTask == null) {
            if (timer == null) {
                timer = new Timer();
            }

            if (timerTask == null) {
                timerTask = new CountdownTask(this, rewardTime);
            }

            // The first tick runs at once, then every 1000 ms on the Timer's own thread.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * State 1 keeps any countdown and leaves the views as they are; states 2 and 3 stop it and
     * redraw; other values only stop it.
     */
    public final void showState(int state, View view) {
        // stop the countdown unless the task is still on going
        if (state != 1) {
            // Both are nulled after cancel because a cancelled TimerTask or Timer cannot be
            // scheduled again; showCountdown then creates fresh ones.
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }

        switch (state) {
            case 1: {
                break;
            }
            // ready to punch in
            case 2: {
                view.findViewById(R.id.habit_countdown).setVisibility(View.GONE);
                view.findViewById(R.id.habit_done).setVisibility(View.GONE);
                View statusView = view.findViewById(R.id.habit_status);
                View recordView = view.findViewById(R.id.habit_record);
                // Established habits show a record button that opens RecordDialog and counts a
                // finish locally through claimReward; others show the reward button, which submits
                // through completeTask.
                if (established) {
                    statusView.setVisibility(View.GONE);
                    recordView.setVisibility(View.VISIBLE);
                    recordView.setOnClickListener(new ClickThrottleListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            new RecordDialog(AppContextHolder.getContext(), taskKey).show();
                            claimReward();
                        }
                    });
                    // View.findViewById checks the view itself first, so this returns recordView,
                    // which therefore has to be a TextView.
                    TextView doneText = (TextView) recordView.findViewById(R.id.habit_record);
                    doneText.setText(R.string.daily_habit_established_record);
                } else {
                    recordView.setVisibility(View.GONE);
                    statusView.setVisibility(View.VISIBLE);
                    statusView.setOnClickListener(new ClickThrottleListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            completeTask();
                            EventReport.reportPunchInClick(appContext, taskKey);
                        }
                    });
                    TextView reward = (TextView) statusView.findViewById(R.id.habit_reward_desc);
                    // Shows the config reward with a leading plus sign.
                    reward.setText("+" + NumberFormatter.format(this.reward));
                }
                break;
            }
            // done for today
            case 3: {
                view.findViewById(R.id.habit_status).setVisibility(View.GONE);
                view.findViewById(R.id.habit_countdown).setVisibility(View.GONE);
                view.findViewById(R.id.habit_record).setVisibility(View.GONE);
                View doneView = view.findViewById(R.id.habit_done);
                doneView.setVisibility(View.VISIBLE);
                doneView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        ToastHelper.getInstance().showToast(Toast.makeText(appContext, R.string.habit_task_do_tomorrow, Toast.LENGTH_SHORT));
                    }
                });
                break;
            }
            default: {

            }
        }
    }

    /**
     * Runs on every bind; stores the row so timer ticks and callbacks can redraw it.
     */
    public void bindView(View view) {
        this.view = view;

        // Retries the lookup, since the cache may have been filled after construction.
        if (config == null) {
            loadConfig();
        }

        // Without a config the row shows a placeholder reward and a no-network toast on tap, and
        // returns before updateState, so progressView stays unset.
        if (config == null) {
            view.findViewById(R.id.habit_status).setVisibility(View.VISIBLE);
            view.findViewById(R.id.habit_countdown).setVisibility(View.GONE);
            view.findViewById(R.id.habit_done).setVisibility(View.GONE);
            TextView bindReward = (TextView) view.findViewById(R.id.habit_reward_desc);
            bindReward.setText("+ ???");

            view.findViewById(R.id.habit_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    ToastHelper.getInstance().showToast(Toast.makeText(appContext, R.string.habit_task_no_network, Toast.LENGTH_SHORT));
                }
            });
            return;
        }

        progressView = (HabitProgressView) this.view.findViewById(R.id.habit_progress);

        updateState();
    }

    /**
     * When the cache has no entry, config becomes null and the earlier reward, maxTimes and
     * interval values stay as they were.
     */
    public final void loadConfig() {
        config = HabitConfigCache.getInstance().getConfig(taskKey);
        if (config == null) {
            return;
        }

        reward = config.mReward;
        maxTimes = config.mMaxTimes;
        interval = config.mInterval;

        // applyStatus needs maxTimes and interval, so it runs only after they are copied.
        applyStatus();
    }

    public String getKey(){
        return taskKey;
    }

    public String getTaskTitle(){
        return taskTitle;
    }

    public final void bindIcon() {
        iconView = (ImageView) view.findViewById(R.id.habit_icon);
        // A stored established status of 0 marks the habit as established; any other value does
        // not.
        established = HabitStatusPrefs.INSTANCE.getEstablishedStatus(appContext, taskKey) == 0;
        if (established) {
            iconView.setBackgroundResource(R.drawable.habit_icon_established_bg);
        } else {
            iconView.setBackgroundResource(R.drawable.habit_icon_bg);
        }
        // The listener reads established at tap time, so it follows the value set by the latest
        // bindIcon.
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (established) {
                    new HabitFinishedDialog(AppContextHolder.getContext(), taskKey).show();
                } else {
                    new TrainingDialog(AppContextHolder.getContext(), taskKey).show();
                }
            }
        });
    }
}
