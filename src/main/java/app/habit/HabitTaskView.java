/*
 * Renders the daily offer-wall habit card and runs its reward flow. bindView caches the card's
 * root view; updateView then reads the task state from OfferWallManager and rebuilds the card. In
 * state 1 (not qualified) a tap opens a play dialog that routes to the offer wall. In state 2
 * (claimable) a tap submits the reward through OfferWallManager.submitTask. In state 3 (done
 * today) a tap shows a come-back-tomorrow toast. Observers registered at construction re-run
 * updateView when the advertiser list or the stored finish time changes, and the shown and
 * submitted reward doubles while LimitRules.isInLimitWindow is true.
 */
package app.habit;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContextHolder;
import app.dialog.PlayGameDialog;
import app.event.EventLogger;
import app.limit.LimitRules;
import app.prefs.HabitStatusPrefs;
import app.prefs.PushStatePrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.offerwall.SdkManager;
import app.track.ClickTracker;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.NumberFormatter;
import app.util.ThreadUtils;
import ui.widget.ClickThrottleListener;
import ui.widget.ProgressDialog;
import ui.widget.ToastHelper;

/**
 * Keeps the card state shared between bindView, the LiveData observers and the click callbacks,
 * all of which end in updateView.
 */
public class HabitTaskView extends HabitProgress {

    /**
     * Offer-wall entry from HabitConfigCache; while it is null, bindView shows a placeholder and
     * updateView returns without touching the view.
     */
    private HabitConfig config;
    private Context context;
    private String title;
    /**
     * Card view handed to bindView; updateView returns early while it is null, so observer
     * callbacks that fire before binding change nothing on screen.
     */
    private View rootView;
    /**
     * Denominator of the title counter; nothing here reassigns it, so the title always ends in
     * (0/1) or (1/1).
     */
    private int totalCount = 1;
    /**
     * Created on the first claim tap and reused afterwards; both submit outcomes dismiss it on the
     * UI thread.
     */
    private ProgressDialog loadingDialog;

