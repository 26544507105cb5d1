/*
 * Shows one special offer of an advertiser as a card with its title, text and coin amount, plus a
 * finished mark, a claim button or a lock icon chosen by bindData from the offer's status. The
 * claim button hands the offer to the GetRewardListener. A card click either opens an unlock
 * dialog, whose start button calls the StartListener, or opens the offer detail dialog. bindData
 * must run before setGroupVisibility or any click, since both read the stored advertiser and
 * offer.
 */
package com.app.meta.sdk.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import bs.dialog.OptionDialog;
import app.sdk.SdkConfig;
import app.taskdetail.GetRewardListener;
import app.taskdetail.StartListener;
import app.taskdetail.TaskDetailViewModel;
import app.track.ClickTracker;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

public class SpecialRewardView extends ConstraintLayout {

    /**
     * Holds the dialog while it is open so showUnlockDialog does not stack a second one; both
     * dialog buttons reset it to null.
     */
    public OptionDialog unlockDialog;

    public MetaAdvertiser advertiser;
    public MetaOffer offer;
    public StartListener startListener;
    public GetRewardListener rewardListener;

    public TextView groupTitle;
    public TextView groupDesc;
    public TextView offerTitle;
    public TextView offerDesc;
    public ImageView finishImage;
    public TextView offerCoin;
    public TextView actionButton;
    public ImageView lockImage;

    public SpecialRewardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public SpecialRewardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Returns early while a dialog is already showing. Both buttons dismiss and clear the dialog,
     * and only the right button goes on to the StartListener; a missing listener is skipped.
     */
    public final void showUnlockDialog() {
        if (unlockDialog != null && unlockDialog.isShowing()) {
            return;
        }
        OptionDialog dialog = new OptionDialog(getContext());
        dialog.setTitleRes(R.string.meta_sdk_task_detail_unlock_dialog_title);
        dialog.setIconRes(R.drawable.meta_sdk_ic_advertiser_detail_new_duration);
        dialog.setIconSize(160);
        dialog.setMessageRes(R.string.meta_sdk_task_detail_unlock_dialog_desc);
        dialog.setLeftButtonText(R.string.meta_sdk_comm_sure);
        dialog.setRightButtonText(R.string.meta_sdk_task_start);
        dialog.setOptionListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onLeftClick() {
                unlockDialog.dismiss();
                unlockDialog = null;
            }

            @Override
            public void onRightClick() {
                unlockDialog.dismiss();
                unlockDialog = null;
                if (startListener != null) {
                    startListener.onStart();
                }
            }
        });
        unlockDialog = dialog;
        unlockDialog.show();
    }

    /**
     * Inflates the layout into this view and wires both click paths; every other method uses the
     * fields filled here, so both constructors call it right after super.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        ViewGroup.inflate(context, R.layout.meta_sdk_customview_special_reward, this);
        groupTitle = findViewById(R.id.textView_group_title);
        groupDesc = findViewById(R.id.textView_group_desc);
        offerTitle = findViewById(R.id.textView_offer_title);
        offerDesc = findViewById(R.id.textView_offer_desc);
        offerCoin = findViewById(R.id.textView_offer_coin);
        finishImage = findViewById(R.id.imageView_finish);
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
        lockImage = findViewById(R.id.imageView_lock);

        // The lock icon's visibility, set by bindData, decides the path, so a locked card never
        // reaches the detail dialog. That dialog is shown only while SdkConfig reports enabled at
        // click time, and it needs the context to be an Activity because getContext() is cast to
        // one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.clickViewAop(v);
                // A locked offer asks the user to unlock it first
                if (lockImage.getVisibility() == View.VISIBLE) {
                    showUnlockDialog();
                } else if (SdkConfig.getInstance().isEnabled()) {
                    TaskDetailViewModel.showOfferDetailDialog((Activity) getContext(), advertiser, offer);
                }
            }
        });
    }

    /**
     * Resets all three status views to GONE first, so a reused card keeps nothing from an earlier
     * offer. A rewarding offer shows the finish mark and claim button and fires the button at
     * once, which passes the offer to the reward listener if one is set. A finished offer shows
     * only the mark. Any other status shows the lock unless the advertiser's active offer is
     * unlocked.
     */
    public void bindData(MetaAdvertiser advertiser, MetaOffer offer) {
        this.advertiser = advertiser;
        this.offer = offer;
        offerTitle.setText(offer.getMaterial().getTitle());
        offerDesc.setText(offer.getMaterial().getText());
        offerCoin.setText(offer.getAssetAmountString());

        finishImage.setVisibility(GONE);
        actionButton.setVisibility(GONE);
        lockImage.setVisibility(GONE);
        if (offer.isRewardingStatus()) {
            finishImage.setVisibility(VISIBLE);
            actionButton.setVisibility(VISIBLE);
            actionButton.callOnClick();
        } else if (offer.isFinishedStatus()) {
            finishImage.setVisibility(VISIBLE);
        } else {
            lockImage.setVisibility(advertiser.isActiveOfferUnLock() ? GONE : VISIBLE);
        }
    }

    /**
     * The description shows only when the group is visible and the advertiser's active offer is
     * still locked; visible=true with an unlocked advertiser shows the title alone.
     */
    public void setGroupVisibility(boolean visible) {
        groupTitle.setVisibility(visible ? VISIBLE : GONE);
        groupDesc.setVisibility((!visible || advertiser.isActiveOfferUnLock()) ? GONE : VISIBLE);
    }

    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    public void setGetRewardListener(GetRewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }
}
