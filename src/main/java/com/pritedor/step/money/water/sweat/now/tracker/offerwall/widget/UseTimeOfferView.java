/*
 * Shows one play-duration offer: a title in minutes, coin amount, a progress bar and an optional
 * expiry or unlock countdown, a lock icon, a finished icon and a no-stock label. bindData resets
 * every indicator, stops any running countdown without notifying, and then sets the view from the
 * offer status; an out-of-stock advertiser overrides that afterwards with a lock and an empty bar.
 * Time left under one day is refreshed every second by a java.util.Timer whose task runs off the
 * main thread and posts text changes to the expiry text view. The timer stops in cancelTimer,
 * which calls onTimerFinished when a deadline passes, or on detach. The timer task and the lock
 * click read the advertiser and offer fields that bindData sets.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DateUtils;
import app.util.Logger;
import app.offerwall.data.OfferListener;
import ui.widget.ClickThrottleListener;
import app.offerwall.dialog.OfferWallUnlockDialog;
import app.offerwall.dialog.OfferWallUnlockWaitDialog;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.util.Timer;
import java.util.TimerTask;

public class UseTimeOfferView extends ConstraintLayout {
    public TextView groupTitleText;

    public TextView offerTitleText;
    public TextView offerCoinText;
    public ProgressBar progressBar;
    public TextView expireTimeText;
    public ImageView finishedIcon;
    public ImageView lockIcon;
    public TextView noStockText;

    public Timer timer;

    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    public OfferListener offerListener;

    public UseTimeOfferView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public UseTimeOfferView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.offer_wall_custom_view_offer, this);
        groupTitleText = findViewById(R.id.textView_group_title);
        offerTitleText = findViewById(R.id.textView_offer_title);
        offerCoinText = findViewById(R.id.textView_offer_coin);
        progressBar = findViewById(R.id.offer_wall_task_progressBar);
        expireTimeText = findViewById(R.id.offer_wall_expire_time);
        finishedIcon = findViewById(R.id.imageView_finish);
        lockIcon = findViewById(R.id.imageView_lock);
        // The lock's handler uses the bound advertiser: with an active offer it shows a waiting
        // dialog, otherwise it shows the unlock dialog.
        lockIcon.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (advertiser.hasActive()) {
                    new OfferWallUnlockWaitDialog(getContext()).show();
                } else {
                    new OfferWallUnlockDialog(getContext(), advertiser).show();
                }
            }
        });
        noStockText = findViewById(R.id.offer_wall_lock_no_stock);
    }

    public void bindData(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;

        // The duration is in milliseconds, and integer division gives whole minutes: 1,800,000
        // gives 30, and 90,000 gives 1.
        offerTitleText.setText(getResources().getString(R.string.offer_wall_time_reward_title, offer.getPlayDuration() / (1000 * 60)));
        offerCoinText.setText(offer.getAssetAmountString());
        finishedIcon.setVisibility(GONE);
        expireTimeText.setVisibility(GONE);
        lockIcon.setVisibility(GONE);
        noStockText.setVisibility(GONE);
        // Stops the previous bind's countdown without calling onTimerFinished, and hides the
        // expiry text.
        cancelTimer(false);
        // A rewarding offer shows a full bar and calls onRewarding on every bind, so a rebind
        // notifies the listener again.
        if (offer.isRewardingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
            if (offerListener != null) {
                offerListener.onRewarding(this.offer);
            }
        } else if (offer.isOnGoingStatus()) {
            progressBar.setMax(100);
            progressBar.setProgress(100);
            noStockText.setVisibility(VISIBLE);
        } else if (offer.isInitStatus()) {
            long totalTime = offer.getPlayDuration();
            long progressTime = offer.getCurrentTime();
            // The bar counts whole seconds: 600,000 ms in total with 150,000 ms played gives max
            // 600 and progress 150.
            progressBar.setMax((int) (totalTime / 1000));
            progressBar.setProgress((int) (progressTime / 1000));

            if (this.offer.isUnLock()) {
                if (!this.offer.isExpire()) {
                    long expireTime = this.offer.getExpireTime();
                    if (expireTime > 0 && System.currentTimeMillis() < expireTime) {
                        // A day or more left: show it once; less than a day: count down every second
                        int expireDay = (int) ((this.offer.getExpireTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                        if (expireDay >= 1) {
                            setExpireTime(this.offer);
                        } else {
                            startTimer();
                        }
                    } else {
                        // Only the first or the currently active duration offer stays unlocked
                        int index = advertiser.getDurationOfferIndex(offer);
                        // The comparison is by reference. Index 0 stays unlocked regardless of
                        // which offer is active.
                        if (index != 0 && this.offer != this.advertiser.getActiveDurationOffer()) {
                            lockIcon.setVisibility(VISIBLE);
                        }
                    }
                }
            } else {
                // The offer is still locked here. A start time in the future gets a countdown to
                // unlocking; a start time already passed just shows the lock.
                if (System.currentTimeMillis() < this.offer.getStartTime()) {
                    int expireDay = (int) ((this.offer.getStartTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                    if (expireDay >= 1) {
                        setUnLockTime(this.offer);
                    } else {
                        startTimer();
                    }
                } else {
                    lockIcon.setVisibility(VISIBLE);
                }
            }
        } else if (offer.isFinishedStatus()) {
            finishedIcon.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(100);
        }
        // This runs after the status branch and overrides it. Every out-of-stock offer shows the
        // lock with progress 0 of 100, and the unlock-time text is added only when at least a
        // whole day remains before start.
        if (this.advertiser.isOutOfStock()) {
            if (System.currentTimeMillis() < this.offer.getStartTime()) {
                int expireDay = (int) ((this.offer.getStartTime() - System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                if (expireDay >= 1) {
                    setUnLockTime(this.offer);
                }
            }
            lockIcon.setVisibility(VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(0);
        }
    }

    public void setGroupTitle(int resId) {
        groupTitleText.setText(resId);
        groupTitleText.setVisibility(VISIBLE);
    }

    public void hideGroupTitle() {
        groupTitleText.setVisibility(GONE);
    }

    /**
     * Text only; the caller decides whether to call this once or on each tick.
     */
    private void setExpireTime(MetaOffer offer) {
        long remainTime = offer.getExpireTime() - System.currentTimeMillis();
        expireTimeText.setText(getResources().getString(R.string.offer_wall_expire_time_title, formatRemainingTime(remainTime)));
        expireTimeText.setVisibility(VISIBLE);
    }

    /**
     * Unlike setExpireTime, this also shows the lock icon, because the offer has not started yet.
     */
    private void setUnLockTime(MetaOffer offer) {
        long remainTime = offer.getStartTime() - System.currentTimeMillis();
        expireTimeText.setText(getResources().getString(R.string.offer_wall_lock_time, formatRemainingTime(remainTime)));
        expireTimeText.setVisibility(VISIBLE);
        lockIcon.setVisibility(VISIBLE);
    }

    /**
     * Splits the time into whole days and the rest of the last day in milliseconds. For 90,000,000
     * ms (25 h), day is 1 and the rest is 3,600,000, so format_2 is used with 1. The time-of-day
     * part is shown only when day is 0, as with 20 h; more than one day uses format_3 with the day
     * count.
     */
    public final String formatRemainingTime(long remainTime) {
        int day = (int) (remainTime / (1000 * 60 * 60 * 24));
        int remainTimeLeft = (int) (remainTime - 1000 * 60 * 60 * 24 * day);
        String timeFormat = DateUtils.formatTime(remainTimeLeft);
        if (day > 1) {
            return getResources().getString(R.string.offer_wall_expire_time_format_3, day);
        } else if (day == 1) {
            return getResources().getString(R.string.offer_wall_expire_time_format_2, day);
        } else {
            return getResources().getString(R.string.offer_wall_expire_time_format_1, timeFormat);
        }
    }

    /**
     * Creates a timer only when none exists, so repeated calls do not stack tasks. The first tick
     * runs immediately and then one runs every 1000 ms.
     */
    public final void startTimer() {
        if (timer == null) {
            timer = new Timer();
            // Tick every second, refreshing the countdown until the offer unlocks or expires
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The task runs on the Timer's own thread and reads the offer field on each
                    // tick.
                    if (offer.isUnLock()) {
                        long expireTime = offer.getExpireTime();
                        if (expireTime > 0) {
                            if (System.currentTimeMillis() >= expireTime) {
                                // Calling cancel from inside its own task is allowed; this tick is
                                // the last. Passing true sends onTimerFinished once the deadline
                                // has passed.
                                cancelTimer(true);
                            } else {
                                // View changes are posted because this code is not on the main
                                // thread.
                                expireTimeText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setExpireTime(offer);
                                    }
                                });
                            }
                        } else {
                            // An unlocked offer with no expiry time has nothing to count down, so
                            // the timer stops without notifying.
                            cancelTimer(false);
                        }
                    } else {
                        long startTime = offer.getStartTime();
                        if (System.currentTimeMillis() >= startTime) {
                            cancelTimer(true);
                        } else {
                            expireTimeText.post(new Runnable() {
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
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * The text is hidden directly on the main thread and posted from any other thread. The
     * listener is called only if a timer was actually running and callback is true, and it runs on
     * the calling thread, which is the Timer thread when a tick ends the countdown.
     */
    public final void cancelTimer(boolean callback) {
        Logger.d("OfferView", "cancelTimer, needCallback: " + callback);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            expireTimeText.setVisibility(GONE);
        } else {
            expireTimeText.post(new Runnable() {
                @Override
                public void run() {
                    expireTimeText.setVisibility(GONE);
                }
            });
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
            if (callback && offerListener != null) {
                offerListener.onTimerFinished(offer);
            }
        }
    }

    public void setOfferListener(OfferListener listener) {
        this.offerListener = listener;
    }
}
