/*
 * Shows one reward offer of an advertiser as a tappable row with a title, description, coin amount
 * and either a finished icon, a lock icon or neither. bindData stores the advertiser and offer,
 * resets both icons and picks the state from the offer status; a rewarding offer also opens a
 * reward dialog right away. One panel click handler reads that state back from icon visibility:
 * locked opens an unlock dialog, finished shows a toast, and otherwise the offer goes to the
 * listener. The click handler and showUnlockDialog use the advertiser and offer fields that
 * bindData sets, so clicks before the first bind work on null values.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.listener.OfferCallback;
import app.offerwall.data.OfferListener;
import app.offerwall.dialog.OfferWallRewardDialog;
import app.offerwall.dialog.OfferWallUnlockDialog;
import app.track.ClickTracker;
import ui.widget.ToastHelper;
import app.core.AppContextHolder;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OtherRewardView extends ConstraintLayout {
    public TextView groupTitleText;

    public TextView offerTitleText;
    public TextView offerDescText;
    public TextView offerCoinText;
    public ImageView finishedIcon;
    public ImageView lockIcon;

    public OfferWallUnlockDialog unlockDialog;

    public MetaAdvertiser advertiser;
    public MetaOffer offer;

    public OfferListener offerListener;

    public OtherRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public OtherRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public final void initView(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.offer_wall_custom_other_reward, this);
        groupTitleText = findViewById(R.id.textView_group_title);
        offerTitleText = findViewById(R.id.textView_offer_title);
        offerDescText = findViewById(R.id.textView_offer_desc);
        offerCoinText = findViewById(R.id.textView_offer_coin);
        finishedIcon = findViewById(R.id.imageView_finish);
        lockIcon = findViewById(R.id.imageView_lock);

        // The checks run in order: lock first, then finished, then the listener. A row that
        // somehow showed both icons is treated as locked.
        findViewById(R.id.offer_other_reward_panel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (lockIcon.getVisibility() == VISIBLE) {
                    showUnlockDialog();
                } else if (finishedIcon.getVisibility() == VISIBLE) {
                    ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getAppContext(), R.string.offer_wall_reward_finished, Toast.LENGTH_SHORT));
                } else {
                    // With no listener attached, a click on an open offer does nothing beyond
                    // click tracking.
                    if (offerListener != null) {
                        offerListener.onOfferClick(offer);
                    }
                }
            }
        });
    }

    /**
     * Both icons are reset to GONE before the status is checked, so a reused row does not keep an
     * icon from its previous offer.
     */
    public void bindData(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;

        offerTitleText.setText(offer.getMaterial().getTitle());
        offerDescText.setText(offer.getMaterial().getText());
        offerCoinText.setText(offer.getAssetAmountString());
        finishedIcon.setVisibility(GONE);
        lockIcon.setVisibility(GONE);

        // Status priority is rewarding, then finished, then everything else. Only the last case
        // looks at the advertiser's activation unlock.
        if (offer.isRewardingStatus()) {
            finishedIcon.setVisibility(VISIBLE);

            // A rewarding offer opens a reward dialog on every bind. The dialog uses the view's
            // context (the screen). Only success reaches the listener; failure is ignored.
            OfferWallRewardDialog rewardDialog = new OfferWallRewardDialog(getContext(), advertiser, offer);
            // The callback reads offerListener when success fires, not when it is created, so a
            // listener set after bindData still receives onRewarding.
            rewardDialog.setRewardListener(new OfferCallback() {
                @Override
                public void onSuccess() {
                    if (offerListener != null) {
                        offerListener.onRewarding(offer);
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {

                }
            });
            rewardDialog.show();
        } else if (offer.isFinishedStatus()) {
            finishedIcon.setVisibility(VISIBLE);
        } else {
            // Any status other than rewarding or finished shows the lock until the advertiser's
            // activation offer is unlocked.
            lockIcon.setVisibility(advertiser.isActivationOfferUnLock() ? GONE : VISIBLE);
        }
    }

    public void setGroupTitleVisible(boolean visible) {
        groupTitleText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only an unlock dialog that is still showing blocks a new one. A dismissed dialog is replaced
     * with a fresh instance that uses the current advertiser.
     */
    public final void showUnlockDialog() {
        if (unlockDialog != null && unlockDialog.isShowing()) {
            return;
        }
        unlockDialog = new OfferWallUnlockDialog(getContext(), advertiser);
        unlockDialog.show();
    }

    public void setOfferListener(OfferListener listener) {
        this.offerListener = listener;
    }
}
