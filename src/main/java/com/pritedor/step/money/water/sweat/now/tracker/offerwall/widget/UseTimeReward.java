/*
 * Shows one timed-play offer of an advertiser as a card: bindOffer fills the title, coin amount,
 * progress bar and lock or expiry hints from the offer's status, and totals the tickets left in
 * the advertiser's other duration offers. When a countdown is under a day, startTimer runs a task
 * every second on a background thread that posts the expiry or unlock text back to the views until
 * that time passes. stopTimer and onDetachedFromWindow cancel that timer. Clicks go to the
 * listener set through setOfferListener, or open a wait dialog, show a toast, or open the
 * advertiser's more-offers screen. The click handlers and the timer task read the advertiser and
 * offer fields that bindOffer sets.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.DateUtils;
import app.util.NumberFormatter;
import app.util.ThreadUtils;
import app.listener.OfferCallback;
import app.offerwall.data.OfferListener;
import app.offerwall.track.OfferWallTracker;
import app.offerwall.dialog.OfferWallRewardDialog;
import app.offerwall.dialog.OfferWallWaitTimeDialog;
import app.track.ClickTracker;
import app.core.AppContextHolder;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.UseTimeMoreActivity;
import ui.widget.ClickThrottleListener;
import ui.widget.ToastHelper;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UseTimeReward extends ConstraintLayout {
    /**
     * Set by bindOffer and read later by the click handlers and by the timer task on its
     * background thread.
     */
    public MetaAdvertiser advertiser;
    public MetaOffer offer;
    /**
     * Told about panel clicks and successful rewards; it may stay null, and each use checks for
     * that.
     */
    public OfferListener offerListener;

    public View useTimePanel;
    public TextView offerTitle;
    public TextView offerCoin;
    public TextView expireTimeText;
    public ProgressBar taskProgress;
    public TextView noStockText;
    public View lessTimePanel;
    public TextView lockTimeText;
    public View moreTimePanel;
    public TextView leftTicketsText;

    public UseTimeReward(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public UseTimeReward(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    /**
     * Holds at most one running timer, because startTimer only creates one when this is null;
     * stopTimer and onDetachedFromWindow cancel it and clear it so a later bind can start a new
     * one.
     */
    public Timer timer;

    public final void initView(Context context,AttributeSet attrs) {
        // Inflating with this view as the parent attaches the layout's children, so the
        // findViewById calls below can find them.
        inflate(context, R.layout.offer_wall_custom_time_reward,this);

        offerTitle = findViewById(R.id.textView_offer_title);
        offerCoin = findViewById(R.id.textView_offer_coin);
        expireTimeText = findViewById(R.id.offer_wall_expire_time);
        taskProgress = findViewById(R.id.offer_wall_task_progressBar);
        noStockText = findViewById(R.id.offer_wall_lock_no_stock);
        lessTimePanel = findViewById(R.id.offer_wall_lock_less_time);
        lockTimeText = findViewById(R.id.offer_wall_lock_time_left);
        moreTimePanel = findViewById(R.id.offer_wall_more_time_offer_panel);
        leftTicketsText = findViewById(R.id.offer_wall_left_tickets);

        useTimePanel = findViewById(R.id.offer_wall_use_time_panel);
        // Passes the bound offer to the listener, and that offer is still null if the panel is
        // clicked before bindOffer.
        useTimePanel.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (offerListener!=null){
                    offerListener.onOfferClick(offer);
                }
            }
        });

        noStockText.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onDebouncedClick(View v) {
                new OfferWallWaitTimeDialog(getContext()).show();
            }
        });

        lessTimePanel.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onDebouncedClick(View v) {
                ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getContext(),
                        R.string.offer_wall_unlock_toast,
                        Toast.LENGTH_SHORT));
            }
        });

        // This panel uses a plain click listener, so it records the click itself, then opens the
        // more-offers screen and tracks the advertiser's name.
        moreTimePanel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                UseTimeMoreActivity.start(getContext(),advertiser);
                OfferWallTracker.trackAdvertiserClick(getContext(),advertiser.getName());
            }
        });
    }

    /**
     * Clears every hint view and cancels any running countdown before branching, so a view that is
     * bound again shows nothing left over from its previous offer; the status checks then choose
     * what the progress bar and hints show.
     */
    public void bindOffer(MetaAdvertiser advertiser,MetaOffer offer){
        this.advertiser = advertiser;
        this.offer = offer;
        // Play duration is in milliseconds and is turned into whole minutes by integer division,
        // for example 1,800,000 / 60,000 = 30, and 90,000 ms truncates to 1.
        offerTitle.setText(getResources().getString(R.string.offer_wall_time_reward_title,offer.getPlayDuration()/ (1000 * 60)));
        offerCoin.setText(offer.getAssetAmountString());
        noStockText.setVisibility(View.GONE);
        lessTimePanel.setVisibility(View.GONE);
        expireTimeText.setVisibility(View.GONE);
        stopTimer(false);
        // A rewarding offer shows a full bar and opens the reward dialog on every bind; a
        // successful reward is passed to the listener, and a failed one is ignored.
        if (offer.isRewardingStatus()) {
            taskProgress.setMax(100);
            taskProgress.setProgress(100);
            OfferWallRewardDialog dialog = new OfferWallRewardDialog(getContext(),advertiser,offer);
            dialog.setRewardListener(new OfferCallback() {
                @Override
                public void onSuccess() {
                    if (offerListener!=null){
                        offerListener.onOfferReward(offer);
                    }
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
            dialog.show();
        } else if (offer.isOnGoingStatus()) {
            taskProgress.setMax(100);
            taskProgress.setProgress(100);
        } else if (offer.isInitStatus()) {
            // 显示UI 提示未完成
            long totalTime = offer.getPlayDuration();
            long progressTime = offer.getCurrentTime();
            // The bar counts seconds rather than milliseconds so the values fit the int casts; for
            // example 600,000 ms total and 150,000 ms played give max 600 and progress 150.
            taskProgress.setMax((int) (totalTime /1000));
            taskProgress.setProgress((int) (progressTime / 1000));
            // For the advertiser's first duration offer, hints are shown only while the advertiser
            // is not in init status; later offers show them only when the advertiser has an active
            // offer.
            if (advertiser.getDurationOfferIndex(this.offer) == 0) {
                if (!advertiser.isInitStatus()) {
                    if (this.offer.isUnLock()){
                        // An unlocked offer with a future expiry shows fixed expiry text if a day
                        // or more is left, or else a live countdown; an expiry of 0 or one already
                        // past shows nothing.
                        long expireTime =this.offer.getExpireTime();
                        if (expireTime>0 && System.currentTimeMillis()<expireTime){
                            // Whole days truncate, so 36 hours left gives 1 and fixed text, while
                            // 23 hours gives 0 and starts the timer.
                            int dayCount = (int) ((this.offer.getExpireTime()-System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                            if (dayCount>=1){
                                setExpireTime(this.offer);
                            }else{
                                startTimer();
                            }
                        }
                    }else{
                        // A locked offer follows the same day rule against its start time, using
                        // the unlock panel instead; once the start time has passed, no lock hint
                        // is shown.
                        if  (System.currentTimeMillis()<this.offer.getStartTime()){
                            int dayCount = (int) ((this.offer.getStartTime()-System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                            if (dayCount>=1){
                                setUnLockTime(this.offer);
                            }else{
                                startTimer();
                            }
                        }
                    }
                }
            } else {
                if (advertiser.hasActive()) {
                    if (this.offer.isUnLock()){
                        long expireTime =this.offer.getExpireTime();
                        if (expireTime>0 && System.currentTimeMillis()<expireTime) {
                            int dayCount = (int) ((this.offer.getExpireTime()-System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                            if (dayCount>=1){
                                setExpireTime(this.offer);
                            }else{
                                startTimer();
                            }
                        }
                    }else{
                        if (System.currentTimeMillis()<this.offer.getStartTime()){
                            int dayCount = (int) ((this.offer.getStartTime()-System.currentTimeMillis()) / (1000 * 60 * 60 * 24));
                            if (dayCount>=1){
                                setUnLockTime(this.offer);
                            }else{
                                startTimer();
                            }
                        }
                    }
                }
            }
        } else if (offer.isFinishedStatus()) {
            // 显示UI 提示完成
            taskProgress.setMax(100);
            taskProgress.setProgress(100);
        }

        // Set after the status branch, so the no-stock label depends only on the advertiser's
        // stock, whatever the offer's status.
        noStockText.setVisibility(advertiser.isOutOfStock()?View.VISIBLE:View.GONE);

        // Adds up the asset amounts of the advertiser's duration offers other than this one,
        // skipping unlocked offers that have expired and finished ones; for example, others worth
        // 50 and 30 plus a finished one worth 20 give 80.
        int ticketCount = 0;
        List<MetaOffer> offers = advertiser.getOfferList();
        for (MetaOffer item:offers){
            // Compares by reference, so only this very offer object is excluded.
            if (item == this.offer||
                    (item.isUnLock()&&item.isExpire())||
                    item.isFinishedStatus()){
                continue;
            }else if (item.isDurationCategory()){
                ticketCount+=item.getAssetAmount();
            }
        }
        leftTicketsText.setText(NumberFormatter.format(ticketCount));
    }

    private void setExpireTime(MetaOffer offer){
        // Remaining milliseconds until expiry, formatted by DateUtils; this runs during bind and,
        // through post, on each timer tick.
        long expireTime = offer.getExpireTime()-System.currentTimeMillis();
        expireTimeText.setText(getResources().getString(R.string.offer_wall_expire_time_title, DateUtils.formatDuration(expireTime)));
        expireTimeText.setVisibility(View.VISIBLE);
    }

    private void setUnLockTime(MetaOffer offer){
        // Remaining milliseconds until the offer's start time, shown in the lock panel, which is
        // made visible here.
        long unLockTime = offer.getStartTime() - System.currentTimeMillis();
        lockTimeText.setText(getResources().getString(R.string.offer_wall_lock_time, DateUtils.formatDuration(unLockTime)));
        lessTimePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the lock panel through ThreadUtils.runOnUiThread because the timer task also calls
     * this from its background thread; nothing happens when no timer is running.
     */
    public final void stopTimer(boolean isRunnable){
        if (timer!=null){
            timer.cancel();
            timer = null;
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (lessTimePanel.getVisibility() == VISIBLE) {
                        lessTimePanel.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Starts with no delay and repeats every 1000 ms; each tick runs on the Timer's own thread and
     * changes views only through post.
     */
    public final void startTimer(){
        if (timer==null){
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // On each tick, an unlocked offer stops the timer once its expiry is reached
                    // or if it has no expiry (0), and otherwise refreshes the expiry text; a
                    // locked offer stops once its start time is reached, and otherwise refreshes
                    // the unlock text.
                    if (offer.isUnLock()){
                        long expireTime = offer.getExpireTime();
                        if (expireTime>0){
                            if (System.currentTimeMillis() >= expireTime) {
                                stopTimer(true);
                            }else{
                                expireTimeText.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        setExpireTime(offer);
                                    }
                                });
                            }
                        }else{
                            stopTimer(false);
                        }
                    }else{
                        long unlockTime = offer.getStartTime();
                        if (System.currentTimeMillis()>=unlockTime) {
                            stopTimer(true);
                        }else{
                            lockTimeText.post(new Runnable() {
                                @Override
                                public void run() {
                                    setUnLockTime(offer);
                                }
                            });
                        }
                    }
                }
            },0,1000);
        }
    }

    /**
     * Cancels the timer so ticks stop once the view leaves the window; unlike stopTimer, it leaves
     * the lock panel as it is.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer!=null){
            timer.cancel();
            timer = null;
        }
    }

    public void setOfferListener(OfferListener offerListener) {
        this.offerListener = offerListener;
    }
}
