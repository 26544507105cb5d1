/*
 * Shows a timed play offer with its title in minutes of play, its coin amount and a progress ring.
 * Depending on state it also shows a claim button, a finished mark, an out-of-stock layer, or text
 * counting down to when the offer unlocks or expires. bindData picks the state from the offer's
 * status and the advertiser's progress. When that moment is under a day away, it starts a
 * java.util.Timer whose background ticks post text updates to the UI thread. stopTimer cancels the
 * timer and reports a reached moment to the CountdownOverListener, while onDetachedFromWindow
 * cancels it silently.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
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
import app.util.TimeFormatter;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;

import java.util.Timer;
import java.util.TimerTask;

public class TimeRewardView extends ConstraintLayout {

    /**
     * Non-null only while a countdown runs; startCountdown checks it to avoid a second timer, and
     * stopTimer checks it so the listener fires once.
     */
    public Timer timer;
    public CountdownOverListener countdownOverListener;
    public GetRewardListener rewardListener;

    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    public TextView offerTitle;
    public TextView offerCoin;
    public TextView actionButton;

    public CircleRadiusProgressBar progressBar;
    public TextView endTimeText;
    public ImageView finishImage;
    public View startTimeLayout;
    public TextView startTimeText;
    public View outOfStockLayout;

    public TimeRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public TimeRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void setExpireTime(MetaOffer offer) {
        long remainMillis = offer.getExpireTime() - System.currentTimeMillis();
        String timeText = formatRemainingTime(remainMillis);
        endTimeText.setText(getResources().getString(R.string.meta_sdk_task_offer_end_time, timeText));
        endTimeText.setVisibility(VISIBLE);
    }

    private void setUnLockTime(MetaOffer offer) {
        long remainMillis = offer.getStartTime() - System.currentTimeMillis();
        String timeText = formatRemainingTime(remainMillis);
        startTimeText.setText(getResources().getString(R.string.meta_sdk_task_offer_start_time, timeText));
        startTimeLayout.setVisibility(VISIBLE);
    }

    /**
     * Splits the span into whole days and the leftover milliseconds. More than one day uses the
     * plural day format, exactly one day uses the single-day format, and less than a day uses the
     * h/min/s text. Example: 90,000,000 ms gives days = 1 and a leftover of 3,600,000, so the
     * single-day format with 1 is returned.
     */
    public final String formatRemainingTime(long millis) {
        int days = (int) (millis / (1000L * 60 * 60 * 24));
        long otherMillis = millis - days * 24 * 60 * 60 * 1000L;
        String time = TimeFormatter.format((int) otherMillis, false, "h ", "min ", "s");
        String remainTime;
        if (days > 1) {
            remainTime = getResources().getString(R.string.meta_sdk_task_offer_time_format_3, days);
        } else if (days == 1) {
            remainTime = getResources().getString(R.string.meta_sdk_task_offer_time_format_2, days);
        } else {
            remainTime = getResources().getString(R.string.meta_sdk_task_offer_time_format_1, time);
        }
        return remainTime;
    }

    // Refreshes the remaining time every second until the offer unlocks or expires
    public final void startCountdown() {
        if (timer == null) {
            timer = new Timer();
            // Ticks run on the Timer's own thread, first at once and then every 1000 ms. Text
            // changes are therefore posted to the views, and stopping from here calls stopTimer
            // off the main thread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (offer.isUnLock()) {
                        long endTime = offer.getExpireTime();
                        // An unlocked offer with no positive expire time has nothing to count down
                        // to, so the timer ends without reporting completion.
                        if (endTime > 0) {
                            long currentTime = System.currentTimeMillis();
                            if (currentTime >= endTime) {
                                stopTimer(true);
                            } else {
                                endTimeText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setExpireTime(offer);
                                    }
                                });
                            }
                        } else {
                            stopTimer(false);
                        }
                    } else {
                        long startTime = offer.getStartTime();
                        long currentTime = System.currentTimeMillis();
                        if (currentTime >= startTime) {
                            stopTimer(true);
                        } else {
                            startTimeText.post(new Runnable() {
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

    /**
     * The card click for the detail dialog is attached only if SdkConfig is enabled when the view
     * is built; its handler casts the context to Activity.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.meta_sdk_customview_time_reward, this);
        offerTitle = findViewById(R.id.textView_offer_title);
        offerCoin = findViewById(R.id.textView_offer_coin);
        actionButton = findViewById(R.id.textView_action);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.clickViewAop(v);
                if (rewardListener != null) {
                    rewardListener.onGetReward(offer);
                }
            }
        });
        progressBar = findViewById(R.id.progressBar);
        progressBar.setBackgroundColors(getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_bg_start_color), getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_bg_end_color));
        progressBar.setProgressColors(getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_progress_start_color), getContext().getColor(R.color.meta_sdk_ad_detail_offer_propress_progress_end_color));
        endTimeText = findViewById(R.id.textView_endTime);
        finishImage = findViewById(R.id.imageView_finish);
        startTimeLayout = findViewById(R.id.layout_startTime);
        startTimeText = findViewById(R.id.textView_startTime);
        outOfStockLayout = findViewById(R.id.layout_outOfStock);

        if (SdkConfig.getInstance().isEnabled()) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.clickViewAop(v);
                    TaskDetailViewModel.showOfferDetailDialog((Activity) getContext(), advertiser, offer);
                }
            });
        }
    }

    /**
     * Cancels any earlier timer without notifying, and hides the claim, finish and time views,
     * before applying the new offer, so a reused view keeps no old countdown. A rewarding offer
     * fills the ring and fires the claim button at once, passing the offer to the reward listener
     * if one is set.
     */
    public void bindData(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;
        // Play duration is in milliseconds, so 300,000 ms shows as 5.
        offerTitle.setText(getResources().getString(R.string.meta_sdk_task_detail_offer_title, offer.getPlayDuration() / (60 * 1000L)));
        offerCoin.setText(offer.getAssetAmountString());
        finishImage.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);
        endTimeText.setVisibility(View.GONE);
        startTimeLayout.setVisibility(View.GONE);

        stopTimer(false);

        if (offer.isRewardingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.callOnClick();
        } else if (offer.isOnGoingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
        } else if (offer.isInitStatus()) {
            long totalTime = offer.getPlayDuration();
            long currentTime = offer.getCurrentTime();
            // The ring counts seconds: a 300,000 ms duration with 120,000 ms played gives max 300
            // and progress 120.
            progressBar.setMax((int) (totalTime / 1000L));
            progressBar.setProgress((int) (currentTime / 1000L));

            // The first duration offer shows timing only once the advertiser is past its init
            // status; later offers show it only when the advertiser has an active offer.
            if (advertiser.getDurationOfferIndex(offer) == 0 ? !advertiser.isInitStatus() : advertiser.hasActive()) {
                if (this.offer.isUnLock()) {
                    long endTime = this.offer.getExpireTime();
                    if (endTime > 0) {
                        long currentTimestamp = System.currentTimeMillis();
                        if (currentTimestamp < endTime) {
                            // A moment at least one whole day away gets a single static text, and
                            // anything closer starts the per-second countdown. A past expire or
                            // start time shows no time text.
                            if ((int) ((this.offer.getExpireTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) >= 1) {
                                setExpireTime(this.offer);
                            } else {
                                startCountdown();
                            }
                        }
                    }
                } else {
                    if (System.currentTimeMillis() < this.offer.getStartTime()) {
                        if ((int) ((this.offer.getStartTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24)) >= 1) {
                            setUnLockTime(this.offer);
                        } else {
                            startCountdown();
                        }
                    }
                }
            }
        } else if (offer.isFinishedStatus()) {
            finishImage.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }
        // The out-of-stock layer depends only on the advertiser, whatever the offer's status.
        outOfStockLayout.setVisibility(advertiser.isOutOfStock() ? VISIBLE : GONE);
    }

    /**
     * Hides both time views directly on the main thread and by posting otherwise, since ticks call
     * this from the Timer thread. The listener fires only when a timer was running and isFinished
     * is true, and it runs on the calling thread, so the reset in bindData never reports
     * completion.
     */
    public final void stopTimer(boolean isFinished) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            endTimeText.setVisibility(GONE);
            startTimeLayout.setVisibility(GONE);
        } else {
            endTimeText.post(new Runnable() {
                @Override
                public void run() {
                    endTimeText.setVisibility(GONE);
                    startTimeLayout.setVisibility(GONE);
                }
            });
        }

        if (timer != null) {
            timer.cancel();
            timer = null;

            if (isFinished && countdownOverListener != null) {
                countdownOverListener.onCountdownOver(offer);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void setCountdownOverListener(CountdownOverListener countdownOverListener) {
        this.countdownOverListener = countdownOverListener;
    }

    public void setGetRewardListener(GetRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
