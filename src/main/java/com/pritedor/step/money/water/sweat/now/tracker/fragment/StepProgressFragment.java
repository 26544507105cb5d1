/*
 * Shows a daily step progress bar with milestone icons and reward badges, and pays out milestones
 * as they are reached. refresh(steps) drives everything: it loads the day's StepProgressStatus
 * from LuckyHealthPrefs, starting a new one when none is saved or the saved one is from another
 * day. It then redraws badges, icons and the bar and hands off to claimRewards. claimRewards sums
 * the open milestones up to the current band, and submitReward sends them as one mission through
 * TaskRewardHelper. The requesting field links these steps: refresh sets it and the claim path
 * clears it. On success the flags are saved and refresh is posted to the main thread to redraw.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.prirato.bridge.ResultCallback;
import app.util.DateUtils;
import app.util.ThreadUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.prefs.LuckyHealthPrefs;
import app.task.dialog.TaskRewardHelper;
import app.config.ConfigStore;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepProgressStatus;
import com.prirato.strategy.normal.bean.NormalMissionResult;

/**
 * Daily step progress with four milestones at 10, 50, 75 and 100 percent of goal. Each milestone
 * pays rewardPerMilestone once per day, and the claimed flags are kept as JSON in AppPrefs.
 */
public class StepProgressFragment extends BFragment {

    @BindView(R.id.drink_progress)
    public ProgressBar mProgressBar;

    @BindView(R.id.status_10)
    public ImageView mStatus10;
    @BindView(R.id.status_50)
    public ImageView mStatus50;
    @BindView(R.id.status_75)
    public ImageView mStatus75;
    @BindView(R.id.status_100)
    public ImageView mStatus100;

    @BindView(R.id.goal_10)
    public TextView mGoal10;
    @BindView(R.id.goal_50)
    public TextView mGoal50;
    @BindView(R.id.goal_75)
    public TextView mGoal75;
    @BindView(R.id.goal_100)
    public TextView mGoal100;

    @BindView(R.id.reward_10)
    public View mReward10;
    @BindView(R.id.reward_50)
    public View mReward50;
    @BindView(R.id.reward_75)
    public View mReward75;
    @BindView(R.id.reward_100)
    public View mReward100;

    public String tag = StepProgressFragment.class.getSimpleName();

    /**
     * Milestone labels and progress both divide by this goal, so it must stay above zero.
     */
    public int goal = 6000;
    /**
     * Read once from ConfigStore, under the key as written, when the fragment object is built.
     */
    public int rewardPerMilestone = ConfigStore.getInstance().getInt("stepprgressdefault");
    /**
     * Holds the last step count passed to refresh. Success callbacks redraw with it, so they use
     * the newest count rather than the one that started the claim.
     */
    public int currentSteps = 0;
    /**
     * Set by refresh and cleared when a claim finishes or needs no mission; while it is true,
     * further refresh calls return at once.
     */
    public boolean requesting = false;

    /**
     * Takes no arguments; the fragment reads what it needs from preferences and config.
     */
    public static StepProgressFragment newInstance() {
        StepProgressFragment fragment = new StepProgressFragment();
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_step;
    }

    /**
     * Left empty; data arrives only through refresh.
     */
    @Override
    public void initData() {
    }

