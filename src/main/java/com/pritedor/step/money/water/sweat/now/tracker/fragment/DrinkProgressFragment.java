/*
 * Shows today's drinking progress as six milestone markers, a progress bar and a panel that either
 * counts down to the next drink or prompts to drink now. initView fills every reward view with the
 * target amount once the layout is bound. initData then sends each change of the HabitManager
 * status LiveData through updateRewardStatus. updateRecords turns drink records into a count of
 * drinks spaced at least drinkIntervalMillis apart, saves it and picks the countdown state. One
 * CountDownTimer is shared across calls: each new countdown cancels the previous one, and
 * onDestroyView cancels the last.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.util.DateUtils;
import app.util.NumberFormatter;
import bs.habit.HabitItem;
import bs.habit.HabitManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkProgressStatus;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DrinkProgressFragment extends BFragment {
    // 2 hours
    public int drinkIntervalMillis = 7200000;
    public CountDownTimer countDownTimer;
    /**
     * Read once when the fragment object is built; initView formats this stored value rather than
     * asking HabitManager again.
     */
    public int targetAmount = HabitManager.getInstance().getTargetAmount();
    @BindView(R.id.reward_00)
    public View mReward00;
    @BindView(R.id.reward_20)
    public View mReward20;
    @BindView(R.id.reward_40)
    public View mReward40;
    @BindView(R.id.reward_60)
    public View mReward60;
    @BindView(R.id.reward_80)
    public View mReward80;
    @BindView(R.id.reward_100)
    public View mReward100;

    @BindView(R.id.status_00)
    public ImageView mStatus00;
    @BindView(R.id.status_20)
    public ImageView mStatus20;
    @BindView(R.id.status_40)
    public ImageView mStatus40;
    @BindView(R.id.status_60)
    public ImageView mStatus60;
    @BindView(R.id.status_80)
    public ImageView mStatus80;
    @BindView(R.id.status_100)
    public ImageView mStatus100;

    @BindView(R.id.goal_00)
    public TextView mGoal00;
    @BindView(R.id.goal_20)
    public TextView mGoal20;
    @BindView(R.id.goal_40)
    public TextView mGoal40;
    @BindView(R.id.goal_60)
    public TextView mGoal60;
    @BindView(R.id.goal_80)
    public TextView mGoal80;
    @BindView(R.id.goal_100)
    public TextView mGoal100;

    @BindView(R.id.drink_progress)
    public ProgressBar mProgressBar;
    @BindView(R.id.countdown_panel)
    public View mCountDownPanel;
    @BindView(R.id.countdown_text)
    public TextView mCountdownText;
    @BindView(R.id.time_to_drink)
    public TextView mTimeToDrink;

    public static DrinkProgressFragment newInstance() {
        return new DrinkProgressFragment();
    }


    @Override
    public void initData() {
        // Observing with the view lifecycle owner ties the subscription to the current view, so
        // bound views are not touched after it is destroyed; getViewLifecycleOwner must be called
        // while a view exists.
        HabitManager.getInstance().getProgressStatus().observe(getViewLifecycleOwner(), new Observer<DrinkProgressStatus>() {
            @Override
            public void onChanged(DrinkProgressStatus drinkProgressStatus) {
                updateRewardStatus(drinkProgressStatus);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_progress_drink;
    }

    @Override
    public void initView(View rootView) {
        ButterKnife.bind(this, rootView);
        // The one template is filled with the same formatted target amount for all six reward
        // views, each holding its own item_reward_amount text.
        String amountStrTemplate = getResources().getString(R.string.common_sub_no_space);
        ((TextView) mReward00.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
        ((TextView) mReward20.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
        ((TextView) mReward40.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
        ((TextView) mReward60.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
        ((TextView) mReward80.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
        ((TextView) mReward100.findViewById(R.id.item_reward_amount)).setText(String.format(amountStrTemplate, NumberFormatter.format(targetAmount)));
    }

    /**
     * A null or empty list saves a count of zero and, having no record to time from, shows the
     * drink-now prompt.
     */
    public void updateRecords(List<HabitItem> records) {
        if (records == null || records.size() == 0) {
            saveAndRefresh(0, null);
            return;
        }
        // Sorts the caller's list in place by ascending time, so the loop can measure each gap
        // from the last counted drink.
        Collections.sort(records, new Comparator<HabitItem>() {
            @Override
            public int compare(HabitItem o1, HabitItem o2) {
                return (int) (o1.time - o2.time);
            }
        });
        // Counting starts at one because the earliest record always counts; each later record at
        // least drinkIntervalMillis after the last counted one adds one and becomes the new
        // reference. Example with two hours: drinks at 8:00, 9:00, 10:00, 11:30 and 12:00 count
        // 8:00, 10:00 and 12:00, giving 3 with the 12:00 record as targetRecord.
        int targetCount = 1;
        long lastTimeStamp = -1L;
        HabitItem targetRecord = null;
        for (HabitItem record : records) {
            // The first record seeds the reference, so its own gap is zero and the check below
            // does not count it a second time.
            if (lastTimeStamp == -1) {
                lastTimeStamp = record.time;
                targetRecord = record;
            }
            if (record.time - lastTimeStamp >= drinkIntervalMillis) {
                targetCount += 1;
                lastTimeStamp = record.time;
                targetRecord = record;
            }
        }
        //大于或等于6时都显示为6
        targetCount = targetCount >= 6 ? 6 : targetCount;
        saveAndRefresh(targetCount, targetRecord);
    }


    /**
     * The count is saved before the panel changes; updateRecords passes a null record only with a
     * count of zero, the one case updateCountdownPanel handles without reading it.
     */
    public final void saveAndRefresh(int targetCount, HabitItem targetRecord) {
        HabitManager.getInstance().saveDrinkCount(getContext(), targetCount);
        updateCountdownPanel(targetRecord, targetCount);
    }

    /**
     * Zero drinks show the prompt; one to five count down to drinkIntervalMillis after the last
     * counted drink, or show the prompt once that moment has passed; six count down to the time
     * DateUtils.getDayBoundaryMillis(-1) returns.
     */
    public final void updateCountdownPanel(HabitItem record, int targetCount) {
        long nowMillis = System.currentTimeMillis();
        if (targetCount <= 0) {
            mCountDownPanel.setVisibility(View.GONE);
            mTimeToDrink.setVisibility(View.VISIBLE);
            return;
        }
        if (targetCount <= 5) {
            if (nowMillis > record.time + drinkIntervalMillis) {
                mCountDownPanel.setVisibility(View.GONE);
                mTimeToDrink.setVisibility(View.VISIBLE);
            } else {
                mCountDownPanel.setVisibility(View.VISIBLE);
                mTimeToDrink.setVisibility(View.GONE);
                // Example: last counted drink at 10:00, now 11:30 and a two-hour interval leave 30
                // minutes, 1,800,000 ms.
                long remainingMillis = record.time + drinkIntervalMillis - nowMillis;
                // Each call replaces the running timer. A timer that ticks while the panel is
                // hidden cancels itself.
                startCountdown(remainingMillis);
            }
            return;
        }

        mCountDownPanel.setVisibility(View.VISIBLE);
        mTimeToDrink.setVisibility(View.GONE);
        long targetMillis = DateUtils.getDayBoundaryMillis(-1);
        long remainingMillis = targetMillis - nowMillis;
        startCountdown(remainingMillis);
    }

    /**
     * Each flag on its own selects its status icon and hides its reward with INVISIBLE, which
     * keeps the reward's layout space. The bar takes the last set flag, checked from 0 to 100, so
     * flags 0, 20 and 40 give 40; with none set it stays 0.
     */
    public final void updateRewardStatus(DrinkProgressStatus status) {
        int progress = 0;

        if (status.mPercent00) {
            progress = 0;
            mStatus00.setSelected(true);
            mReward00.setVisibility(View.INVISIBLE);
        } else {
            mStatus00.setSelected(false);
            mReward00.setVisibility(View.VISIBLE);
        }

        if (status.mPercent20) {
            progress = 20;
            mStatus20.setSelected(true);
            mReward20.setVisibility(View.INVISIBLE);
        } else {
            mStatus20.setSelected(false);
            mReward20.setVisibility(View.VISIBLE);
        }

        if (status.mPercent40) {
            progress = 40;
            mStatus40.setSelected(true);
            mReward40.setVisibility(View.INVISIBLE);
        } else {
            mStatus40.setSelected(false);
            mReward40.setVisibility(View.VISIBLE);
        }

        if (status.mPercent60) {
            progress = 60;
            mStatus60.setSelected(true);
            mReward60.setVisibility(View.INVISIBLE);
        } else {
            mStatus60.setSelected(false);
            mReward60.setVisibility(View.VISIBLE);
        }

        if (status.mPercent80) {
            progress = 80;
            mStatus80.setSelected(true);
            mReward80.setVisibility(View.INVISIBLE);
        } else {
            mStatus80.setSelected(false);
            mReward80.setVisibility(View.VISIBLE);
        }

        if (status.mPercent100) {
            progress = 100;
            mStatus100.setSelected(true);
            mReward100.setVisibility(View.INVISIBLE);
        } else {
            mStatus100.setSelected(false);
            mReward100.setVisibility(View.VISIBLE);
        }

        mProgressBar.setProgress(progress);
    }


    /**
     * Cancelling first keeps a single timer writing to mCountdownText. Ticks come one second
     * apart, and a non-positive remainingMillis makes CountDownTimer go straight to onFinish.
     */
    public final void startCountdown(long remainingMillis) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(remainingMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mCountDownPanel.getVisibility() == View.VISIBLE) {
                    mCountdownText.setText(DateUtils.formatDuration(millisUntilFinished));
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The interval has elapsed, so the panel is swapped back for the drink-now prompt.
                this.cancel();
                mCountDownPanel.setVisibility(View.GONE);
                mTimeToDrink.setVisibility(View.VISIBLE);
            }
        }.start();


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown ends with the view it writes to.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

}
