/*
 * Shows an invite-friends reward screen. The reward grows linearly with the number of counted
 * invited students, from a configured minimum up to a configured maximum, and once the maximum is
 * reached the main button switches to cash-out states. onCreate checks the reward flags and an
 * unlock threshold, then bindViews wires the views before loadInviteData reads cached students,
 * requests the reward history or the students, and observes two LiveData streams. Student lists go
 * through refreshStudents into updateRewardDisplay, which sets the ticker, progress bar and
 * button. At full reward, bindGoButton picks the button state from the stored withdraw state and
 * the finishTime field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bs.adapter.InviteStudentAdapter;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.invite.InviteHelper;
import app.login.GoogleLoginHelper;
import app.util.AnimationFactory;
import app.util.DateUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ThreadUtils;
import bs.dialog.DataPrivacyDialog;
import ui.widget.ClickThrottleListener;
import app.withdraw.WithdrawInputDialog;
import ui.widget.ToastHelper;
import bs.navigation.InviteNavigator;
import app.track.ClickTracker;
import bs.data.InviteConfig;
import bs.data.InviteRepository;
import bs.data.InviteStorage;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteRecord;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteStudentInfo;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.prirato.toolbox.bean.PrivacyInfo;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.ArrayList;
import java.util.List;

public class InviteActivityStimulus extends BaseActivity {

    public TextView maxValueText;

    public TickerView moneyTicker;

    public TextView leftRewardText;

    public ProgressBar progressBar;

    public TextView goButton;

    public RecyclerView peopleRecycler;

    public TextView rewardDescText;

    public InviteStudentAdapter inviteAdapter;

    public TextView ruleTitle;

    public TextView rewardMaxText;

    public TextView ruleDescText;

    public View listPanel;

    /**
     * Replaced by the list parsed from the cached JSON in loadInviteData; later lists from the
     * repository go straight to the adapter instead of this field.
     */
    public List<InviteStudentInfo> students = new ArrayList<>();

    /**
     * Size of the cached list at load time, and only set there. refreshStudents drops any later
     * list shorter than this, so the count shown never goes below the cached one.
     */
    public int loadedCount = 0;

    /**
     * True while a reward-history query is in flight, so a second call to requestInviteHistory
     * returns instead of sending a parallel query; both callbacks clear it.
     */
    public boolean historyRequested = false;

    public View panel;

    public View emptyPanel;

    /**
     * Makes the progress bar animate from 0 only on the first updateRewardDisplay call; later
     * calls set the progress directly.
     */
    public boolean animationStarted = false;

    /**
     * Counts calls that got past the in-flight check, first attempt included, and is never reset,
     * so at most three history queries are sent for the life of this screen.
     */
    public int historyRetryCount;

    public boolean privacyRequested = false;

    /**
     * Same cap as historyRetryCount, for the finish-time query: the fourth call and any after it
     * return at once.
     */
    public int privacyRetryCount;

    /**
     * Starts at -1, the "not started" state in bindGoButton, until the finish-time LiveData
     * delivers a value.
     */
    public long finishTime = -1;

    /** Set by updateRewardDisplay: the counted students give the maximum reward. */
    public boolean rewardReached = false;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity context such as the
     * application context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivityStimulus.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * If students are already cached or the reward history was loaded before, students are fetched
     * directly. Otherwise the history comes first, and its success handler fetches the students,
     * so the rewarded-ID filter in loadInviteData is in place before the first list arrives.
     */
    public final void requestInviteIfNeeded() {
        if (!TextUtils.isEmpty(InviteStorage.INSTANCE.getStudentsJson(getApplicationContext())) || InviteStorage.INSTANCE.isRewardHistoryLoaded(getApplicationContext())) {
            InviteRepository.getInstance().fetchStudents(getApplicationContext());
        } else {
            requestInviteHistory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to GoogleLoginHelper.
        GoogleLoginHelper.handleActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_stimulus);
        // The negated comparison means the screen opens only when the unlock value is at least the
        // threshold. With a threshold of 5, a value of 5 opens it and 4 finishes at once.
        // Finishing early skips bindViews, so no later code touches unbound views.
        if (InviteHelper.isRewardEnabled(this) && !(InviteStorage.INSTANCE.getUnlockValue(this) < InviteConfig.getInstance().getUnlockThreshold())){
            bindViews();
            loadInviteData();
            InviteNavigator.onInviteShown(getApplicationContext());
            Logger.debug(TAG,"the current ts is " + System.currentTimeMillis());
        }else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Order matters: the cached list is drawn first so the screen has content, then the network
     * requests and observers are set up, and the rule texts are filled last. The view fields must
     * be bound before this runs.
     */
    public final void loadInviteData() {
        if (!InviteConfig.getInstance().isInviteEnabled()){
            panel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
            return;
        }
        // isInviteEnabled is known to be true here. A negative min, max or target count also swaps
        // the panel for the empty panel and skips all requests and observers.
        if (InviteConfig.getInstance().isInviteEnabled() && (InviteConfig.getInstance().getMinReward() < 0 || InviteConfig.getInstance().getMaxReward() < 0 || InviteConfig.getInstance().getTargetCount() < 0)) {
            panel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
            return;
        }
        String studentString = InviteStorage.INSTANCE.getStudentsJson(getApplicationContext());
        // A parse error is only printed. students and loadedCount then stay as they were, and the
        // method still goes on to request data. A parsed empty list shows the zero-student reward.
        if (!TextUtils.isEmpty(studentString)) {
            try {
                List<InviteStudentInfo> temp = new Gson().fromJson(studentString, new TypeToken<List<InviteStudentInfo>>() {
                }.getType());
                students = temp;
                if (temp != null && temp.size() > 0) {
                    loadedCount = students.size();
                    inviteAdapter.setData(students);
                    updateRewardDisplay(students.size());
                }else {
                    updateRewardDisplay(0);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        requestInviteIfNeeded();
        // Each delivered list is first filtered against the stored rewarded student IDs, which
        // requestInviteHistory wrote, so students already paid for don't count again. Example: a
        // list A, B, C with stored ["B"] leaves A and C, a count of 2.
        InviteRepository.getInstance().getStudentsLiveData().observe(this, new Observer<List<InviteStudentInfo>>() {
            @Override
            public void onChanged(List<InviteStudentInfo> list) {
                String oldData = InviteStorage.INSTANCE.getRewardedStudentIds(getApplicationContext());
                List<InviteStudentInfo> data = new ArrayList<>();
                // With no stored IDs, the list is used unfiltered. A list containing only rewarded
                // students becomes empty and shows the minimum reward.
                if (!TextUtils.isEmpty(oldData)) {
                    List<String> studentIds = new Gson().fromJson(oldData, new TypeToken<List<String>>() {
                    }.getType());
                    for (InviteStudentInfo student : list
                    ) {
                        if (!studentIds.contains(student.mStudentId)) {
                            data.add(student);
                        }
                    }
                    list = data;
                }
                // At or above the target count, the count is reported and the mission claimed.
                // Both callbacks are empty, so their outcome doesn't change the screen. The
                // refresh is delayed 2 seconds in this case, while a list below the target is
                // shown at once.
                if (list != null && list.size() >= InviteConfig.getInstance().getTargetCount()) {
                    PriraToManager.getInstance().reportValue("student_numbers", list.size(), new ResultCallback() {

                        @Override
                        public void onSuccess(Object o) {

                        }

                        @Override
                        public void onFailed(int i, String s) {

                        }
                    });
                    PriraToManager.getInstance().claimMission(getApplicationContext(), InviteConfig.getInstance().getMissionId(), new ResultCallback<NormalMissionResult>() {
                        @Override
                        public void onSuccess(NormalMissionResult normalMissionResult) {

                        }

                        @Override
                        public void onFailed(int i, String s) {

                        }
                    });
                    final List<InviteStudentInfo> finalList = list;
                    ThreadUtils.postUiDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshStudents(finalList);
                        }
                    },2000);
                }else {
                    refreshStudents(list);
                }

                // Only non-empty lists are written back to the cache, and it is the filtered list
                // that is stored. An empty delivery leaves the previous cache in place.
                if (list != null && list.size() > 0) {
                    InviteStorage.INSTANCE.setStudentsJson(getApplicationContext(), new Gson().toJson(list));
                }
            }
        });

        updateRuleTexts();
        // A positive stored finish time means cash-out was started before, so the remote value is
        // queried again to refresh the repository's finish time.
        if (InviteStorage.INSTANCE.getInviteFinishTime(this) > 0) {
            requestPrivacyFinishTime();
        }

        InviteRepository.getInstance().getFinishTimeLiveData().observe(this, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                // finishTime selects the button state in bindGoButton. -1 means not started, 0
                // means cash-out is open, and any other value is shown as a countdown. Below the
                // maximum reward the button keeps inviting friends.
                finishTime = aLong;
                if (rewardReached) {
                    bindGoButton();
                }
            }
        });
    }

    /**
     * Must run before loadInviteData, which uses panel, emptyPanel, inviteAdapter and the text
     * views bound here.
     */
    public final void bindViews() {
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackViewClick(v);
                finish();
            }
        });
        maxValueText = findViewById(R.id.invite_max_value);
        moneyTicker = findViewById(R.id.current_money_earn);
        // Gives the ticker the digit character list it rolls through when the money text changes.
        moneyTicker.setCharacterLists(TickerUtils.provideNumberList());
        leftRewardText = findViewById(R.id.invite_left_reward);

        rewardDescText = findViewById(R.id.invite_reward_desc);
        goButton = findViewById(R.id.invite_go);
        goButton.startAnimation(AnimationFactory.createButtonAnimation());
        panel = findViewById(R.id.invite_panel);
        emptyPanel = findViewById(R.id.invite_empty_panel);
        progressBar = findViewById(R.id.invite_progress);
        peopleRecycler = findViewById(R.id.invite_people_recycle);

        // Students are laid out five per row.
        peopleRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));

        // The adapter is given the target count when it is built, before any student data is set.
        inviteAdapter = new InviteStudentAdapter(InviteConfig.getInstance().getTargetCount());
        peopleRecycler.setAdapter(inviteAdapter);

        listPanel = findViewById(R.id.invite_list_panel);

        ruleTitle = findViewById(R.id.invite_rule_title);
        rewardMaxText = findViewById(R.id.invite_reward_max);

        ruleDescText = findViewById(R.id.invite_rule_desc_3);
    }

    /**
     * The reward is min + (max − min) × counts / target, capped at max. Example: min 1, max 6,
     * target 5 and 3 students give 1 + 5 × 0.6 = 4.0, with 2.0 left and progress 66. With 7
     * students the formula gives 8.0, which is capped to 6, so 0 is left, progress is 100 and the
     * button moves to bindGoButton.
     */
    public final void updateRewardDisplay(int counts) {
        String currencySign = getString(R.string.common_currency);
        float rewardRange = InviteConfig.getInstance().getMaxReward() - InviteConfig.getInstance().getMinReward();
        float currentReward = InviteConfig.getInstance().getMinReward() + rewardRange * (counts * 1.0f / InviteConfig.getInstance().getTargetCount());
        if (currentReward > InviteConfig.getInstance().getMaxReward()) {
            currentReward = InviteConfig.getInstance().getMaxReward();
        }
        moneyTicker.setText(currencySign + NumberFormatter.format(currentReward));

        float leftReward = InviteConfig.getInstance().getMaxReward() - currentReward;

        // A leftover under one cent counts as finished, so a float rounding remainder shows the
        // finished text instead of a tiny amount left.
        if (leftReward < 0.01f) {
            leftRewardText.setText(R.string.invite_people_number_finish);
            leftRewardText.setTextColor(getColor(R.color.invite_money_color));
        } else {
            String leftValue = currencySign + NumberFormatter.format(leftReward);
            String totalReward = currencySign + NumberFormatter.format(InviteConfig.getInstance().getMaxReward());
            String formatResource = getString(R.string.invite_left_reward_desc);
            String desc = String.format(String.format(formatResource, leftValue, totalReward));
            // The colour and bold spans cover the first place where the formatted leftover amount
            // appears inside the formatted sentence.
            int startIndex = desc.indexOf(leftValue);
            int endIndex = startIndex + leftValue.length();

            SpannableStringBuilder spannableString = new SpannableStringBuilder();
            spannableString.append(desc);
            ForegroundColorSpan valueSpan = new ForegroundColorSpan(getColor(R.color.invite_money_color));

            spannableString.setSpan(valueSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(styleSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            leftRewardText.setText(spannableString);

        }

        // Percentage of the maximum, truncated by the int cast: 4.0 of 6 gives 66, not 67.
        int progress = ((int) ((currentReward * 100) / InviteConfig.getInstance().getMaxReward()));
        // listPanel becomes visible only when this first animation ends, so the student grid
        // appears after the bar has filled to its value.
        if (!animationStarted){
            final ValueAnimator va = ValueAnimator.ofInt(0,progress).setDuration(1000);
            va.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Scales from 60% to full size with the pivot at the right edge and top of the
                    // panel; fill-after keeps the final size.
                    ScaleAnimation sa = new ScaleAnimation(0.6f,1f,0.6f,1f, Animation.RELATIVE_TO_SELF,1f,Animation.RELATIVE_TO_SELF,0f);
                    sa.setDuration(1000);
                    sa.setRepeatCount(0);
                    sa.setRepeatMode(ValueAnimator.REVERSE);
                    sa.setFillAfter(true);
                    listPanel.setVisibility(View.VISIBLE);
                    listPanel.startAnimation(sa);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress(((Integer) animation.getAnimatedValue()));
                }
            });
            va.start();
            animationStarted = true;
        }else {
            progressBar.setProgress(progress);
        }

        // Uses the same one-cent tolerance as the leftover check, so a reward within one cent of
        // the maximum counts as reached. Below it, the button shares the invite and rewardReached
        // stays false, so finish-time updates don't replace this button.
        if (currentReward + 0.01 < InviteConfig.getInstance().getMaxReward()) {
            rewardReached = false;
            goButton.setBackgroundResource(R.drawable.form_no_withraw_times_go_bg);
            goButton.setText(getString(R.string.invite_friends));
            goButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackViewClick(v);
                    InviteHelper.shareInvite(InviteActivityStimulus.this);
                }
            });
        } else {
            rewardReached = true;
            bindGoButton();
        }
    }

    /**
     * loadedCount is never updated here, so the shorter-list check always compares against the
     * count read from the cache. null and empty lists show the zero-student reward, and the list
     * is passed to the adapter as given.
     */
    public final void refreshStudents(List<InviteStudentInfo> list){
        // ignore lists shorter than the one already shown
        if (loadedCount > 0 && list != null && list.size() < loadedCount) {
            return;
        }
        if (list == null || list.size() == 0) {
            updateRewardDisplay(0);
        } else {
            updateRewardDisplay(list.size());
        }
        inviteAdapter.setData(list);
    }

    /**
     * The per-student amount is (max − min) / target. For example, min 1, max 6 and target 5 show
     * 1.00 per student.
     */
    public final void updateRuleTexts() {
        String currencySign = getString(R.string.common_currency);
        maxValueText.setText(currencySign + NumberFormatter.format(InviteConfig.getInstance().getMaxReward()));
        String desc = getString(R.string.invite_desc);
        float everyStudentRewardRange = (InviteConfig.getInstance().getMaxReward() - InviteConfig.getInstance().getMinReward()) / InviteConfig.getInstance().getTargetCount();

        rewardDescText.setText(String.format(desc, currencySign + NumberFormatter.format(everyStudentRewardRange)));

        rewardMaxText.setText(currencySign + NumberFormatter.format(InviteConfig.getInstance().getMaxReward()));

        String currentDesc3 = String.format(getString(R.string.invite_rule_stimulus_desc_3),NumberFormatter.format(InviteConfig.getInstance().getTargetCount()),currencySign+NumberFormatter.format(InviteConfig.getInstance().getMaxReward()));
        ruleDescText.setText(currentDesc3);

        String currentTitle = String.format(getString(R.string.invite_title_new), (currencySign + NumberFormatter.format(InviteConfig.getInstance().getMaxReward())));
        ruleTitle.setText(currentTitle);
    }

    /**
     * The value is stored locally and passed with the server time to
     * InviteRepository.updateFinishTime. A null info or an empty value stores nothing. The
     * in-flight flag is cleared in both callbacks before anything else.
     */
    public final void requestPrivacyFinishTime() {
        if (privacyRequested) {
            return;
        }
        if (++privacyRetryCount > 3) {
            return;
        }
        privacyRequested = true;
        PriraToManager.getInstance().queryPrivacyData("privacy_invite_finish_time", new ResultCallback<PrivacyInfo>() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                privacyRequested = false;
                if (privacyInfo != null) {
                    String value = privacyInfo.getPrivacyValue();
                    if (!TextUtils.isEmpty(value)) {
                        InviteStorage.INSTANCE.setInviteFinishTime(InviteActivityStimulus.this, Long.valueOf(value));
                        InviteRepository.getInstance().updateFinishTime(Long.valueOf(value),privacyInfo.getmServerTime());
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                privacyRequested = false;
                // Retries after 3 seconds. The flag is already cleared so the retry is not
                // blocked, but each retry uses up one of the three attempts.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestPrivacyFinishTime();
                    }
                },3000);
            }
        });
    }

    /**
     * Any success, even with no data, marks the history as loaded, so requestInviteIfNeeded
     * fetches students directly next time. The user IDs of the rewarded entries are stored as a
     * JSON list of strings, the format the student observer reads back. Students are fetched only
     * from the success path, so after three failures this path never fetches them.
     */
    public final void requestInviteHistory() {
        if (historyRequested) {
            return;
        }
        if (++historyRetryCount > 3) {
            return;
        }
        historyRequested = true;
        PriraToManager.getInstance().queryPrivacyData("invite_reward_history", new ResultCallback<PrivacyInfo>() {
            @Override
            public void onSuccess(PrivacyInfo privacyInfo) {
                historyRequested = false;
                InviteStorage.INSTANCE.setRewardHistoryLoaded(getApplicationContext(), true);
                if (privacyInfo != null) {
                    String result = privacyInfo.getPrivacyValue();
                    if (!TextUtils.isEmpty(result)) {
                        InviteRecord inviteRecord = new Gson().fromJson(result, InviteRecord.class);
                        if (inviteRecord!=null&& inviteRecord.mRewardList != null && inviteRecord.mRewardList.size() > 0) {
                            List<String> studentsIds = new ArrayList<>();
                            for (InviteItem item : inviteRecord.mRewardList
                            ) {
                                studentsIds.add(item.mUserId);
                            }
                            InviteStorage.INSTANCE.setRewardedStudentIds(getApplicationContext(), new Gson().toJson(studentsIds));
                        }

                    }
                }

                InviteRepository.getInstance().fetchStudents(getApplicationContext());

            }

            @Override
            public void onFailed(int i, String s) {
                historyRequested = false;
                // Retries after 3 seconds while attempts remain, through the same counter as the
                // first call.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestInviteHistory();
                    }
                },3000);
            }
        });
    }

    /**
     * Only withdraw states 5, 3 and -1 lead to the cash-out branches, chosen by finishTime. Any
     * other state shows the paying text, and taps there only show a toast.
     */
    public final void bindGoButton() {
        int state = InviteStorage.INSTANCE.getWithdrawState(this.getApplicationContext());
        if (state == 5 || state == 3 || state == -1) {
            // -1, cash-out not started: a tap shows the privacy dialog, asks for the remote finish
            // time and notifies the navigator. The navigator call runs right after the query is
            // sent, without waiting for its result.
            if (finishTime == -1) {
                goButton.setBackgroundResource(R.drawable.form_no_withraw_times_go_bg);
                goButton.setText(getString(R.string.invite_cash_out));
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackViewClick(v);
                        DataPrivacyDialog dialog = new DataPrivacyDialog(InviteActivityStimulus.this);
                        dialog.display();
                        PriraToManager.getInstance().queryPrivacyData("privacy_invite_finish_time", new ResultCallback<PrivacyInfo>() {
                            @Override
                            public void onSuccess(PrivacyInfo privacyInfo) {
                                long serverTime = privacyInfo.getmServerTime();
                                // This local shadows the finishTime field, so the field changes
                                // only through values that reach the finish-time LiveData, not in
                                // this callback.
                                long finishTime = -1;
                                if (!TextUtils.isEmpty(privacyInfo.getPrivacyValue())) {
                                    finishTime = Long.valueOf(privacyInfo.getPrivacyValue());
                                }
                                long savedTime = InviteStorage.INSTANCE.getInviteFinishTime(InviteActivityStimulus.this);
                                // Only a negative stored time counts as missing. A stored zero or
                                // positive time is re-sent to the repository with the current
                                // server time.
                                if (savedTime < 0) {
                                    if (finishTime > 0) {
                                        InviteStorage.INSTANCE.setInviteFinishTime(InviteActivityStimulus.this, finishTime);
                                        InviteRepository.getInstance().updateFinishTime(finishTime,serverTime);
                                    } else {
                                        // With no remote value, the current server time becomes
                                        // the finish time. It is saved remotely first and stored
                                        // locally only after that save succeeds, so a failed save
                                        // changes nothing.
                                        PriraToManager.getInstance().savePrivacyData("privacy_invite_finish_time", String.valueOf(serverTime), new ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean result) {
                                                InviteStorage.INSTANCE.setInviteFinishTime(InviteActivityStimulus.this, serverTime);
                                                InviteRepository.getInstance().updateFinishTime(serverTime,serverTime);
                                            }

                                            @Override
                                            public void onFailed(int i, String s) {

                                            }
                                        });
                                    }
                                } else {
                                    InviteRepository.getInstance().updateFinishTime(savedTime,serverTime);
                                }
                            }

                            @Override
                            public void onFailed(int i, String s) {

                            }
                        });

                        InviteNavigator.onCashOutClicked(InviteActivityStimulus.this);

                    }
                });
            } else if (finishTime == 0) {
                // 0, cash-out open: a tap parses the configured withdraw JSON into WithdrawData
                // and opens the withdraw dialog. With empty settings no dialog opens, and parse
                // errors are only printed; either way the navigator is still notified.
                goButton.setBackgroundResource(R.drawable.form_no_withraw_times_go_bg);
                goButton.setText(getString(R.string.invite_cash_out));
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackViewClick(v);
                        String withdrawSettings = InviteConfig.getInstance().getWithdrawDataJson();
                        if (!TextUtils.isEmpty(withdrawSettings)) {
                            try {
                                WithdrawData data = new Gson().fromJson(withdrawSettings, WithdrawData.class);
                                WithdrawInputDialog withdrawDialog = new WithdrawInputDialog(InviteActivityStimulus.this, data, "");
                                withdrawDialog.setDismissListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ClickTracker.trackViewClick(v);
                                        // Rebinds the button 2 seconds after the dialog is
                                        // dismissed, so a changed withdraw state or finishTime is
                                        // shown.
                                        ThreadUtils.postUiDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                bindGoButton();
                                            }
                                        }, 2000);
                                    }
                                });
                                withdrawDialog.show();
                            } catch (Exception | Error e) {
                                e.printStackTrace();
                            }
                        }
                        InviteNavigator.onWithdrawClicked(InviteActivityStimulus.this);

                    }
                });
            } else {
                // Any other finishTime is passed to DateUtils.formatDuration for the countdown
                // text. The text is fixed when bound and changes only when the LiveData delivers a
                // new value while the reward is reached, or when this method is called again. A
                // tap only shows the privacy dialog.
                goButton.setBackgroundResource(R.drawable.invite_go_bg_stimulus_in_time);
                String formatString = DateUtils.formatDuration(finishTime);
                String format = getString(R.string.invite_cash_out_after);
                goButton.setText(String.format(format, formatString));
                goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackViewClick(v);
                        DataPrivacyDialog dialog = new DataPrivacyDialog(InviteActivityStimulus.this);
                        dialog.display();

                    }
                });
            }

        } else {
            // The toast is shown from ClickThrottleListener's onDebouncedClick, not from a plain
            // click listener.
            goButton.setBackgroundResource(R.drawable.invite_go_bg_stimulus_disable);
            goButton.setText(getString(R.string.invite_cash_paying));
            goButton.setOnClickListener(new ClickThrottleListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ToastHelper.getInstance().showToast(Toast.makeText(getApplicationContext(), R.string.invite_cash_paying_toast, Toast.LENGTH_SHORT));
                }
            });
        }
    }
}