    @Override
    public void initView(View view) {
        // Binds the annotated fields here, before the label code below uses them.
        ButterKnife.bind(this, view);

        String goalText = getResources().getString(R.string.step_count);
        // With a goal of 6000, the labels read 600, 3000, 4500 and 6000 steps, each passed through
        // the step_count format string.
        mGoal10.setText(String.format(goalText, NumberFormatter.formatInt((int)(goal * 0.1))));
        mGoal50.setText(String.format(goalText, NumberFormatter.formatInt((int)(goal * 0.5))));
        mGoal75.setText(String.format(goalText, NumberFormatter.formatInt((int)(goal * 0.75))));
        mGoal100.setText(String.format(goalText, NumberFormatter.formatInt(goal)));

        // All four milestones show the same rewardPerMilestone amount.
        String rewardText = getResources().getString(R.string.common_sub_no_space);
        ((TextView)mReward10.findViewById(R.id.item_reward_amount)).setText(String.format(rewardText, NumberFormatter.formatInt(rewardPerMilestone)));
        ((TextView)mReward50.findViewById(R.id.item_reward_amount)).setText(String.format(rewardText, NumberFormatter.formatInt(rewardPerMilestone)));
        ((TextView)mReward75.findViewById(R.id.item_reward_amount)).setText(String.format(rewardText, NumberFormatter.formatInt(rewardPerMilestone)));
        ((TextView)mReward100.findViewById(R.id.item_reward_amount)).setText(String.format(rewardText, NumberFormatter.formatInt(rewardPerMilestone)));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // Claims every reached milestone that is not rewarded yet in a single mission
    public final void claimRewards(final StepProgressStatus status, float progress) {
        // Each band claims every unclaimed milestone at or below it, adding rewardPerMilestone per open
        // flag. Jumping from 0 to 5000 steps (0.83) with nothing claimed submits 3 × rewardPerMilestone
        // in one mission. Flags are set only on success, so after a failure the next refresh asks
        // again.
        if (progress < 0.10f) {
            // Below 10 percent nothing can be claimed, so only the request flag is released.
            requesting = false;
        } else if (progress < 0.50f) {
            // In this band only the first milestone is due. If it is already claimed, no mission
            // is sent and the flag is released directly.
            if (status.mPercent10) {
                requesting = false;
            } else {
                int reward = rewardPerMilestone;
                submitReward(reward, new ResultCallback<NormalMissionResult>() {
                    @Override
                    public void onSuccess(NormalMissionResult result) {
                        status.mPercent10 = true;
                        LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                refresh(currentSteps);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMessage) {

                    }
                });
            }
        } else if (progress < 0.75f) {
            // Progress 0.6 with the 10 percent milestone already claimed gives reward =
            // rewardPerMilestone. With both claimed, reward stays 0 and submitReward releases the
            // flag without a mission, so this callback never runs.
            int reward = 0;
            if (!status.mPercent10) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent50) {
                reward += rewardPerMilestone;
            }
            submitReward(reward, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult result) {
                    // On success every milestone of the band is marked, whether it was claimed
                    // before or not, and the whole status is saved as JSON before the redraw.
                    status.mPercent10 = true;
                    status.mPercent50 = true;
                    LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            refresh(currentSteps);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {

                }
            });
        } else if (progress < 1.0f) {
            // Up to 75 percent, one share is added for each of the three lower flags still open.
            int reward = 0;
            if (!status.mPercent10) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent50) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent75) {
                reward += rewardPerMilestone;
            }
            submitReward(reward, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult result) {
                    status.mPercent10 = true;
                    status.mPercent50 = true;
                    status.mPercent75 = true;
                    LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            refresh(currentSteps);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {

                }
            });
        } else {
            // At or above the goal all four milestones are due; steps past the goal change nothing
            // further.
            int reward = 0;
            if (!status.mPercent10) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent50) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent75) {
                reward += rewardPerMilestone;
            }
            if (!status.mPercent100) {
                reward += rewardPerMilestone;
            }
            submitReward(reward, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult result) {
                    status.mPercent10 = true;
                    status.mPercent50 = true;
                    status.mPercent75 = true;
                    status.mPercent100 = true;
                    LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
                    ThreadUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            refresh(currentSteps);
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {

                }
            });
        }
    }

    /**
     * Sends one stepwalkreward mission for the summed reward. A reward of zero or less skips the
     * mission and only clears requesting. A failure is logged and clears requesting; the caller's
     * callback is not called.
     */
    public final void submitReward(int reward, final ResultCallback<NormalMissionResult> callback) {
        if (reward > 0) {
            TaskRewardHelper taskRewardHelper = new TaskRewardHelper();
            taskRewardHelper.submitMission("stepwalkreward", reward, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                        requesting = false;
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    Logger.d(tag, "do mission failed : " + errorCode + ", " + errorMessage);
                    requesting = false;
                }
            });
        } else {
            requesting = false;
        }
    }

    /**
     * Entry point for each new step count. synchronized and the requesting flag let only one claim
     * be in flight at a time. Calls made meanwhile are dropped, not queued, and their step count
     * is lost until the next call.
     */
    public synchronized void refresh(int steps) {
        if (requesting) {
            return;
        }
        requesting = true;
        currentSteps = steps;
        String json = LuckyHealthPrefs.INSTANCE.getProgressStepStatus(getContext());
        final long now = System.currentTimeMillis();
        StepProgressStatus status;
        // With no saved status, a new one stamped with the current time is saved right away, so
        // later calls always find JSON.
        if (TextUtils.isEmpty(json)) {
            status = new StepProgressStatus();
            status.mUpdateTime = now;
            LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
        } else {
            status = new Gson().fromJson(json, StepProgressStatus.class);
            // The stored progress only counts for the current day
            if (!DateUtils.isSameDay(now, status.mUpdateTime)) {
                // The replacement is saved at once with the current time, so the day check
                // compares against today from then on.
                status = new StepProgressStatus();
                status.mUpdateTime = now;
                LuckyHealthPrefs.INSTANCE.setProgressStepStatus(getContext(), new Gson().toJson(status));
            }
        }

        // Badges are drawn from the flags as loaded, before any claim; the success path calls
        // refresh again to hide newly claimed ones.
        updateRewardVisibility(status);
        // Float division gives the fraction of the goal. 4800 steps gives 0.8, which selects the
        // first three icons and falls in the band that claims up to 75 percent.
        float progress = steps * 1.0f / goal;
        updateStatusIcons(progress);
        // Integer division truncates, so 5999 steps shows 99, and counts above the goal give
        // values over 100.
        mProgressBar.setProgress(steps * 100 / goal);
        claimRewards(status, progress);
    }

    /**
     * Unclaimed milestones show their reward badge. Claimed ones become INVISIBLE rather than
     * GONE, so the row keeps its spacing.
     */
    public final void updateRewardVisibility(StepProgressStatus status) {
        if (!status.mPercent10) {
            mReward10.setVisibility(View.VISIBLE);
        } else {
            mReward10.setVisibility(View.INVISIBLE);
        }
        if (!status.mPercent50) {
            mReward50.setVisibility(View.VISIBLE);
        } else {
            mReward50.setVisibility(View.INVISIBLE);
        }
        if (!status.mPercent75) {
            mReward75.setVisibility(View.VISIBLE);
        } else {
            mReward75.setVisibility(View.INVISIBLE);
        }
        if (!status.mPercent100) {
            mReward100.setVisibility(View.VISIBLE);
        } else {
            mReward100.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Uses the same band limits as claimRewards. A selected icon marks a milestone as reached,
     * whether or not its reward has been paid.
     */
    public final void updateStatusIcons(float progress) {
        if (progress < 0.10f) {
            mStatus10.setSelected(false);
            mStatus50.setSelected(false);
            mStatus75.setSelected(false);
            mStatus100.setSelected(false);
        } else if (progress < 0.50f) {
            mStatus10.setSelected(true);
            mStatus50.setSelected(false);
            mStatus75.setSelected(false);
            mStatus100.setSelected(false);

        } else if (progress < 0.75f) {
            mStatus10.setSelected(true);
            mStatus50.setSelected(true);
            mStatus75.setSelected(false);
            mStatus100.setSelected(false);

        } else if (progress < 1.0f) {
            mStatus10.setSelected(true);
            mStatus50.setSelected(true);
            mStatus75.setSelected(true);
            mStatus100.setSelected(false);

        } else {
            mStatus10.setSelected(true);
            mStatus50.setSelected(true);
            mStatus75.setSelected(true);
            mStatus100.setSelected(true);
        }
    }
}
