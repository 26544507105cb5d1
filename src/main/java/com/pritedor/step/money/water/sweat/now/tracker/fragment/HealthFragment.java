/*
 * Drives the health home tab: it shows the coin bubbles the user can tap to collect, the coin
 * asset and its cash value, the health value, the step count and water progress, and the daily
 * habit list. Data arrives through LiveData observers registered in observeViewModels and through
 * a bound RunService that pushes step counts. A one-minute Timer keeps asking CoinViewModel to
 * refresh coins, and collecting a bubble submits the amount as a mission. On first view creation a
 * chain of one-time guides runs drink → step → health → withdraw, each saving a prefs flag when
 * finished. The resumed and hidden flags gate the invite and limited-reward dialogs.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.Manifest;
import android.animation.Animator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bs.coin.CoinViewModel;
import app.config.CoinRateManager;
import app.config.ConfigStore;
import bs.habit.HabitManager;
import app.report.EventReport;
import bs.guide.GuideHelper;
import app.habit.DrinkTaskView;
import app.habit.HabitAdapter;
import app.habit.HabitStepTask;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.core.LoginState;
import app.invite.InviteHelper;
import app.invite.InviteSettings;
import app.invite.InviteViewModel;
import app.invite.RewardConfig;
import app.limit.LimitRewardViewModel;
import app.prefs.LuckyHealthPrefs;
import app.offerwall.LimitConfig;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.offerwall.SdkManager;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepDataListener;
import app.task.dialog.TaskRewardHelper;
import ui.widget.ToastHelper;
import app.track.ClickTracker;
import bs.util.AccountUtils;
import app.util.AnimationFactory;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ThreadUtils;
import bs.util.UnitConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.DailyHabitActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.ReportDrinkActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.ReportStepActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseFragment;
import com.pritedor.step.money.water.sweat.now.tracker.healthy.HealthCoinInfo;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CustomCup;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HealthFragment extends BaseFragment {
    private static final String TAG = "HealthFragment";
    @BindView(R.id.health_root_view)
    public NestedScrollView mRootView;
    @BindView(R.id.health_go_withdraw)
    public View mGoWithdraw;
    @BindView(R.id.first_coin_pop)
    public View mFirstPopView;
    @BindView(R.id.first_pop_lottie)
    public LottieAnimationView mFirstPop;
    @BindView(R.id.second_coin_pop)
    public View mSecondPopView;
    @BindView(R.id.second_pop_lottie)
    public LottieAnimationView mSecondPop;
    @BindView(R.id.third_coin_pop)
    public View mThirdPopView;
    @BindView(R.id.third_pop_lottie)
    public LottieAnimationView mThirdPop;
    @BindView(R.id.forth_coin_pop)
    public View mFourthPopView;
    @BindView(R.id.forth_pop_lottie)
    public LottieAnimationView mFourthPop;
    @BindView(R.id.fifth_coin_pop)
    public View mFifthPopView;
    @BindView(R.id.fifth_pop_lottie)
    public LottieAnimationView mFifthPop;
    @BindView(R.id.health_asset_value)
    public TickerView mAssetValue;
    @BindView(R.id.health_cash_value)
    public TextView mCashValue;
    @BindView(R.id.health_tip_panel)
    public View mTipPanel;
    @BindView(R.id.tips_icon)
    public ImageView mTipsIcon;
    @BindView(R.id.tips_desc)
    public TextView mTipsDesc;
    @BindView(R.id.offer_wall_avatar_icon)
    public ImageView mAvatarIcon;
    @BindView(R.id.health_report_step_value)
    public TickerView mStepValue;
    @BindView(R.id.health_report_drink_progress)
    public CustomCup mWaveView;
    @BindView(R.id.health_report_step_progress)
    public RunStepProcessView mRunStepProcessView;
    @BindView(R.id.gender)
    public ImageView mShowGender;
    @BindView(R.id.health_report_step_detail)
    public View mStepView;
    @BindView(R.id.health_health_value)
    public TickerView mHealthValue;
    @BindView(R.id.health_coin_output_rate)
    public TextView mRatioTV;
    @BindView(R.id.health_panel)
    public View mHealthPanel;
    @BindView(R.id.invite_friends)
    public ImageView mInviteIcon;

    @BindView(R.id.health_report_drink_progress_value)
    public TextView mProgressValue;
    @BindView(R.id.health_report_drink_finish)
    public TextView mDrinkFinish;
    @BindView(R.id.task_drink_panel)
    public View mDrinkPanel;
    @BindView(R.id.health_report_drink_detail)
    public View mDrinkView;
    @BindView(R.id.daily_task_recyclerview)
    public RecyclerView mDailyRecyclerView;

    @BindView(R.id.task_step_panel)
    public View mStepPanel;

    /**
     * Fetched in onCreate; collectPopCoins checks it for null before vibrating.
     */
    public Vibrator vibrator;
    /**
     * Stays null until onServiceConnected runs, which is why the login observer checks it before
     * asking for the step count.
     */
    public RunService runService;
    /**
     * Holds what bindService returned; false means the system did not bind and no connection
     * callback will follow.
     */
    public boolean serviceBound;
    /**
     * One Timer per view; scheduleRefreshTimer replaces only the task, and onDestroyView cancels
     * and nulls both.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Last total pushed by the coin LiveData through updatePopCoins, lowered by each successful
     * coin mission; collectPopCoins subtracts the tapped bubble from it to get the coins left
     * over.
     */
    public int coinCount;
    public HabitAdapter dailyAdapter;
    public HabitStepTask stepHelper;
    public DrinkTaskView drinkHelper;
    /**
     * Built and started only once, on the first time the tip panel is shown, so later emissions do
     * not restart the pulse.
     */
    public ScaleAnimation tipAnimation;
    /**
     * Latest config from the SdkManager advert LiveData; null until the first emission, and
     * showAdvert returns at once on null.
     */
    public LimitConfig advertInfo;

    /**
     * resumed follows onResume/onPause and hidden follows onHiddenChanged;
     * showInviteDialogIfResumed and showAdvert act only when resumed is true and hidden is false.
     */
    public boolean resumed, hidden;

    /**
     * Receives the RunService instance once binding completes and wires its step updates into this
     * screen.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 绑定服务成功后连接回来
            runService = ((RunService.LocalBinder) service).getService();
            // Registers under the fixed key "healthfragment"; each step change is forwarded to
            // updateStepCount.
            runService.addDataListener("healthfragment", new StepDataListener() {
                @Override
                public void onStepDataChanged(final int steps, int stepsTarget) {
                    Logger.log(TAG, "数据更新 = " + steps + "," + stepsTarget);
                    // Posted to the main thread before touching views, whatever thread the service
                    // calls the listener on.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateStepCount(steps);
                        }
                    });
                }
            });
            // Paints the current count at once so the screen does not wait for the next step
            // change.
            updateStepCount(runService.getStepCount());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @OnClick({R.id.second_coin_pop,
            R.id.first_coin_pop,
            R.id.third_coin_pop,
            R.id.forth_coin_pop,
            R.id.fifth_coin_pop,
            R.id.habit_more,
            R.id.health_go_withdraw,
            R.id.health_report_drink_detail,
            R.id.health_report_drink_progress_value,
            R.id.health_report_step_detail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.first_coin_pop:
                // The pop animation plays only when collectPopCoins parsed the bubble's amount and
                // submitted it; a failed parse leaves the bubble in place.
                if (collectPopCoins(mFirstPopView)) {
                    playPopAnimation(mFirstPopView, mFirstPop);
                }
                break;
            case R.id.second_coin_pop:
                if (collectPopCoins(mSecondPopView)) {
                    playPopAnimation(mSecondPopView, mSecondPop);
                }
                break;
            case R.id.third_coin_pop:
                if (collectPopCoins(mThirdPopView)) {
                    playPopAnimation(mThirdPopView, mThirdPop);
                }
                break;
            case R.id.forth_coin_pop:
                if (collectPopCoins(mFourthPopView)) {
                    playPopAnimation(mFourthPopView, mFourthPop);
                }
                break;
            case R.id.fifth_coin_pop:
                if (collectPopCoins(mFifthPopView)) {
                    playPopAnimation(mFifthPopView, mFifthPop);
                }
                break;
            case R.id.habit_more:
                DailyHabitActivity.start(getContext());
                break;
            case R.id.health_go_withdraw:
                // Switches the host to the withdraw tab and reports the click with entrance type
                // 0, the same pair the withdraw guide uses when it finishes.
                AppContextHolder.getInstance().navigateTo(R.id.menu_withdraw);
                EventReport.reportWithdrawEntranceClick(getContext(), 0);
                break;
            // Both the drink detail area and the percentage text open the drink report.
            case R.id.health_report_drink_detail:
            case R.id.health_report_drink_progress_value:
                EventReport.reportDrinkEntranceClick(getContext());
                ReportDrinkActivity.launch(getContext());
                break;
            case R.id.health_report_step_detail:
                EventReport.reportStepEntranceClick(getContext());
                ReportStepActivity.start(getContext());
                break;
            default:
                break;
        }
    }

    /**
     * Reads the amount shown in the bubble's pop_coin_count text and submits it as a coin mission;
     * returns true when the text parsed as an integer and the submission was started, false
     * otherwise.
     */
    public final boolean collectPopCoins(View coinView) {
        TextView textView = coinView.findViewById(R.id.pop_coin_count);
        String text = textView.getText().toString();
        try {
            // Integer.valueOf throws NumberFormatException for text that is not a plain integer;
            // the catch below then makes the method return false without vibrating or submitting.
            int coin = Integer.valueOf(text);
            // Example: with coinCount 12 and a bubble showing 5, leftCoins is 7, the amount still
            // uncollected after this tap.
            int leftCoins = coinCount - coin;
            // Source type 0 routes the submission through PriraToManager in submitCoinMission.
            submitCoinMission(coin, leftCoins, 0);
            if (vibrator != null) {
                // A 30 ms buzz as feedback for a successful tap.
                vibrator.vibrate(30);
            }
            return true;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Submits collected coins as mission "task0001". Non-positive amounts are dropped before
     * anything is sent or reported. collectPopCoins passes 0, so clicks here take the PriraTo path.
     */
    public final void submitCoinMission(final int coin, final int leftCoins, final int sourceType) {
        if (coin <= 0) {
            return;
        }
        // Type 1 submits through a new TaskRewardHelper and, on success, also restarts the refresh
        // timer; any other type goes to PriraToManager.completeMission and does not restart it.
        if (sourceType == 1) {
            TaskRewardHelper taskRewardHelper = new TaskRewardHelper();
            taskRewardHelper.submitMission("task0001", coin, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult mission) {
                    Logger.log(TAG, "do mission success");
                    // coinCount is lowered only inside the success callback, so a failed mission
                    // leaves the local total unchanged.
                    coinCount -= coin;
                    String coinInfoStr = LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(getContext());
                    // The stored HealthCoinInfo JSON is updated only when some status was saved
                    // before; an empty string means nothing is written here.
                    if (!TextUtils.isEmpty(coinInfoStr)) {
                        HealthCoinInfo coinInfo = new Gson().fromJson(coinInfoStr, HealthCoinInfo.class);
                        // When coins remain after the decrement, the stored remainder adds the
                        // current coinCount to leftCoins; otherwise leftCoins alone is stored.
                        if (coinCount > 0) {
                            coinInfo.mLeftRewardCoin = coinCount + leftCoins;
                        } else {
                            coinInfo.mLeftRewardCoin = leftCoins;
                        }
                        coinInfo.mReceiveTime = System.currentTimeMillis();
                        // mAlreadyGottenCoins accumulates every collected amount, and mReceiveTime
                        // stamps this collection with the wall-clock time.
                        coinInfo.mAlreadyGottenCoins += coin;
                        LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(getContext(), new Gson().toJson(coinInfo));
                    }
                    // The callback thread is not known to be the main thread, so rescheduling is
                    // posted there; the new task fires immediately and pulls fresh coin data.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            scheduleRefreshTimer();
                        }
                    });
                }

                @Override
                public void onFailed(int code, String msg) {
                    Logger.log(TAG, "do mission failed : " + code + ", " + msg);
                }
            });
        } else {
            // Here the stored remainder is simply the leftCoins computed from the tap, e.g. 7 in
            // the 12 minus 5 case.
            PriraToManager.getInstance().completeMission(getContext(), "task0001",
                    coin, new ResultCallback<NormalMissionResult>() {
                        @Override
                        public void onSuccess(NormalMissionResult mission) {
                            Logger.log(TAG, "do mission success");
                            coinCount -= coin;
                            String coinInfoStr = LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(getContext());
                            if (!TextUtils.isEmpty(coinInfoStr)) {
                                HealthCoinInfo coinInfo = new Gson().fromJson(coinInfoStr, HealthCoinInfo.class);
                                coinInfo.mLeftRewardCoin = leftCoins;
                                coinInfo.mReceiveTime = System.currentTimeMillis();
                                coinInfo.mAlreadyGottenCoins += coin;
                                LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(getContext(), new Gson().toJson(coinInfo));
                            }
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            Logger.log(TAG, "do mission failed : " + code + ", " + msg);
                        }
                    });
        }
        // Reported as soon as the submission is started, before its outcome is known, for every
        // positive amount.
        EventReport.reportCoinsCollect(getContext(), sourceType);
    }

    /**
     * Binds RunService with BIND_AUTO_CREATE so the service is created if it is not running; the
     * binding is made on the main thread and the result lands in serviceConnection.
     */
    public final void bindRunService() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Intent intent = new Intent(getActivity(), RunService.class);
                // Binding goes through the Activity's context, so the connection belongs to the
                // hosting Activity.
                serviceBound = getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Step tracking starts here, before any view exists; only service binding and the vibrator
     * lookup happen, neither touches bound views.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either binds now or first asks for the activity-recognition permission, binding later in
        // onRequestPermissionsResult.
        startStepServiceIfAllowed();
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Order matters: views are bound before initViews uses them, and observers are registered
     * before startRefresh so the coin data it triggers reaches them.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_health, container, false);
        ButterKnife.bind(this, view);
        initViews();
        observeViewModels();
        startRefresh();
        // Starts the one-time guide chain; guides already finished are skipped straight through to
        // the next one.
        showDrinkGuideNow();
        EventReport.reportHealthPageShow(getContext());
        // advertInfo may still be null here, in which case showAdvert returns without doing
        // anything; the advert observer and onResume call it again later.
        showAdvert(advertInfo);
        return view;
    }

    /**
     * Asks CoinViewModel to sync coins, then (re)starts the periodic refresh; both run on every
     * resume and every time the tab is shown again.
     */
    public final void startRefresh() {
        CoinViewModel.getInstance().syncCoins(getContext());
        scheduleRefreshTimer();
    }

    /**
     * Every observer is tied to getViewLifecycleOwner, so they stop with the view and are
     * registered anew when onCreateView runs again.
     */
    public final void observeViewModels() {
        CoinViewModel.getInstance().getHealthLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Shows the health value and the coin output ratio that CoinViewModel derives from
                // it.
                mHealthValue.setText(String.valueOf(integer));
                String ratioStr = String.format(getString(R.string.health_coin_output_ratio), CoinViewModel.getInstance().calcRatio(integer));
                mRatioTV.setText(ratioStr);
            }
        });
        CoinViewModel.getInstance().getCoinLiveData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                Logger.log(TAG, "current coins : " + integer);
                // Each new coin total redraws the bubbles and becomes the coinCount that later
                // taps subtract from.
                updatePopCoins(integer);
            }
        });
        PriraToManager.getInstance().getAssetStockLiveData().observe(getViewLifecycleOwner(), new Observer<List<NormalAssetStock>>() {
            @Override
            public void onChanged(List<NormalAssetStock> normalAssetStocks) {
                // Only the first asset named "coin" is used; a null or empty list leaves the
                // displayed values unchanged.
                if (normalAssetStocks != null && normalAssetStocks.size() > 0) {
                    // asset changed
                    for (NormalAssetStock item : normalAssetStocks) {
                        if (item.getAssetName().equals("coin")) {
                            double assetAmount = item.getAssetAmount();
                            // The amount is cut to an int for display, so 1234.9 shows as 1234,
                            // while the cash value below uses the full double.
                            String assetValue = NumberFormatter.formatInt((int) assetAmount);
                            mAssetValue.setText(assetValue);
                            String cash = String.format(getResources().getString(R.string.cash_amount),
                                    NumberFormatter.formatDouble(assetAmount * 1.0 / CoinRateManager.getInstance().getCoinRate()));
                            mCashValue.setText(cash);
                            break;
                        }
                    }
                }
            }
        });
        HabitManager.getInstance().getProgressLiveData().observe(getViewLifecycleOwner(), new Observer<Float>() {
            @Override
            public void onChanged(Float aFloat) {
                // Progress 0.375 becomes "37%", because the int cast drops the fraction; the spans
                // then cover only "37", the characters before the percent sign.
                String text = (int) (aFloat * 100) + "%";
                int end = text.indexOf("%");
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(text);
                builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title)), 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 32.0f)), 0, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mProgressValue.setText(builder);
                // The cup animation takes the raw fraction, while the finish text below is rebuilt
                // from HabitManager's millilitre values.
                mWaveView.setProgress(aFloat);
                updateDrinkFinishText();
            }
        });
        // A login change refreshes the drink text and repaints steps, but the step part only runs
        // once the service is connected.
        LoginState.getInstance().getLoginChanged().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean logged) {
                updateDrinkFinishText();
                if (runService != null) {
                    updateStepCount(runService.getStepCount());
                }
            }
        });
        ConfigViewModel.getInstance().getTipVisibleLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean hasTask) {
                // hasTask true shows the newbie withdraw tip and rebuilds its text; false hides
                // the panel, leaving the icon's animation object in place.
                if (hasTask) {
                    mTipPanel.setVisibility(View.VISIBLE);
                    if (tipAnimation == null) {
                        tipAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        tipAnimation.setDuration(400);
                        tipAnimation.setRepeatCount(Animation.INFINITE);
                        tipAnimation.setRepeatMode(Animation.REVERSE);
                        tipAnimation.setFillAfter(true);
                        mTipsIcon.startAnimation(tipAnimation);
                    }
                    // The reward tip is formatted from the "guide_cash_reward_tips" config value,
                    // and the same raw value is used to find the highlighted part below.
                    String text = String.format(getResources().getString(R.string.newbie_withdraw_tips), NumberFormatter.formatInt(ConfigStore.getInstance().getString("guide_cash_reward_tips")));
                    SpannableStringBuilder tips = new SpannableStringBuilder();
                    tips.append(text);
                    String sub = getResources().getString(R.string.common_currency) + ConfigStore.getInstance().getString("guide_cash_reward_tips");
                    // The span range is located by searching for the currency sign followed by the
                    // raw config amount, and a second range for the suffix text; both get the tips
                    // color and bold.
                    int start = text.indexOf(sub);
                    int end = start + sub.length();
                    String suffix = getResources().getString(R.string.newbie_withdraw_tips_suffix);
                    int subFix = text.indexOf(suffix);
                    int subFixEnd = subFix + suffix.length();
                    tips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.withdraw_activity_tips_color)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tips.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.withdraw_activity_tips_color)), subFix, subFixEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    tips.setSpan(new StyleSpan(Typeface.BOLD), subFix, subFixEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTipsDesc.setText(tips);
                    // Each emission with hasTask true sets a fresh listener that opens the offer
                    // wall withdraw screen and reports entrance type 1.
                    mTipPanel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            WithdrawOfferwallActivity.start(getContext());
                            EventReport.reportNewBieEntranceClick(getContext(), 1);
                        }
                    });
                } else {
                    mTipPanel.setVisibility(View.GONE);
                }
            }
        });
        // Any avatar change reloads the image from the stored URL.
        LoginState.getInstance().getAvatarChanged().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                loadAvatar();
            }
        });
        SdkManager.getInstance().getAdvertLiveData().observe(getViewLifecycleOwner(), new Observer<LimitConfig>() {
            @Override
            public void onChanged(LimitConfig limitConfig) {
                // The show is recorded with LimitRewardViewModel before the config is stored and
                // the dialog is considered.
                LimitRewardViewModel.getInstance().recordShow(getActivity(), limitConfig);
                advertInfo = limitConfig;
                showAdvert(advertInfo);
            }
        });

        // Only a true emission acts, refreshing the invite icon and re-checking the advert dialog.
        InviteViewModel.getInstance()
                .getReportedLiveData()
                .observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        if (aBoolean) {
                            updateInviteIcon();
                            showAdvert(advertInfo);
                        }
                    }
                });
        SdkManager.getInstance().getOfferLiveData().observe(getViewLifecycleOwner(), new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> metaAdvertisers) {
                // Offers are passed on only after initViews has created the adapter.
                if (dailyAdapter != null) {
                    dailyAdapter.setOffers(getContext(), metaAdvertisers);
                }
            }
        });
    }

    /**
     * Ticker views get a digit character list so number changes animate; the adapter is attached
     * before any offers or refreshes reach it.
     */
    public final void initViews() {
        mAssetValue.setCharacterLists(TickerUtils.provideNumberList());
        mStepValue.setCharacterLists(TickerUtils.provideNumberList());
        mHealthValue.setCharacterLists(TickerUtils.provideNumberList());
        loadAvatar();
        updateGenderIcon();
        dailyAdapter = new HabitAdapter(getContext());
        mDailyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDailyRecyclerView.setAdapter(dailyAdapter);
        loadAvatar();
        updateInviteIcon();
        // Runs during onCreateView, so it only shows the dialog if the flags happen to be set
        // already; onResume and onHiddenChanged repeat the call.
        showInviteDialogIfResumed();
    }

    /**
     * Reuses the Timer if one exists and cancels the previous task, so only one refresh task runs
     * at a time.
     */
    public final void scheduleRefreshTimer() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask != null) {
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                CoinViewModel.getInstance().refreshCoins(getContext());
            }
        };
        // First run at delay 0, then every 60 * 1000 = 60,000 ms, on the Timer's own background
        // thread.
        timer.schedule(timerTask, 0, 60 * 1000);
    }

    /**
     * Returns true only when a permission request was just issued, which is on Android 10 (API 29)
     * and above with ACTIVITY_RECOGNITION not yet granted; the request code 100025 is matched in
     * onRequestPermissionsResult.
     */
    public final boolean requestActivityPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 100025);
                return true;
            }
        }
        return false;
    }

    /**
     * The withdraw guide shows only for the organic media source, compared in lower case. Other
     * sources skip it and, unless a popup is already showing, refresh home after 700 ms plus
     * refreshHomeLater's own 700 ms.
     */
    public final void showWithdrawGuide() {
        // Once the coin guide flag is saved, the method goes straight to refreshHomeLater.
        if (!LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(getContext())) {
            if ("organic".equals(LuckyHealthPrefs.INSTANCE.getAfMediaSource(getContext()).toLowerCase())) {
                mGoWithdraw.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolls the page back to the top before the guide is drawn over
                        // mGoWithdraw.
                        mRootView.scrollTo(0, 0);
                        GuideHelper.showWithdrawGuide(getActivity(), mGoWithdraw, new GuideBuilder.OnFinishedListener() {
                            @Override
                            public void onFinished() {
                                // Finishing the guide saves the flag and then navigates to the
                                // withdraw tab, reporting it like a tap on the withdraw entry.
                                LuckyHealthPrefs.INSTANCE.setKeyShowCoinGuide(getContext(), true);
                                AppContextHolder.getInstance().navigateTo(R.id.menu_withdraw);
                                EventReport.reportWithdrawEntranceClick(getContext(), 0);
                            }
                        });
                    }
                }, 700);
            } else {
                mRootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Home is refreshed only when AppContextHolder reports no popup showing at
                        // that moment.
                        if (!AppContextHolder.getInstance().isPopupShowing()) {
                            refreshHomeLater();
                        }
                    }
                }, 700);
            }
        } else {
            refreshHomeLater();
        }
    }

    /**
     * First link of the guide chain: shows the drink guide 700 ms later if its flag is unset,
     * otherwise moves on to the step guide at once.
     */
    public final void showDrinkGuide() {
        if (!LuckyHealthPrefs.INSTANCE.isKeyShowDrinkGuide(getContext())) {
            mDrinkView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.showDrinkGuide(getActivity(), mDrinkView, new GuideBuilder.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            // On finish it reports, saves the flag, claims the "guidewater"
                            // mission and continues the chain; the mission callbacks ignore both
                            // success and failure.
                            EventReport.reportGuideWater(getContext());
                            LuckyHealthPrefs.INSTANCE.setKeyShowDrinkGuide(getContext(), true);
                            PriraToManager.getInstance().claimMission(getContext(), "guidewater", new ResultCallback<NormalMissionResult>() {
                                @Override
                                public void onSuccess(NormalMissionResult normalMissionResult) {

                                }

                                @Override
                                public void onFailed(int i, String s) {

                                }
                            });
                            showStepGuide();
                        }
                    });
                }
            }, 700);
        } else {
            showStepGuide();
        }
    }

    /**
     * Posts AppContextHolder.refreshHome 700 ms later on the root view's queue.
     */
    public final void refreshHomeLater() {
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppContextHolder.getInstance().refreshHome();
            }
        }, 700);
    }

    /**
     * Public entry point for starting the guide chain from its first step.
     */
    public void showDrinkGuideNow() {
        showDrinkGuide();
    }

    /**
     * Third link: the health guide, which claims "guidehealthvalue" on finish and then hands on to
     * showWithdrawGuide.
     */
    public final void showHealthGuide() {
        if (!LuckyHealthPrefs.INSTANCE.isKeyShowHealthGuide(getContext())) {
            mHealthPanel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.showHealthGuide(getActivity(), mHealthPanel, new GuideBuilder.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            EventReport.reportGuideHealth(getContext());
                            LuckyHealthPrefs.INSTANCE.setKeyShowHealthGuide(getContext(), true);
                            PriraToManager.getInstance().claimMission(getContext(), "guidehealthvalue", new ResultCallback<NormalMissionResult>() {
                                @Override
                                public void onSuccess(NormalMissionResult normalMissionResult) {

                                }

                                @Override
                                public void onFailed(int i, String s) {

                                }
                            });
                            showWithdrawGuide();
                        }
                    });
                }
            }, 700);
        } else {
            showWithdrawGuide();
        }
    }

    /**
     * Shows the invite dialog through InviteHelper with the application context, only while
     * resumed and not hidden.
     */
    public final void showInviteDialogIfResumed() {
        if (resumed && !hidden) {
            InviteHelper.showInviteDialog(AppContextHolder.getAppContext());
        }
    }

    /**
     * Decides whether the limited-reward dialog should appear, or be dismissed, for the given
     * config.
     */
    public final void showAdvert(LimitConfig advertInfo) {
        if (!resumed || hidden || advertInfo == null) {
            return;
        }
        // For non-organic sources the invite dialog must have been shown on the current day;
        // otherwise nothing happens and an open dialog is left as is.
        if (!"organic".equals(LuckyHealthPrefs.INSTANCE.getAfMediaSource(getContext()).toLowerCase())) {
            // 非 organic 渠道
            long showTime = InviteSettings.INSTANCE.getDialogShowTime(getContext());
            if (!DateUtils.isSameDay(showTime, System.currentTimeMillis())) {
                return;
            }
        } else {
            // organic 渠道
            boolean guide = LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(getContext());
            // For the organic source the withdraw coin guide must be finished first.
            if (!guide) {
                return;
            }
        }
        // Past those gates the dialog is shown when LimitRewardViewModel allows it and dismissed
        // when it does not.
        boolean canShow = LimitRewardViewModel.getInstance().canShowDialog(getActivity(), advertInfo);
        if (canShow) {
            LimitRewardViewModel.getInstance().showIfNeeded(getContext());
        } else {
            LimitRewardViewModel.getInstance().dismissDialog();
        }
    }

    /**
     * Hides the bubble while keeping its space (INVISIBLE), then plays the pop animation at 1.25x
     * speed over it.
     */
    public final void playPopAnimation(final View popView, final LottieAnimationView popAnimation) {
        popView.setVisibility(View.INVISIBLE);
        popAnimation.setVisibility(View.VISIBLE);
        popAnimation.setAnimation(R.raw.pp);
        popAnimation.setSpeed(1.25f);
        popAnimation.playAnimation();
        popAnimation.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // When the animation ends the Lottie view is removed from layout; the bubble stays
                // invisible until updatePopCoins makes it visible again.
                popAnimation.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Second link: the step guide, which claims "guidewalk" on finish and continues with the
     * health guide.
     */
    public final void showStepGuide() {
        if (!LuckyHealthPrefs.INSTANCE.isKeyShowStepGuide(getContext())) {
            mStepView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GuideHelper.showStepGuide(getActivity(), mStepView, new GuideBuilder.OnFinishedListener() {
                        @Override
                        public void onFinished() {
                            EventReport.reportGuideStep(getContext());
                            LuckyHealthPrefs.INSTANCE.setKeyShowStepGuide(getContext(), true);
                            PriraToManager.getInstance().claimMission(getContext(), "guidewalk", new ResultCallback<NormalMissionResult>() {
                                @Override
                                public void onSuccess(NormalMissionResult normalMissionResult) {

                                }

                                @Override
                                public void onFailed(int i, String s) {

                                }
                            });
                            showHealthGuide();
                        }
                    });
                }
            }, 700);
        } else {
            showHealthGuide();
        }
    }

    /**
     * Binds immediately when no permission request was needed; otherwise binding waits for a
     * granted result.
     */
    public final void startStepServiceIfAllowed() {
        if (!requestActivityPermission()) {
            bindRunService();
        }
    }

    /**
     * Writes "current / goal" drink text in millilitres when the user picked cm/kg units and in
     * ounces otherwise, then rebinds the drink panel.
     */
    public final void updateDrinkFinishText() {
        int capMl = HabitManager.getInstance().getCapacityMl();
        if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getContext())) {
            // Both branches create the shared DrinkTaskView lazily and pass it the current cup
            // capacity in millilitres.
            if (drinkHelper == null) {
                drinkHelper = new DrinkTaskView(getContext());
            }
            drinkHelper.setCapacityMl(capMl);
            String content = String.format(getString(R.string.report_drink_finish_target_no_space), HabitManager.getInstance().getDrinkCurrentMl(), HabitManager.getInstance().getDrinkGoalMl());
            mDrinkFinish.setText(content);
        } else {
            if (drinkHelper == null) {
                drinkHelper = new DrinkTaskView(getContext());
            }
            drinkHelper.setCapacityMl(capMl);
            // The ounce text converts both current and goal millilitres with
            // UnitConverter.toOunces.
            String content = String.format(getString(R.string.report_drink_finish_target_no_space_oz), UnitConverter.toOunces(HabitManager.getInstance().getDrinkCurrentMl()), UnitConverter.toOunces(HabitManager.getInstance().getDrinkGoalMl()));
            mDrinkFinish.setText(content);
        }
        updateDrinkPanel();
    }

    /**
     * Safe to call before initViews because it does nothing while the adapter is null.
     */
    public final void refreshDailyItems() {
        if (dailyAdapter != null) {
            dailyAdapter.refreshItems(getContext());
        }
    }

    /**
     * Creates the DrinkTaskView on first use and binds it to the drink panel.
     */
    public final void updateDrinkPanel() {
        if (drinkHelper == null) {
            drinkHelper = new DrinkTaskView(getContext());
        }
        drinkHelper.bindView(mDrinkPanel);
    }

    /**
     * Chooses the gender icon from the stored physical-detail JSON.
     */
    public final void updateGenderIcon() {
        try {
            String physical = LuckyHealthPrefs.INSTANCE.getUserPhysicalDetail(getContext());
            JSONObject jsonObject = new JSONObject(physical);
            // optInt returns 0 when "gender" is missing, so only an explicit 1 gives the female
            // icon and everything else the male one.
            int gender = jsonObject.optInt("gender");
            if (gender == 1) {
                mShowGender.setImageResource(R.drawable.ic_female);
            } else {
                mShowGender.setImageResource(R.drawable.ic_male);
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            // A parse failure, such as an empty or malformed string, falls back to the female
            // icon.
            mShowGender.setImageResource(R.drawable.ic_female);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the periodic coin refresh together with the view, so it does not outlive the
        // screen. Both are cleared, since a cancelled Timer cannot be scheduled again when the
        // view is created anew.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Stops the drink panel's countdown; binding the new view starts it again.
        if (drinkHelper != null) {
            drinkHelper.showState(0);
        }
    }

    /**
     * Tracks tab visibility; becoming visible repeats most of the onResume work plus page
     * reporting and home refreshes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            this.hidden = true;
        } else {
            this.hidden = false;
        }
        Logger.log(TAG, "on onHiddenChanged" + hidden);
        if (!hidden) {
            // Coin sync and the refresh timer restart on every show, so a tab switch pulls fresh
            // coins at once.
            startRefresh();
            EventReport.reportHealthPageShow(getContext());
            updateGenderIcon();
            HabitManager.getInstance().refresh(getContext());
            refreshDailyItems();
            // Home is refreshed right away and once more 700 ms later through refreshHomeLater.
            AppContextHolder.getInstance().refreshHome();
            refreshHomeLater();
            showInviteDialogIfResumed();
            updateInviteIcon();
            showAdvert(advertInfo);
        }
    }

    /**
     * Spreads the coin total over the five bubbles; each holds up to 5 coins until the total
     * passes 20.
     */
    public final void updatePopCoins(int coins) {
        this.coinCount = coins;
        // These split values are used only above 20: one bubble gets the remainder plus the share,
        // the other four get the share.
        int minCoin = coins % 5;
        int commonCoin = coins / 5;
        int lastPopCoin = minCoin + commonCoin;
        String coinStrFormatted = getString(R.string.health_icon_add);
        // first means last pop view
        String lastPopCoinText = String.format(coinStrFormatted, lastPopCoin);
        String popCoinText = String.format(coinStrFormatted, commonCoin);
        String max = String.format(coinStrFormatted, 5);
        // With no coins every bubble is hidden but keeps its layout space.
        if (coins == 0) {
            mFirstPopView.setVisibility(View.INVISIBLE);
            mSecondPopView.setVisibility(View.INVISIBLE);
            mThirdPopView.setVisibility(View.INVISIBLE);
            mFourthPopView.setVisibility(View.INVISIBLE);
            mFifthPopView.setVisibility(View.INVISIBLE);
        } else if (coins <= 5) {
            // For 1 to 5 coins only the first bubble shows, holding the whole amount.
            mFirstPopView.setVisibility(View.VISIBLE);
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(String.format(coinStrFormatted, coins));
            mSecondPopView.setVisibility(View.INVISIBLE);
            mThirdPopView.setVisibility(View.INVISIBLE);
            mFourthPopView.setVisibility(View.INVISIBLE);
            mFifthPopView.setVisibility(View.INVISIBLE);
        } else if (coins <= 10) {
            // For 6 to 10 the first bubble shows 5 and the second the rest, e.g. 8 coins give 5
            // and 3.
            mFirstPopView.setVisibility(View.VISIBLE);
            mSecondPopView.setVisibility(View.VISIBLE);
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mSecondPopView.findViewById(R.id.pop_coin_count)).setText(String.format(coinStrFormatted, coins - 5));
            mThirdPopView.setVisibility(View.INVISIBLE);
            mFourthPopView.setVisibility(View.INVISIBLE);
            mFifthPopView.setVisibility(View.INVISIBLE);
        } else if (coins <= 15) {
            // For 11 to 15 the first two show 5 each and the third the rest, e.g. 13 gives 5, 5
            // and 3.
            mFirstPopView.setVisibility(View.VISIBLE);
            mSecondPopView.setVisibility(View.VISIBLE);
            mThirdPopView.setVisibility(View.VISIBLE);
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mSecondPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mThirdPopView.findViewById(R.id.pop_coin_count)).setText(String.format(coinStrFormatted, coins - 10));
            mFourthPopView.setVisibility(View.INVISIBLE);
            mFifthPopView.setVisibility(View.INVISIBLE);
        } else if (coins <= 20) {
            // For 16 to 20 the first three show 5 each and the fourth the rest, e.g. 18 gives 5,
            // 5, 5 and 3.
            mFirstPopView.setVisibility(View.VISIBLE);
            mSecondPopView.setVisibility(View.VISIBLE);
            mThirdPopView.setVisibility(View.VISIBLE);
            mFourthPopView.setVisibility(View.VISIBLE);
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mSecondPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mThirdPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mFourthPopView.findViewById(R.id.pop_coin_count)).setText(String.format(coinStrFormatted, coins - 15));
            mFifthPopView.setVisibility(View.INVISIBLE);
        } else if (coins <= 20) {
            mFirstPopView.setVisibility(View.VISIBLE);
            mSecondPopView.setVisibility(View.VISIBLE);
            mThirdPopView.setVisibility(View.VISIBLE);
            mFourthPopView.setVisibility(View.VISIBLE);
            mFifthPopView.setVisibility(View.VISIBLE);
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mSecondPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mThirdPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mFourthPopView.findViewById(R.id.pop_coin_count)).setText(max);
            ((TextView) mFifthPopView.findViewById(R.id.pop_coin_count)).setText(String.format(coinStrFormatted, coins - 20));
        } else {
            // Above 20 all five show; for 23 coins the share is 23 / 5 = 4 and the remainder 3, so
            // the first bubble shows 7 and the other four show 4, summing to 23. Bubbles left
            // INVISIBLE by a pop animation are made visible again here.
            if (mFirstPopView.getVisibility() == View.INVISIBLE) {
                mFirstPopView.setVisibility(View.VISIBLE);
            }
            if (mSecondPopView.getVisibility() == View.INVISIBLE) {
                mSecondPopView.setVisibility(View.VISIBLE);
            }
            if (mThirdPopView.getVisibility() == View.INVISIBLE) {
                mThirdPopView.setVisibility(View.VISIBLE);
            }
            if (mFourthPopView.getVisibility() == View.INVISIBLE) {
                mFourthPopView.setVisibility(View.VISIBLE);
            }
            if (mFifthPopView.getVisibility() == View.INVISIBLE) {
                mFifthPopView.setVisibility(View.VISIBLE);
            }
            ((TextView) mFirstPopView.findViewById(R.id.pop_coin_count)).setText(lastPopCoinText);
            ((TextView) mSecondPopView.findViewById(R.id.pop_coin_count)).setText(popCoinText);
            ((TextView) mThirdPopView.findViewById(R.id.pop_coin_count)).setText(popCoinText);
            ((TextView) mFourthPopView.findViewById(R.id.pop_coin_count)).setText(popCoinText);
            ((TextView) mFifthPopView.findViewById(R.id.pop_coin_count)).setText(popCoinText);
        }
    }

    /**
     * Updates step text, progress ring and step panel, and resyncs coins when steps have moved far
     * enough from the last synced count.
     */
    public final void updateStepCount(int stepCount) {
        // Coins resync only on a change of more than 500 steps: from a saved 1000, 1501 triggers a
        // sync and saves 1501, while 1500 does not.
        if (Math.abs(stepCount - LuckyHealthPrefs.INSTANCE.getLastStepUpdate(getContext())) > 500) {
            LuckyHealthPrefs.INSTANCE.setLastStepUpdate(getContext(), stepCount);
            CoinViewModel.getInstance().syncCoins(getContext());
        }
        try {
            if (mStepValue != null) {
                mStepValue.setText(NumberFormatter.formatInt(stepCount));
            }
            // Progress is measured against a fixed 6000-step goal.
            updateStepProgress(stepCount, 6000);
            updateStepPanel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one of three step-task states from HabitStepTask's status: 1 in progress, 2 reward
     * ready, 3 done for today, with 4 handled as described below; other values change nothing.
     */
    public final void updateStepPanel() {
        if (stepHelper == null) {
            stepHelper = new HabitStepTask(getContext());
        }
        int status = stepHelper.getTaskStatus();
        switch (status) {
            case 1:
                mStepPanel.findViewById(R.id.step_finish).setVisibility(View.GONE);
                mStepPanel.findViewById(R.id.step_satisfied).setVisibility(View.GONE);
                View doingView = mStepPanel.findViewById(R.id.step_in_progress);
                TextView progressText = doingView.findViewById(R.id.step_current_progress);
                // The bar shows remainingSteps as an integer percentage of the step interval, e.g.
                // 250 of 1000 gives 25; the same two numbers fill the text and its bold part.
                int remainingSteps = stepHelper.getRemainingSteps();
                String format = getContext().getString(R.string.habit_step_progress);
                String part = String.format(getContext().getString(R.string.habit_step_progress_pre), remainingSteps, stepHelper.getStepInterval());
                String text = String.format(format, remainingSteps, stepHelper.getStepInterval());
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(text);
                // The bold 12sp span is located by searching the full text for the pre-formatted
                // fragment.
                int start = text.indexOf(part);
                int end = start + part.length();
                builder.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(getContext(), 12.0f)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                progressText.setText(builder);
                ProgressBar bar = doingView.findViewById(R.id.step_progress);
                bar.setProgress(remainingSteps * 100 / stepHelper.getStepInterval());
                doingView.setVisibility(View.VISIBLE);
                doingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        ToastHelper.getInstance().showToast(Toast.makeText(getContext(), R.string.habit_task_step_progress, Toast.LENGTH_SHORT));
                    }
                });
                break;
            // Ready state: tapping runs the task, and the listener passed in redraws this panel
            // afterwards so the new status shows.
            case 2:
                mStepPanel.findViewById(R.id.step_finish).setVisibility(View.GONE);
                mStepPanel.findViewById(R.id.step_in_progress).setVisibility(View.GONE);
                View satisfied = mStepPanel.findViewById(R.id.step_satisfied);
                satisfied.setVisibility(View.VISIBLE);
                satisfied.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        stepHelper.executeTask(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                updateStepPanel();
                            }
                        });
                    }
                });
                break;
            case 3:
                // Done state: the finished view shows and a tap only toasts that the task comes
                // back tomorrow.
                View finishView = mStepPanel.findViewById(R.id.step_finish);
                finishView.setVisibility(View.VISIBLE);
                finishView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        ToastHelper.getInstance().showToast(Toast.makeText(getContext(), R.string.habit_task_do_tomorrow, Toast.LENGTH_SHORT));
                    }
                });
                mStepPanel.findViewById(R.id.step_in_progress).setVisibility(View.GONE);
                mStepPanel.findViewById(R.id.step_satisfied).setVisibility(View.GONE);
                break;
            case 4:
                // shown as satisfied, but a click only tells that there is no network
                mStepPanel.findViewById(R.id.step_finish).setVisibility(View.GONE);
                mStepPanel.findViewById(R.id.step_in_progress).setVisibility(View.GONE);
                mStepPanel.findViewById(R.id.step_satisfied).setVisibility(View.VISIBLE);
                // The listener goes on the whole panel rather than on the satisfied view.
                mStepPanel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        ToastHelper.getInstance().showToast(Toast.makeText(mContext, R.string.habit_task_no_network, Toast.LENGTH_SHORT));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Converts steps to a fraction of the target for the ring, e.g. 3000 of 6000 gives 0.5; a
     * target of zero or less yields 0 and avoids dividing by zero, and counts above the target
     * pass through unclamped.
     */
    public final void updateStepProgress(int current, int targetStep) {
        float progress = 0;
        if (targetStep <= 0) {
            progress = 0;
        } else {
            progress = current * 1.0f / targetStep;
        }

        mRunStepProcessView.setProcess(progress);
        mRunStepProcessView.setProcessColor(getResources().getColor(R.color.report_step_progress));
        mRunStepProcessView.setBackgroundColor(getResources().getColor(R.color.report_step_progress_bg));
    }

    /**
     * Clearing resumed blocks the invite and advert dialogs while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * resumed is set first because showInviteDialogIfResumed and showAdvert check it.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        Logger.log(TAG, "on Resume");
        startRefresh();
        HabitManager.getInstance().refresh(getContext());
        refreshDailyItems();
        updateInviteIcon();
        showInviteDialogIfResumed();
        showAdvert(advertInfo);
    }

    /**
     * Binds the step service only when request 100025 returns ACTIVITY_RECOGNITION as granted; a
     * denial leaves the service unbound and steps are not shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100025:
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.ACTIVITY_RECOGNITION)
                            && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        bindRunService();
                        return;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns at once when the icon is already visible, so the listener, bounce and show report
     * happen once per visible period.
     */
    public final void updateInviteIcon() {
        if (mInviteIcon.getVisibility() == View.VISIBLE) {
            return;
        }
        boolean enabled = InviteHelper.isRewardEnabled(getContext());
        if (enabled) {
            // Both amounts are cut to ints before comparing; below the threshold the icon is
            // hidden.
            int currentAmount = (int) InviteSettings.INSTANCE.getThresholdAmount(getContext());
            int thresholdAmount = (int) RewardConfig.getInstance().getThreshold(getContext());
            if (currentAmount < thresholdAmount) {
                mInviteIcon.setVisibility(View.GONE);
                return;
            } else {
                // At or above the threshold the icon stays as it is until the invite dialog has
                // been shown once.
                if (!InviteSettings.INSTANCE.hasInviteDialogShown(getContext())) {
                    return;
                }
            }
            mInviteIcon.setVisibility(View.VISIBLE);
            mInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    InviteActivity.start(getContext());
                    EventReport.reportInviteEntranceClick(getContext(), "icon");
                }
            });
            // Bounces the icon (factory argument 6) and reports the icon entrance as shown.
            Animation bounce = AnimationFactory.createBounce(6);
            mInviteIcon.startAnimation(bounce);
            EventReport.reportInviteEntranceShow(getContext(), "icon");
        } else {
            mInviteIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the avatar with Glide only when a URL is stored; otherwise the current image is kept.
     * The profile click listener is set in both cases.
     */
    public final void loadAvatar() {
        String url = AccountUtils.getAvatarUrl(getContext());
        if (!TextUtils.isEmpty(url)) {
            // The corner radius is half the avatar size, which rounds a square avatar into a
            // circle.
            int padding = (int) (getResources().getDimension(R.dimen.common_title_avatar_size) / 2);
            Glide.with(getContext())
                    .load(url)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(padding)))
                    .placeholder(R.drawable.ic_visitor_icon)
                    .into(mAvatarIcon);
        }
        mAvatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                AppContextHolder.getInstance().openMe();
            }
        });
    }
}
