/*
 * Runs a daily walking habit that pays a reward each time enough new steps pass the last rewarded
 * step count. Per-day state (completion count, update time, step baseline) is kept as JSON in
 * HabitStatusPrefs, and loadStepInfo resets it whenever the stored time falls on a different day.
 * The "walk" config from HabitConfigCache supplies the step interval and the daily maximum.
 * getTaskStatus compares RunService.currentSteps against them. executeTask submits the mission
 * and, on success, moves the baseline and counts a completion before calling the listener on the
 * main thread.
 */
package app.habit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import app.prefs.HabitStatusPrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.task.dialog.TaskRewardHelper;
import app.util.DateUtils;
import app.util.Logger;
import app.util.ThreadUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitStepInfo;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.prirato.strategy.normal.bean.NormalMissionResult;

public class HabitStepTask {

    /**
     * Null when the cache has no "walk" config. getTaskStatus tries to load it again before giving
     * up.
     */
    public HabitConfig habitConfig;
    public Context appContext;

    public HabitStepTask(Context context) {
        appContext = context;
        initConfig();
    }

    /**
     * Steps walked since the last rewarded baseline, floored at 0. With 5200 current and 4000
     * rewarded it returns 1200. A current count below the baseline returns 0.
     */
    public int getRemainingSteps() {
        HabitStepInfo stepInfo = loadStepInfo();
        int stepDiff = RunService.currentSteps - stepInfo.mStepsRewarded;
        return stepDiff < 0? 0 : stepDiff;
    }

    public final HabitStepInfo loadStepInfo() {
        long time = System.currentTimeMillis();
        HabitStepInfo stepInfo;
        String infoStr = HabitStatusPrefs.INSTANCE.getHabitSteps(appContext);
        // With nothing stored, a zeroed record stamped now is written back, so later reads parse
        // instead of creating again.
        if (TextUtils.isEmpty(infoStr)) {
            stepInfo = new HabitStepInfo();
            stepInfo.mFinishTimes = 0;
            stepInfo.mUpdateTime = time;
            stepInfo.mStepsRewarded = 0;
            Gson gson = new Gson();
            HabitStatusPrefs.INSTANCE.setHabitSteps(appContext, gson.toJson(stepInfo));
        } else {
            Gson gson = new Gson();
            stepInfo = gson.fromJson(infoStr, HabitStepInfo.class);
            // A record from an earlier day starts over
            if (!DateUtils.isSameDay(stepInfo.mUpdateTime, time)) {
                stepInfo.mFinishTimes = 0;
                stepInfo.mUpdateTime = time;
                stepInfo.mStepsRewarded = 0;

                gson = new Gson();
                HabitStatusPrefs.INSTANCE.setHabitSteps(appContext, gson.toJson(stepInfo));
            }
        }
        return stepInfo;
    }

    /**
     * mInterval is cast to int. Without a config the default is 600 (10 * 60).
     */
    public int getStepInterval() {
        if (null != habitConfig) {
            return (int)habitConfig.mInterval;
        } else {
            return 10 * 60;
        }
    }

    /**
     * The checks run in order: 4 when no config loads, then 3 when the daily maximum is reached,
     * then 2 when enough steps are pending, else 1. A reached maximum therefore gives 3 even if
     * many steps are waiting.
     */
    public int getTaskStatus() {
        if (null == habitConfig) {
            initConfig();
        }

        if (null == habitConfig) {
            return 4;
        }

        HabitStepInfo stepInfo = loadStepInfo();

        // With mMaxTimes 5, the fifth completion makes this 3 for the rest of the day.
        if (stepInfo.mFinishTimes >= habitConfig.mMaxTimes) {
            return 3;
        }

        int stepDiff = RunService.currentSteps - stepInfo.mStepsRewarded;
        // The comparison is strict. With mInterval 1000, a difference of 1000 gives 1 and 1001
        // gives 2.
        if (stepDiff > habitConfig.mInterval) {
            return 2;
        }

        return 1;
    }

    public final void initConfig() {
        // Leaves habitConfig null if the cache has no "walk" entry. Callers of getStepInterval
        // then get the 600 default.
        habitConfig = HabitConfigCache.getInstance().getConfig("walk");
        HabitConfigCache.getInstance().getTaskId("walk");
        HabitConfigCache.getInstance().getDoubleTaskId("walk");
    }

    public void executeTask(final View.OnClickListener clickListener) {
        final TaskRewardHelper taskRewardHelper = new TaskRewardHelper();

        // The mission is submitted under the "walk" task id. The two reports at the end of
        // executeTask run once submitMissionSimple returns, whatever the outcome.
        taskRewardHelper.submitMissionSimple(HabitConfigCache.getInstance().getTaskId("walk"), new ResultCallback<NormalMissionResult>() {

            @Override
            public void onSuccess(NormalMissionResult reward) {
                long time = System.currentTimeMillis();
                // Loaded again inside the callback, so a day change since the status check resets
                // the record before the increment.
                HabitStepInfo stepInfo = loadStepInfo();

                // Moving the baseline to the current count means the next reward needs a fresh
                // mInterval steps.
                stepInfo.mStepsRewarded = RunService.currentSteps;
                stepInfo.mUpdateTime = time;
                stepInfo.mFinishTimes += 1;

                Gson gson = new Gson();
                HabitStatusPrefs.INSTANCE.setHabitSteps(appContext, gson.toJson(stepInfo));

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != clickListener) {
                            // The listener receives a null view, so it cannot rely on its
                            // argument.
                            clickListener.onClick(null);
                        }
                    }
                });
                // The finish time is stored after the listener is posted, not after it runs.
                HabitStatusPrefs.INSTANCE.setDailyTaskFinishTime(appContext, time);
            }

            @Override
            public void onFailed(int errorCode, final String message) {
                // A failure that is not a PriraTo error code leaves the stored record unchanged,
                // so the same steps stay claimable.
                Logger.log("StepTask", "do habit task failed : " + errorCode + " ," + message);
                // For a PriraTo error code, the day is marked as maxed out, so getTaskStatus
                // returns 3 until the date changes.
                if (PriraToManager.getInstance().isPriraToErrorCode(errorCode)) {
                    long time = System.currentTimeMillis();
                    HabitStepInfo stepInfo = loadStepInfo();

                    stepInfo.mStepsRewarded = RunService.currentSteps;
                    stepInfo.mUpdateTime = time;
                    // Setting the count straight to the maximum blocks further claims for the day,
                    // however many completions there were before.
                    stepInfo.mFinishTimes = habitConfig.mMaxTimes;

                    Gson gson = new Gson();
                    HabitStatusPrefs.INSTANCE.setHabitSteps(appContext, gson.toJson(stepInfo));

                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                        ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (null != clickListener) {
                                // As on success, the listener is invoked with a null view on the
                                // main thread.
                                clickListener.onClick(null);
                            }
                        }
                    });
                    }
                    });
                }
            }
        });
        EventReport.reportStepProgressRewardClick(appContext);
        EventReport.reportPunchInClick(appContext, "walk");
    }

}
