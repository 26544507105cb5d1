/*
 * Shows a health value in a ticker, a coin output ratio line, up to five tappable coin bubbles, a
 * tip panel, and help and edit buttons. initView inflates the layout, finds every child view,
 * wires the click handlers and then calls observeData. observeData subscribes to CoinViewModel and
 * ConfigViewModel LiveData, so health, coin and tip changes redraw the text and bubbles.
 * showCoinPops splits the coin count across the bubbles and keeps it in healthValue. A tap reads
 * the bubble's label, submits that amount and plays a Lottie burst, while refresh starts a
 * per-minute coin refresh timer that detaching cancels.
 */
package com.pritedor.step.money.water.sweat.now.tracker.healthy;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.config.ConfigStore;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.report.EventReport;
import app.task.dialog.TaskRewardHelper;
import app.track.ClickTracker;
import app.util.DensityUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ThreadUtils;
import bs.coin.CoinViewModel;
import bs.health.HealthRulesDialog;
import bs.widget.PopClickListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserInfoDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;
import com.prirato.strategy.normal.bean.NormalMissionResult;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HealthValueView extends ConstraintLayout {
    /**
     * Set in initView and cast to LifecycleOwner in observeData, so the view must be built with a
     * context that implements LifecycleOwner, such as an activity, or that cast throws.
     */
    public Context context;
    public ImageView helpButton;
    public View healthPanel;
    public ImageView editButton;
    public ImageView genderIcon;
    public TickerView healthTicker;
    public TextView coinOutputRate;
    public View firstCoinPop;
    public View secondCoinPop;
    public View thirdCoinPop;
    public View fourthCoinPop;
    public View fifthCoinPop;
    public LottieAnimationView firstPopLottie;
    public LottieAnimationView secondPopLottie;
    public LottieAnimationView thirdPopLottie;
    public LottieAnimationView fourthPopLottie;
    public LottieAnimationView fifthPopLottie;

    public ImageView tipsIcon;
    public TextView tipsDesc;
    public View tipPanel;
    public ScaleAnimation scaleAnimation;
    /**
     * Last coin total passed to showCoinPops, lowered by each successful submission; consumeCoins
     * subtracts a bubble's amount from it to get the remaining coins it submits.
     */
    public int healthValue;

    /**
     * Looked up in initView; consumeCoins checks it for null before the 30 ms buzz.
     */
    public Vibrator vibrator;

    public HealthValueView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HealthValueView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Observers are bound to the view's context (its activity), not to this view, and each call adds
     * another set. initView calls it once, after every view field has been found.
     */
    public final void observeData() {
        // Each health value redraws the ticker and rebuilds the ratio line. The ratio from
        // calcRatio is formatted into the string resource, and the first place its digits appear
        // gets the ratio color at 16 dp. With ratio 12, indexOf("12") finds the digits and end is
        // start plus 2. If the number or the suffix is not found, indexOf gives -1 and that span
        // is skipped.
        CoinViewModel.getInstance().getHealthLiveData().observe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInt) {
                // update text
                healthTicker.setText(String.valueOf(aInt));

                String text = context.getString(R.string.health_coin_output_ratio);
                int ratio = CoinViewModel.getInstance().calcRatio(aInt);
                String str = String.format(text, ratio);

                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(str);

                int start = str.indexOf(String.valueOf(ratio));
                int end = start+String.valueOf(ratio).length();

                String suffixStr = context.getString(R.string.health_coin_output_ratio_suffix);
                int suffixStart = str.indexOf(suffixStr);
                int suffixEnd   = suffixStart + suffixStr.length();

                if(start >= 0){
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.health_value_view_ratio_text));
                    builder.setSpan(foregroundColorSpan,start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.dpToPx(getContext(),16f));
                    builder.setSpan(absoluteSizeSpan,start,end,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                if(suffixStart >= 0){
                    ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.health_value_view_ratio_text));
                    builder.setSpan(foregroundColorSpan,suffixStart,suffixEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }

                coinOutputRate.setText(builder);
            }
        });
        // Every coin count is logged and handed to showCoinPops, which also stores it in
        // healthValue for later taps.
        CoinViewModel.getInstance().getCoinLiveData().observe((LifecycleOwner) context, new Observer<Integer>() {
            @Override
            public void onChanged(Integer aInt) {
                Logger.log("HealthValueView", "current coins : " + aInt);
                showCoinPops(aInt);
            }
        });
        // A true flag shows the panel, starts the icon pulse on the first true only, rebuilds the
        // text and sets the click handler again; false only hides the panel.
        ConfigViewModel.getInstance().getTipVisibleLiveData().observe((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if(aBoolean){
                    tipPanel.setVisibility(View.VISIBLE);
                    if(scaleAnimation == null){
                        // Pulses the icon between 80% and 100% of its size around its center, 400
                        // ms each way, reversing forever; the null check keeps later true values
                        // from restarting it.
                        scaleAnimation = new ScaleAnimation(0.8f,1.0f,0.8f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleAnimation.setDuration(400);
                        scaleAnimation.setRepeatCount(Animation.INFINITE);
                        scaleAnimation.setRepeatMode(Animation.REVERSE);
                        scaleAnimation.setFillAfter(true);
                        tipsIcon.startAnimation(scaleAnimation);
                    }
                    String text = getResources().getString(R.string.newbie_withdraw_tips);

                    // The configured cash amount is formatted for display and put into the tip
                    // template.
                    String amount = NumberFormatter.formatInt(ConfigStore.getInstance().getString("guide_cash_reward_tips"));
                    text = String.format(text,amount);

                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(text);

                    // The highlight target is the currency string plus the raw config value,
                    // searched for in the formatted text. Both highlights need a match at an index
                    // above zero, so a match at the very start of the text stays unstyled, as does
                    // a missing one.
                    String amountStr = getResources().getString(R.string.common_currency) + ConfigStore.getInstance().getString("guide_cash_reward_tips");
                    int amountStart = text.indexOf(amountStr);
                    int amountEnd   = amountStart + amountStr.length();

                    String suffixStr = getResources().getString(R.string.newbie_withdraw_tips_suffix);
                    int suffixStart = text.indexOf(suffixStr);
                    int suffixEnd   = suffixStart + suffixStr.length();

                    if(amountStart > 0){
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.withdraw_activity_tips_color));
                        builder.setSpan(foregroundColorSpan,amountStart,amountEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        builder.setSpan(styleSpan,amountStart,amountEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    if(suffixStart > 0){
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.withdraw_activity_tips_color));
                        builder.setSpan(foregroundColorSpan,suffixStart,suffixEnd,Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        builder.setSpan(styleSpan,suffixStart,suffixEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }


                    tipsDesc.setText(builder);
                    // Tapping the tip opens the withdraw offerwall and reports a newbie entrance
                    // click with value 1.
                    tipPanel.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            WithdrawOfferwallActivity.start(getContext());
                            EventReport.reportNewBieEntranceClick(getContext(),1);
                        }
                    });
                }else{
                    tipPanel.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Called by refresh after the coin timer has been started.
     */
    public final void loadCoinRate(){
        CoinViewModel.getInstance().syncCoins(getContext());
    }

    public final void initView(Context context) {

        Logger.log("HabitProgressView", "initView");
        this.context = context;
        // Inflates with this view as the attached parent, so the findViewById calls below search
        // the inflated children.
        LayoutInflater.from(context).inflate(R.layout.layout_health_value, this, true);
        vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        healthPanel = findViewById(R.id.health_panel);
        genderIcon = findViewById(R.id.gender);
        healthTicker = findViewById(R.id.health_health_value);
        // Gives the ticker the digit list it rolls through when the health value changes.
        healthTicker.setCharacterLists(TickerUtils.provideNumberList());
        coinOutputRate = findViewById(R.id.health_coin_output_rate);

        firstCoinPop = findViewById(R.id.first_coin_pop);
        secondCoinPop = findViewById(R.id.second_coin_pop);
        thirdCoinPop = findViewById(R.id.third_coin_pop);
        fourthCoinPop = findViewById(R.id.forth_coin_pop);
        fifthCoinPop = findViewById(R.id.fifth_coin_pop);

        // Each of the five bubble handlers works the same way. consumeCoins submits the bubble's
        // amount and returns true once the label parses as a number, and only then is the burst
        // played. The callback's onConfirm calls release when the submission finishes, fails or is
        // skipped.
        firstCoinPop.setOnClickListener(new PopClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(consumeCoins(firstCoinPop,new Callback() {
                    @Override
                    public void onConfirm() {
                        release();
                    }
                })){
                    playPopAnimation(firstCoinPop,firstPopLottie);
                }
            }
        });
        secondCoinPop.setOnClickListener(new PopClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(consumeCoins(secondCoinPop,new Callback() {
                    @Override
                    public void onConfirm() {
                        release();
                    }
                })){
                    playPopAnimation(secondCoinPop,secondPopLottie);
                }
            }
        });
        thirdCoinPop.setOnClickListener(new PopClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(consumeCoins(thirdCoinPop,new Callback() {
                    @Override
                    public void onConfirm() {
                        release();
                    }
                })){
                    playPopAnimation(thirdCoinPop,thirdPopLottie);
                }
            }
        });
        fourthCoinPop.setOnClickListener(new PopClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(consumeCoins(fourthCoinPop,new Callback() {
                    @Override
                    public void onConfirm() {
                        release();
                    }
                })){
                    playPopAnimation(fourthCoinPop,fourthPopLottie);
                }
            }
        });
        fifthCoinPop.setOnClickListener(new PopClickListener() {
            @Override
            public void onSingleClick(View v) {
                if(consumeCoins(fifthCoinPop,new Callback() {
                    @Override
                    public void onConfirm() {
                        release();
                    }
                })){
                    playPopAnimation(fifthCoinPop,fifthPopLottie);
                }
            }
        });

        // The Lottie views are looked up after the bubble handlers are set; that works because
        // those handlers read these fields only when tapped.
        firstPopLottie = findViewById(R.id.first_pop_lottie);
        secondPopLottie = findViewById(R.id.second_pop_lottie);
        thirdPopLottie = findViewById(R.id.third_pop_lottie);
        fourthPopLottie = findViewById(R.id.forth_pop_lottie);
        fifthPopLottie = findViewById(R.id.fifth_pop_lottie);
        tipsIcon = findViewById(R.id.tips_icon);
        tipsDesc = findViewById(R.id.tips_desc);
        tipPanel = findViewById(R.id.health_tip_panel);

        helpButton = findViewById(R.id.health_value_help);
        helpButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                new HealthRulesDialog(AppContextHolder.getContext()).show();
            }
        });

        editButton = findViewById(R.id.health_value_edit);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                Intent intent=new Intent();
                intent.putExtra("from","mine_fragment");
                intent.setClass(getContext(), UserInfoDetailActivity.class);
                getContext().startActivity(intent);

                EventReport.reportUserInfoEditClick(getContext());

            }
        });

        // Runs last because the observers touch the ticker, bubbles and tip views, and LiveData
        // may deliver its current value as soon as the owner is active.
        observeData();
    }

    public Timer timer;
    public TimerTask timerTask;
    /**
     * Keeps a single periodic task: an existing Timer is reused and any previous task is cancelled
     * before the new one is scheduled. The new task runs at once and then every 60 000 ms. It runs
     * on the Timer's background thread, so refreshCoins is called off the main thread. A Timer
     * cancelled in onDetachedFromWindow cannot take new tasks, which is why that method nulls it
     * and this one creates a fresh one.
     */
    public final void startCoinTimer(){
        if(timer == null){
            timer = new Timer();
        }
        if(timerTask != null){
            timerTask.cancel();
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                CoinViewModel.getInstance().refreshCoins(getContext());
            }
        };
        timer.schedule(timerTask,0, 60 * 1000);
    }

    public void refresh(){
        // Each call restarts the timer with zero delay, so coins refresh right away, then syncs
        // coins.
        updateGenderIcon();
        startCoinTimer();
        loadCoinRate();
    }

    /**
     * The per-minute coin refresh stops when the view leaves its window and starts again if the
     * view comes back after a refresh.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set timerTask with a null timer means refresh ran and a later detach cancelled the
        // timer. Before the first refresh timerTask is null, so attaching starts nothing.
        if(timerTask != null && timer == null){
            startCoinTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling also stops the scheduled refresh task; the field is cleared because a
        // cancelled Timer cannot be scheduled again.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    public final void playPopAnimation(View pop, LottieAnimationView lottieView){
        // The bubble goes INVISIBLE rather than GONE, so it keeps its place in the layout and the
        // next coin count can show it again. The burst plays at 1.25 times speed and its view is
        // set to GONE when the animation ends.
        pop.setVisibility(INVISIBLE);
        lottieView.setVisibility(VISIBLE);
        lottieView.setAnimation(R.raw.pp);
        lottieView.setSpeed(1.25f);
        lottieView.playAnimation();
        lottieView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public final void updateGenderIcon(){
        try{
            // Reads the saved user-info JSON. Gender 1 shows the female icon; any other value,
            // including a missing key that optInt turns into 0, shows the male icon. Any failure
            // to read or parse falls back to the female icon.
            String userInfo = LuckyHealthPrefs.INSTANCE.getUserInfo(getContext());
            JSONObject object = new JSONObject(userInfo);
            int gender = object.optInt("gender");
            if(gender == 1){
                genderIcon.setBackgroundResource(R.drawable.ic_female);
            }else{
                genderIcon.setBackgroundResource(R.drawable.ic_male);
            }
        }catch (Exception | Error e){
            e.printStackTrace();
            genderIcon.setBackgroundResource(R.drawable.ic_female);
        }

    }

    // Spreads the pending coins over the five pop bubbles
    public final void showCoinPops(int coins){
        // For 1 to 20 coins the bubbles fill in fives from the first, and later bubbles are
        // hidden: 8 coins show 5 and 3, and 17 show 5, 5, 5 and 2. Zero coins hide all five.
        healthValue = coins;
        // share and remainder are used only by the branch for more than 20 coins.
        int share = coins / 5;
        int remainder = coins % 5;
        String text = context.getString(R.string.health_icon_add);
        String perPop = String.format(text,remainder+share);
        String otherPops = String.format(text, share);
        String maxPops = String.format(text, 5);
        if(coins == 0){
            firstCoinPop.setVisibility(INVISIBLE);
            secondCoinPop.setVisibility(INVISIBLE);
            thirdCoinPop.setVisibility(INVISIBLE);
            fourthCoinPop.setVisibility(INVISIBLE);
            fifthCoinPop.setVisibility(INVISIBLE);
        }else if(coins <= 5){
            firstCoinPop.setVisibility(VISIBLE);
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(String.format(text,coins));
            secondCoinPop.setVisibility(INVISIBLE);
            thirdCoinPop.setVisibility(INVISIBLE);
            fourthCoinPop.setVisibility(INVISIBLE);
            fifthCoinPop.setVisibility(INVISIBLE);

        }else if(coins <= 10){
            firstCoinPop.setVisibility(VISIBLE);
            secondCoinPop.setVisibility(VISIBLE);
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)secondCoinPop.findViewById(R.id.pop_coin_count)).setText(String.format(text,coins-5));
            thirdCoinPop.setVisibility(INVISIBLE);
            fourthCoinPop.setVisibility(INVISIBLE);
            fifthCoinPop.setVisibility(INVISIBLE);
        }else if(coins <= 15){
            firstCoinPop.setVisibility(VISIBLE);
            secondCoinPop.setVisibility(VISIBLE);
            thirdCoinPop.setVisibility(VISIBLE);
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)secondCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)thirdCoinPop.findViewById(R.id.pop_coin_count)).setText(String.format(text,coins-10));
            fourthCoinPop.setVisibility(INVISIBLE);
            fifthCoinPop.setVisibility(INVISIBLE);
        }else if(coins <= 20){
            firstCoinPop.setVisibility(VISIBLE);
            secondCoinPop.setVisibility(VISIBLE);
            thirdCoinPop.setVisibility(VISIBLE);
            fourthCoinPop.setVisibility(VISIBLE);
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)secondCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)thirdCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)fourthCoinPop.findViewById(R.id.pop_coin_count)).setText(String.format(text,coins-15));
            fifthCoinPop.setVisibility(INVISIBLE);
        }else if(coins <= 20){
            firstCoinPop.setVisibility(VISIBLE);
            secondCoinPop.setVisibility(VISIBLE);
            thirdCoinPop.setVisibility(VISIBLE);
            fourthCoinPop.setVisibility(VISIBLE);
            fifthCoinPop.setVisibility(VISIBLE);
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)secondCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)thirdCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)fourthCoinPop.findViewById(R.id.pop_coin_count)).setText(maxPops);
            ((TextView)fifthCoinPop.findViewById(R.id.pop_coin_count)).setText(String.format(text,coins-20));
        }else{
            // Above 20 coins the first bubble gets share plus remainder and the other four get
            // share: 23 coins give share 4 and remainder 3, so the bubbles show 7, 4, 4, 4 and 4.
            // Only INVISIBLE bubbles, such as ones tapped earlier, are switched back on.
            if(firstCoinPop.getVisibility() == INVISIBLE){
                firstCoinPop.setVisibility(VISIBLE);
            }
            if(secondCoinPop.getVisibility() == INVISIBLE){
                secondCoinPop.setVisibility(VISIBLE);
            }
            if(thirdCoinPop.getVisibility() == INVISIBLE){
                thirdCoinPop.setVisibility(VISIBLE);
            }
            if(fourthCoinPop.getVisibility() == INVISIBLE){
                fourthCoinPop.setVisibility(VISIBLE);
            }
            if(fifthCoinPop.getVisibility() == INVISIBLE){
                fifthCoinPop.setVisibility(VISIBLE);
            }
            ((TextView)firstCoinPop.findViewById(R.id.pop_coin_count)).setText(perPop);
            ((TextView)secondCoinPop.findViewById(R.id.pop_coin_count)).setText(otherPops);
            ((TextView)thirdCoinPop.findViewById(R.id.pop_coin_count)).setText(otherPops);
            ((TextView)fourthCoinPop.findViewById(R.id.pop_coin_count)).setText(otherPops);
            ((TextView)fifthCoinPop.findViewById(R.id.pop_coin_count)).setText(otherPops);
        }
    }

    public final boolean consumeCoins(View coinPopView, PopClickListener.Callback callback){
        // The amount is read back from the bubble's label, so it parses only if the formatted
        // label is a plain integer. Otherwise the exception is printed and false is returned, so
        // no burst plays. The remaining amount is healthValue minus that count, and from is 0, so
        // the request goes through PriraToManager. The vibration and the true result come as soon
        // as the request is started, before it succeeds or fails.
        TextView textView = coinPopView.findViewById(R.id.pop_coin_count);
        String countStr   = textView.getText().toString();
        try {
            int count = Integer.valueOf(countStr);
            submitCoins(count,healthValue-count,0,callback);
            if(vibrator != null){
                vibrator.vibrate(30);
            }
            return true;
        }catch (Exception | Error e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     *
     * @param coins collect coins
     * @param remainingCoins current remaining rewards
     * @param from mission source, 1 goes through the mission request
     * @param callback called once the submission is done or skipped
     */
    public final void submitCoins(final int coins, final int remainingCoins, final int from, PopClickListener.Callback callback){
        // With nothing to submit the callback runs at once, and the early return also skips the
        // coin-collect event at the end.
        if(coins <= 0){
            callback.onConfirm();
            return;
        }
        if(from == 1){
            // With from 1 the request goes through TaskRewardHelper. On success healthValue drops
            // by coins. If a cached status string exists, it is parsed as HealthCoinInfo and its
            // left reward is set to remainingCoins plus healthValue while that is still positive,
            // else remainingCoins. The time is stamped, coins are added to the gotten total, and
            // the result is saved back.
            new TaskRewardHelper().submitMission("task0001", coins, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult normalMissionResult) {
                    Logger.log("HealthValueView","do mission success");
                    healthValue = healthValue - coins;
                    String cache = LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(getContext());
                    if(!TextUtils.isEmpty(cache)){
                        Gson gson = new Gson();
                        HealthCoinInfo info = gson.fromJson(cache, HealthCoinInfo.class);
                        if(healthValue > 0){
                            info.mLeftRewardCoin = remainingCoins + healthValue;
                        }else{
                            info.mLeftRewardCoin = remainingCoins;
                        }
                        info.mReceiveTime = System.currentTimeMillis();
                        info.mAlreadyGottenCoins = info.mAlreadyGottenCoins + coins;
                        LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(getContext(),gson.toJson(info));
                    }
                    // Restarting the timer on the main thread schedules an immediate refresh and
                    // the minute cycle; onConfirm follows, and the failure branch calls it too.
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            startCoinTimer();
                        }
                    });
                    callback.onConfirm();
                }

                @Override
                public void onFailed(int i, String s) {
                    Logger.log("HealthValueView","do mission failed : " + i + ", " + s);
                    callback.onConfirm();
                }
            });
        }else{
            // The default path goes through PriraToManager and stores remainingCoins unchanged as
            // the left reward. Tapping 7 of 23 gives remainingCoins 16, and on success healthValue
            // also becomes 16. No timer restart happens here, and failure only logs and confirms.
            PriraToManager.getInstance().completeMission(getContext(), "task0001", coins, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult normalMissionResult) {
                    Logger.log("HealthValueView","do mission success");
                    healthValue = healthValue - coins;
                    String cache = LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(getContext());
                    if(!TextUtils.isEmpty(cache)){
                        Gson gson = new Gson();
                        HealthCoinInfo info = gson.fromJson(cache, HealthCoinInfo.class);
                        info.mLeftRewardCoin = remainingCoins;
                        info.mReceiveTime = System.currentTimeMillis();
                        info.mAlreadyGottenCoins = info.mAlreadyGottenCoins + coins;
                        LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(getContext(),gson.toJson(info));
                    }
                    callback.onConfirm();
                }

                @Override
                public void onFailed(int i, String s) {
                    Logger.log("HealthValueView","do mission failed : " + i + ", " + s);
                    callback.onConfirm();
                }
            });
        }
        // Reported as soon as either request has been started, whatever its later result, with
        // from as the source value.
        EventReport.reportCoinsCollect(getContext(),from);
    }

}