    /**
     * Rocks the view between -5 and +5 degrees around its centre. CycleInterpolator(time) packs
     * that many swings into each 2000 ms run, and repeat count 2 plays the run three times, so
     * time 6 gives 18 swings over about 6 seconds.
     */
    private static Animation createShakeAnimation(int time) {
        Animation sh = new RotateAnimation(-5.0f, 5.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        sh.setInterpolator(new CycleInterpolator(time));
        sh.setRepeatCount(2);
        sh.setDuration(2000);

        return sh;
    }

    /**
     * Observers are bound here, before any view exists, so their early updateView calls return
     * until bindView supplies rootView.
     */
    public HabitTaskView(Context context, String title) {
        super(context);
        this.context = context;
        this.title = title;

        bindObservers();
    }

    /**
     * Loads the config, seeds the progress from the current task state, and observes the
     * advertiser list and the finish time on the current activity's lifecycle. It is also re-run
     * from bindView while config is null, and each run registers a fresh pair of observers.
     */
    private void bindObservers() {
        config = HabitConfigCache.getInstance().getConfig("offerwall");
        int state = OfferWallManager.getInstance().getTaskState(context);
        // State 3 (done today) maps to progress 0; states 1, 2 and any other value map to 4.
        if (state == 1) {
            setProgress(4);
        } else if (state == 2) {
            setProgress(4);
        } else if (state == 3) {
            setProgress(0);
        }else{
            setProgress(4);
        }

        // LiveData needs a LifecycleOwner; if the current activity is not an AppCompatActivity, no
        // observer is registered and the card refreshes only through bindView and its own click
        // callbacks.
        if (AppContextHolder.getCurrentActivity() instanceof AppCompatActivity) {
            SdkManager.getInstance().getAdvertisersLiveData().observe((AppCompatActivity) AppContextHolder.getCurrentActivity(), new Observer<List<MetaAdvertiser>>() {
                @Override
                public void onChanged(List<MetaAdvertiser> advertisers) {
                    // 根据广告主列表更新打卡资格
                    processAdvertisers(advertisers);
                }
            });

            // Fires when OfferWallManager posts a finish time, either loaded from the remote
            // record or set after a successful claim, which moves the card to state 3.
            OfferWallManager.getInstance().getFinishTimeLive().observe((AppCompatActivity) AppContextHolder.getCurrentActivity(), new Observer<Long>() {
                @Override
                public void onChanged(Long change) {
                    updateView();
                }
            });
        }
    }

    /**
     * Iterates over a copy of the list. For each advertiser, only its first offer counts, and
     * advertisers with a null or empty offer list are skipped. The first active advertiser whose
     * offer asset time lies between the start of today and DateUtils.getEndOfDay(-1) has that time
     * passed to updateAssetTime, which can make getTaskState return 2, and the loop stops at that
     * match.
     */
    private void processAdvertisers(List<MetaAdvertiser> advertisers) {
        List<MetaAdvertiser> advList = new ArrayList<>(advertisers);
        for (MetaAdvertiser advertiser : advList) {
            List<MetaOffer> offerList = advertiser.getOfferList();
            if (null != offerList && offerList.size() > 0) {
                MetaOffer offer = offerList.get(0);

                // 广告列表里有激活的广告
                if(advertiser.hasActive()
                        && offer.getAssetTime() >= DateUtils.getStartOfToday()
                        && offer.getAssetTime() <= DateUtils.getEndOfDay(-1)){
                    OfferWallManager.getInstance().updateAssetTime(context, offer.getAssetTime());
                    // The report flag is 1 inside the limit window and 0 outside; the other
                    // offer-wall reports in this card use the same split.
                    if(LimitRules.isInLimitWindow(context)){
                        EventReport.reportOfferWallDailyInstalled(context, 1);
                    }else{
                        EventReport.reportOfferWallDailyInstalled(context, 0);
                    }
                    // Re-renders whether or not updateAssetTime accepted the time, so the card
                    // always reflects the state that results.
                    updateView();

                    break;
                }
            }
        }
    }

    /**
     * Retries loading the config once if it was missing at construction. If it is still null, the
     * card gets an unfinished placeholder with a "???" reward, and every tap only shows a
     * no-network toast. Later updateView calls also return early, because config is reloaded only
     * by bindObservers.
     */
    public void bindView(View view) {
        // 缓存绑定的view
        rootView = view;
        if (null == config) {
            bindObservers();
        }

        // 防止绑定时这里的配置没有加载下来
        if (null == config) {
            rootView.findViewById(R.id.habit_done).setVisibility(View.GONE);
            View statusView = rootView.findViewById(R.id.habit_status);
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.drawable.daily_habit_unfinished_bg);
            ((TextView) rootView.findViewById(R.id.habit_reward_desc)).setText("+ " + "???");
            rootView.findViewById(R.id.ic_coin).startAnimation(createShakeAnimation(6));
            // The placeholder listener sits on the whole card, not on the status view used by the
            // real states.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);
                    ToastHelper.getInstance().showToast(Toast.makeText(context, R.string.habit_task_no_network, Toast.LENGTH_SHORT));
                }
            });
            return;
        }

        updateView();
    }

    /**
     * Rebuilds the card for the current task state and needs both rootView and config. Each call
     * replaces the click listener, restarts the coin animation and may fire show or ready reports.
     * It is reached from bindView, both observers, the dialog close and both submit outcomes.
     */
    private void updateView() {
        if (null == rootView) {
            return;
        }

        if (null == config) {
            return;
        }

        int state = OfferWallManager.getInstance().getTaskState(context);
        if (state == 1) {// 未获得资格
            rootView.findViewById(R.id.habit_done).setVisibility(View.GONE);

            View statusView = rootView.findViewById(R.id.habit_status);
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.drawable.daily_habit_unfinished_bg);
            // Inside the limit window the label shows twice the configured reward; for example,
            // mReward 50 is shown as +100 after NumberFormatter formatting, and the claim path
            // submits the same amount.
            if(LimitRules.isInLimitWindow(context)){
                ((TextView) rootView.findViewById(R.id.habit_reward_desc)).setText("+" + NumberFormatter.format(config.mReward * 2));
                EventReport.reportOfferWallPunchShow(context, 1);
            }else{
                ((TextView) rootView.findViewById(R.id.habit_reward_desc)).setText("+" + NumberFormatter.format(config.mReward));
                EventReport.reportOfferWallPunchShow(context, 0);
            }
            rootView.findViewById(R.id.ic_coin).startAnimation(createShakeAnimation(6));
            // The dialog's play action goes to the offer wall. On HomeActivity it just switches
            // the menu tab; from any other activity it finishes that activity and starts
            // HomeActivity on the offer_wall fragment.
            rootView.findViewById(R.id.habit_status).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);

                    PlayGameDialog dialog = new PlayGameDialog(AppContextHolder.getCurrentActivity());
                    dialog.setPlayListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            ClickTracker.track(v);

                            if (AppContextHolder.getCurrentActivity() instanceof HomeActivity) {
                                AppContextHolder.getHomeActivity().selectMenuItem(R.id.menu_offer_wall);
                            } else {
                                AppContextHolder.getCurrentActivity().finish();
                                HomeActivity.startHomeWithFragment(HabitTaskView.this.context, "offer_wall");
                            }

                            if(LimitRules.isInLimitWindow(HabitTaskView.this.context)){
                                EventReport.reportOfferWallGoFinish(HabitTaskView.this.context, 1);
                            }else{
                                EventReport.reportOfferWallGoFinish(HabitTaskView.this.context, 0);
                            }
                        }
                    });
                    // Closing without playing re-renders the card, picking up any qualification
                    // change made while the dialog was open.
                    dialog.setCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.track(v);
                            updateView();
                        }
                    });
                    dialog.show();

                    // The stored timestamp is a per-day guard: p_punchactive_click with 0 is
                    // logged only on the first tap of a calendar day. The other push-state logs
                    // below use the same guard.
                    if (!DateUtils.isSameDay(PushStatePrefs.INSTANCE.getPushActiveNotFinish(HabitTaskView.this.context), System.currentTimeMillis())) {
                        PushStatePrefs.INSTANCE.setPushActiveNotFinish(HabitTaskView.this.context, System.currentTimeMillis());
                        EventLogger.logEvent("p_punchactive_click", 0);
                    }
                }
            });
            rootView.findViewById(R.id.offer_wall_task_tips).setVisibility(View.GONE);
            setProgress(4);
            // 可领取奖励的
        } else if (state == 2) {
            rootView.findViewById(R.id.habit_done).setVisibility(View.GONE);

            View statusView = rootView.findViewById(R.id.habit_status);
            statusView.setVisibility(View.VISIBLE);
            statusView.setBackgroundResource(R.drawable.daily_habit_satisfied_bg);
            if(LimitRules.isInLimitWindow(context)){
                ((TextView) statusView.findViewById(R.id.habit_reward_desc)).setText("+" + NumberFormatter.format(config.mReward *2));
            }else{
                ((TextView) statusView.findViewById(R.id.habit_reward_desc)).setText("+" + NumberFormatter.format(config.mReward));
            }
            rootView.findViewById(R.id.ic_coin).startAnimation(createShakeAnimation(6));
            // The claim tap goes through ClickThrottleListener's onDebouncedClick, unlike the
            // plain listeners used for the other states.
            statusView.setOnClickListener(new ClickThrottleListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (null == loadingDialog) {
                        loadingDialog = new ProgressDialog(AppContextHolder.getCurrentActivity());
                    }
                    loadingDialog.show();

                    // The task id and the amount are picked together: inside the limit window the
                    // double task id with twice mReward, otherwise task_id with mReward. This
                    // keeps the submitted task and the shown amount in step.
                    String taskId;
                    int reward;
                    if(LimitRules.isInLimitWindow(HabitTaskView.this.context)){
                        taskId = config.double_task_id;
                        reward = config.mReward *2;
                    }else{
                        taskId = config.task_id;
                        reward = config.mReward;
                    }

                    // Both outcomes post the dialog dismissal and the re-render through
                    // ThreadUtils.runOnUiThread, so the view is touched from the UI thread
                    // whatever thread the callback uses.
                    OfferWallManager.getInstance().submitTask(HabitTaskView.this.context, taskId, reward, new ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean data) {
                            if (!DateUtils.isSameDay(PushStatePrefs.INSTANCE.getPushActiveRewarded(HabitTaskView.this.context), System.currentTimeMillis())) {
                                PushStatePrefs.INSTANCE.setPushActiveRewarded(HabitTaskView.this.context, System.currentTimeMillis());
                                EventLogger.logEvent("p_punchactive_taskfinish", 1);
                            }

                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    updateView();

                                    // A nonzero offerwall established count is set to 0, which
                                    // makes setTaskTotal show the HabitFinishedDialog for this
                                    // task.
                                    if(HabitStatusPrefs.INSTANCE.getEstablishedStatus(AppContextHolder.getCurrentActivity(), "offerwall") != 0){
                                        OfferWallManager.getInstance().setTaskTotal(AppContextHolder.getCurrentActivity(), "offerwall", 0);
                                    }
                                }
                            });

                            // Increments today's completion count kept by OfferWallManager; it
                            // runs in the callback itself, apart from the UI post above.
                            OfferWallManager.getInstance().recordFinish();
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // On failure, the card is re-rendered from whatever state the
                                    // manager now reports.
                                    updateView();
                                }
                            });
                        }
                    });

                    // This runs as soon as submitTask is started, not after it succeeds: the first
                    // claim tap of the day stamps the tip status and hides the tips view.
                    if (!DateUtils.isSameDay(HabitStatusPrefs.INSTANCE.getOfferWallTaskRewardStatus(
                            HabitTaskView.this.context), System.currentTimeMillis())) {
                        HabitStatusPrefs.INSTANCE.setOfferWallTaskRewardStatus(
                                HabitTaskView.this.context, System.currentTimeMillis());
                        rootView.findViewById(R.id.offer_wall_task_tips).setVisibility(View.GONE);
                    }
                }
            });

            // In state 2 the tips stay visible until the first claim tap of the day has stamped
            // OfferWallTaskRewardStatus.
            if (DateUtils.isSameDay(HabitStatusPrefs.INSTANCE.getOfferWallTaskRewardStatus(context), System.currentTimeMillis())) {
                rootView.findViewById(R.id.offer_wall_task_tips).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.offer_wall_task_tips).setVisibility(View.VISIBLE);
            }

            // Showing the claimable card logs the click and task-finish events with flag 1 and 0,
            // each at most once per day.
            if (!DateUtils.isSameDay(PushStatePrefs.INSTANCE.getPushActiveFinish(context), System.currentTimeMillis())) {
                PushStatePrefs.INSTANCE.setPushActiveFinish(context, System.currentTimeMillis());
                EventLogger.logEvent("p_punchactive_click", 1);
            }

            if (!DateUtils.isSameDay(PushStatePrefs.INSTANCE.getPushActiveNotReward(context), System.currentTimeMillis())) {
                PushStatePrefs.INSTANCE.setPushActiveNotReward(context, System.currentTimeMillis());
                EventLogger.logEvent("p_punchactive_taskfinish", 0);
            }

            if(LimitRules.isInLimitWindow(context)){
                EventReport.reportOfferWallDailyInstallReady(context, 1);
            }else{
                EventReport.reportOfferWallDailyInstallReady(context, 0);
            }
            setProgress(4);
            // 已经打过卡的
        } else if (state == 3) {
            // The done badge replaces the status button, and its tap only shows the
            // come-back-tomorrow toast.
            rootView.findViewById(R.id.habit_done).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.habit_status).setVisibility(View.GONE);

            rootView.findViewById(R.id.habit_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.track(v);
                    ToastHelper.getInstance().showToast(Toast.makeText(context, R.string.habit_task_do_tomorrow, Toast.LENGTH_SHORT));
                }
            });

            if (rootView.findViewById(R.id.offer_wall_task_tips).getVisibility() == View.VISIBLE) {
                rootView.findViewById(R.id.offer_wall_task_tips).setVisibility(View.GONE);
            }
            setProgress(0);
        }

        // The counter is 0 only in state 1; states 2, 3 and any other value show 1, for example
        // (1/1).
        updateProgressTitle(state == 1 ? 0 : 1);
    }

    /**
     * Appends "(progress/totalCount)" to the title and styles only that suffix with the habit
     * number colour at 12sp. For example, title Daily with progress 1 gives "Daily (1/1)", with
     * the span covering indices 6 to 11. Requires rootView to be set by bindView.
     */
    public void updateProgressTitle(int progress) {
        String progressText = "(" + progress + "/" + totalCount + ")";
        String titleText = title + " " + progressText;
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(titleText);
        int start = titleText.indexOf(progressText);
        int end = start + progressText.length();
        // SPAN_EXCLUSIVE_INCLUSIVE lets text appended after the suffix take the same colour and
        // size.
        spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.daily_habit_number_color)),
                start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, 12.0f)), start, end,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) rootView.findViewById(R.id.habit_title)).setText(spannable);
    }
}
