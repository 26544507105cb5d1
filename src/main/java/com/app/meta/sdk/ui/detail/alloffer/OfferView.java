/*
 * Renders one offer row: a title built from the offer's play duration in minutes, the reward
 * amount, a progress ring, and a status-dependent reward button, finish icon or time label. bind
 * resets the row and picks the display from the offer's status. For offers in the init status it
 * may show a fixed days-left label, or start a one-second java.util.Timer that redraws a countdown
 * until unlock or expiry. The timer runs on its own thread and posts its text changes to the UI
 * thread. When the countdown reaches its end, the timer stops itself and reports through the
 * countdown listener; the reward button reports through the reward listener.
 */
package com.app.meta.sdk.ui.detail.alloffer;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.sdk.SdkConfig;
import app.taskdetail.CountdownOverListener;
import app.taskdetail.GetRewardListener;
import app.taskdetail.TaskDetailViewModel;
import app.track.ClickTracker;
import app.util.Logger;
import app.util.TimeFormatter;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class OfferView extends ConstraintLayout {
    private TextView groupTitle;
    private TextView offerTitle;
    private TextView offerCoin;
    private TextView actionView;
    private CircleRadiusProgressBar progressBar;
    private TextView timeView;
    private ImageView finishIcon;

    /**
     * Receives the bound offer when a running countdown reaches its unlock or expiry moment; it is
     * called from the timer thread.
     */
    private CountdownOverListener countdownOverListener;
    private GetRewardListener getRewardListener;
    private MetaAdvertiser advertiser;
    private MetaOffer offer;

    /**
     * Non-null only while a countdown is running. startTimer never creates a second one, and bind,
     * cancelTimer and detaching from the window clear it.
     */
    private Timer timer;

    public OfferView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public OfferView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Time left is measured against the clock at each call, so the timer's once-per-second posts
     * redraw a live countdown.
     */
    private void setExpireTime(MetaOffer offer) {
        long expire = offer.getExpireTime() - System.currentTimeMillis();
        timeView.setText(getResources().getString(R.string.meta_sdk_task_offer_end_time, formatCountdown(expire)));
        timeView.setVisibility(VISIBLE);
    }

    private void setUnLockTime(MetaOffer offer) {
        long unlock = offer.getStartTime() - System.currentTimeMillis();
        timeView.setText(getResources().getString(R.string.meta_sdk_task_offer_start_time, formatCountdown(unlock)));
        timeView.setVisibility(VISIBLE);
    }

    /**
     * Splits milliseconds into whole days plus a remainder under one day, so the remainder's int
     * cast stays in range. More than one day uses format 3 with the day count, exactly one day
     * uses format 2, and less than a day uses format 1 with the remainder in hours, minutes and
     * seconds. For example, 90,061,000 ms is day 1 with 3,661,000 left and shows format 2, while
     * 3,661,000 alone goes to format 1.
     */
    private String formatCountdown(long countdown) {
        int day = (int) (countdown / (24 * 3600 * 1000L));
        countdown = countdown - (day * 24 * 3600 * 1000L);
        String times = TimeFormatter.format((int) countdown, false, "h ", "min ", "s");
        if (day > 1) {
            return getResources().getString(R.string.meta_sdk_task_offer_time_format_3, day);
        } else if (day == 1) {
            return getResources().getString(R.string.meta_sdk_task_offer_time_format_2, day);
        } else {
            return getResources().getString(R.string.meta_sdk_task_offer_time_format_1, times);
        }
    }

    public void hideGroupTitle() {
        groupTitle.setVisibility(GONE);
    }

    /**
     * Takes a string resource id.
     */
    public void setGroupTitle(int groupTitleId) {
        groupTitle.setText(groupTitleId);
        groupTitle.setVisibility(VISIBLE);
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meta_sdk_customview_offer, this);
        groupTitle = findViewById(R.id.textView_group_title);
        offerTitle = findViewById(R.id.textView_offer_title);
        offerCoin = findViewById(R.id.textView_offer_coin);
        actionView = findViewById(R.id.textView_action);
        // The button is shown only for rewarding offers; a click hands the currently bound offer
        // to the reward listener, if one is set.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                if (getRewardListener != null) {
                    getRewardListener.onGetReward(offer);
                }
            }
        });
        progressBar = findViewById(R.id.progressBar);
        progressBar.setBackgroundGradient(
                getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_bg_start_color),
                getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_bg_end_color));
        progressBar.setProgressGradient(
                getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_progress_start_color),
                getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_progress_end_color));
        timeView = findViewById(R.id.textView_time);
        finishIcon = findViewById(R.id.imageView_finish);
        // Row taps open the detail dialog only when the SDK config is enabled at inflation time.
        // The cast requires the view to be inflated with an Activity context.
        if (SdkConfig.getInstance().isEnabled()) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    TaskDetailViewModel.showOfferDetailDialog(
                            (Activity) OfferView.this.getContext(),
                            OfferView.this.advertiser,
                            OfferView.this.offer);
                }
            });
        }
    }

    /**
     * Rebinding resets the row first: every optional element is hidden and any running timer is
     * stopped without a callback. Only then does the branch for the current status show what that
     * status needs.
     */
    public void bind(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;
        // Play duration is divided down to whole minutes, so 1,800,000 shows 30.
        offerTitle.setText(getResources().getString(R.string.meta_sdk_task_detail_offer_title, offer.getPlayDuration() / (60 * 1000)));
        offerCoin.setText(offer.getAssetAmountString());

        finishIcon.setVisibility(GONE);
        actionView.setVisibility(GONE);
        timeView.setVisibility(GONE);
        cancelTimer(false);
        // Rewarding, ongoing and finished offers all show a full ring. Only rewarding offers get
        // the reward button, and only finished offers get the finish icon.
        if (offer.isRewardingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
            actionView.setText(R.string.meta_sdk_task_offer_get_reward);
            actionView.setVisibility(VISIBLE);
        } else if (offer.isOnGoingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
        } else if (offer.isInitStatus()) {
            long durationMillis = offer.getPlayDuration();
            long currentTime = offer.getCurrentTime();
            // The ring is measured in whole seconds: a 600,000 ms duration with 150,000 ms played
            // shows 150 of 600.
            progressBar.setMax((int) (durationMillis / 1000));
            progressBar.setProgress((int) (currentTime / 1000));
            boolean needShowTimer;
            // The first duration offer shows its timer once the advertiser has left its init
            // status. Later offers show it only while advertiser.hasActive() is true.
            final int offerIndex = advertiser.getDurationOfferIndex(offer);
            if (offerIndex == 0) {
                needShowTimer = !advertiser.isInitStatus();
            } else {
                needShowTimer = advertiser.hasActive();
            }
            if (needShowTimer) {
                if (this.offer.isUnLock()) {
                    if (this.offer.isExpire()) {
                        //offer过期了，不显示timer
                    } else {
                        long expireTime = this.offer.getExpireTime();
                        // An expiry at least a day away gets a fixed days label, and one under a
                        // day starts the ticking countdown. A non-positive expiry, or one already
                        // passed, shows nothing.
                        if (expireTime > 0 && System.currentTimeMillis() < expireTime) {
                            int day = (int) ((this.offer.getExpireTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L));
                            if (day >= 1) {
                                setExpireTime(this.offer);
                            } else {
                                startTimer();
                            }
                        }
                    }
                } else {
                    // A locked offer whose start time is still ahead gets the same split. Once the
                    // start time has passed, nothing is shown here.
                    if (System.currentTimeMillis() < this.offer.getStartTime()) {
                        int day = (int) ((this.offer.getStartTime() - System.currentTimeMillis()) / (24 * 3600 * 1000L));
                        if (day >= 1) {
                            setUnLockTime(this.offer);
                        } else {
                            startTimer();
                        }
                    }
                }
            }
        } else if (offer.isFinishedStatus()) {
            finishIcon.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }
    }

    /**
     * May run on the timer thread, so hiding the label is posted when not on the main looper. The
     * listener fires only if a timer was actually running and needCallback is true. bind and the
     * no-expiry case pass false; a countdown reaching its end passes true.
     */
    private void cancelTimer(boolean needCallback) {
        Logger.log("OfferView", "cancelTimer, needCallback: " + needCallback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            timeView.setVisibility(GONE);
        } else {
            timeView.post(new Runnable() {
                @Override
                public void run() {
                    timeView.setVisibility(GONE);
                }
            });
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
            if (needCallback) {
                if (countdownOverListener != null) {
                    countdownOverListener.onCountdownOver(offer);
                }
            }
        }
    }

    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // The first tick runs immediately and then every 1000 ms, on the Timer's own thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each tick re-checks the offer. Reaching the expiry of an unlocked offer, or
                    // the start time of a locked one, stops the timer and notifies the listener.
                    // Otherwise the label is redrawn through timeView.post, because views must be
                    // changed on the UI thread.
                    if (offer.isUnLock()) {
                        long expireTime = offer.getExpireTime();
                        if (expireTime > 0) {
                            if (System.currentTimeMillis() >= expireTime) {
                                cancelTimer(true);
                            } else {
                                timeView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setExpireTime(offer);
                                    }
                                });
                            }
                        } else {
                            // With no expiry to count toward, the timer stops without notifying
                            // the listener.
                            cancelTimer(false);
                        }
                    } else {
                        long startTime = offer.getStartTime();
                        if (System.currentTimeMillis() >= startTime) {
                            cancelTimer(true);
                        } else {
                            timeView.post(new Runnable() {
                                @Override
                                public void run() {
                                    setUnLockTime(offer);
                                }
                            });
                        }
                    }
                }
            }, 0, 1000);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops ticking when the row leaves the window, without hiding the label or notifying the
        // listener. A later bind starts the countdown again if it is still needed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCountdownOverListener(CountdownOverListener listener) {
        this.countdownOverListener = listener;
    }

    public void setGetRewardListener(GetRewardListener listener) {
        this.getRewardListener = listener;
    }
}
