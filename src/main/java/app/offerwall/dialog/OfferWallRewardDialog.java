/*
 * A dialog that shows a reward amount. When its claim button is tapped, it closes itself and
 * claims the reward by one of two paths, chosen by the constructor used. Built with a mission id,
 * it claims through PriraToManager.claimMission and reports to missionCallback. Built with an
 * advertiser and offer, it claims through MetaOfferWallManager.receiveOfferReward, reports to
 * rewardListener, and refreshes assets on success. Both paths close any loading dialog and post a
 * success or failure toast to the UI thread. The listeners are read only when a result arrives.
 */
package app.offerwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ScreenUtils;
import app.util.ThreadUtils;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import ui.widget.ProgressDialog;
import ui.widget.ToastHelper;
import app.listener.OfferCallback;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.prirato.strategy.normal.bean.NormalMissionResult;

/**
 * @description 积分墙任务奖励弹窗，点击领取按钮后领取奖励
 */
public class OfferWallRewardDialog extends Dialog {
    /**
     * Used for the loading dialog and for claimMission; it is the context passed to the
     * constructor.
     */
    public Context context;
    // 展示任务唯一码
    public String missionId;
    // 任务奖励积分数量
    public int assetAmount;
    /**
     * Set only by the offer constructor; it stays null in a mission-built dialog.
     */
    public MetaAdvertiser advertiser;
    public MetaOffer offer;
    public TextView rewardAmountView;
    public TextView claimButton;
    /**
     * Notified only on the offer-wall path.
     */
    public OfferCallback rewardListener;


    public void setMissionCallback(ResultCallback missionCallback) {
        this.missionCallback = missionCallback;
    }

    /**
     * Raw ResultCallback that is notified only on the mission path.
     */
    public ResultCallback missionCallback;

    /**
     * Created only by showLoadingDialog, which only the offer-wall path calls.
     */
    public ProgressDialog loadingDialog;

    /**
     * Mission path: the amount is only displayed, and claiming goes by missionId.
     */
    public OfferWallRewardDialog(Context context, String missionId, int amount) {
        super(context);
        this.context = context;
        this.missionId = missionId;
        this.assetAmount = amount;

    }

    /**
     * offer must be non-null, because its asset amount is read here. missionId stays null, so
     * receiveReward takes the offer-wall path.
     */
    public OfferWallRewardDialog(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        super(context);
        this.context = context;
        this.advertiser = advertiser;
        this.offer = offer;
        this.assetAmount = offer.getAssetAmount();

    }

    /**
     * The path is chosen by whether missionId is empty. A dialog built with an empty mission id
     * has a null advertiser, so it returns without doing anything.
     */
    public final void receiveReward() {
        if (TextUtils.isEmpty(missionId)) {
            // 传入MetaAdvertiser、MetaOffer时
            if (advertiser == null || offer == null) {
                return;
            }
            // Only this path shows a loading dialog; the mission path below shows none.
            showLoadingDialog();
            MetaOfferWallManager.getInstance().receiveOfferReward(AppContextHolder.getAppContext(), advertiser, offer, new MetaOfferWallManager.ReceiveOfferRewardListener() {
                @Override
                public void onFail(int error_code, String msg) {
                    // In order: log, notify the listener, close the loading dialog, then toast.
                    Logger.error("OfferWallRewardDialog", "error code : " + error_code + "," + msg);
                    if (rewardListener != null) {
                        rewardListener.onFailed(error_code, msg);
                    }
                    dismissLoading();
                    // The toast is posted through ThreadUtils so it is built on the UI thread,
                    // whatever thread delivers the result.
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().showToast(Toast.makeText(OfferWallRewardDialog.this.getContext(), R.string.offer_wall_reward_failed, Toast.LENGTH_SHORT));
                        }
                    });
                }

                @Override
                public void onSuccess() {
                    if (rewardListener != null) {
                        rewardListener.onSuccess();
                    }
                    // Only the offer-wall path asks PriraToManager to refresh assets after a
                    // successful claim.
                    PriraToManager.getInstance().refreshAssets();
                    dismissLoading();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().showToast(Toast.makeText(OfferWallRewardDialog.this.getContext(), R.string.offer_wall_reward_success, Toast.LENGTH_SHORT));
                        }
                    });
                }
            });
        } else {
            // No loading dialog is shown here, so dismissLoading in these callbacks finds nothing
            // to close unless one is left from earlier.
            PriraToManager.getInstance().claimMission(context, missionId, new ResultCallback<NormalMissionResult>() {
                @Override
                public void onSuccess(NormalMissionResult normalMissionResult) {
                    if (missionCallback != null) {
                        missionCallback.onSuccess(normalMissionResult);
                    }
                    dismissLoading();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().showToast(Toast.makeText(OfferWallRewardDialog.this.getContext(), R.string.offer_wall_reward_success, Toast.LENGTH_SHORT));
                        }
                    });
                }

                @Override
                public void onFailed(int code, String message) {
                    if (missionCallback != null) {
                        missionCallback.onFailed(code, message);
                    }
                    dismissLoading();
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().showToast(Toast.makeText(OfferWallRewardDialog.this.getContext(), R.string.offer_wall_reward_failed, Toast.LENGTH_SHORT));
                        }
                    });
                }
            });

        }
    }


    /**
     * Runs on the UI thread. It does nothing when no loading dialog exists or it is already
     * hidden.
     */
    public final void dismissLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();

                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Window window = this.getWindow();
        // The background is removed so the layout draws its own frame. The width is set to 80% of
        // the screen, so a 1080 px wide screen gives 864 px.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // remove the default background
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(lp);

        setContentView(R.layout.offer_wall_dialog_offerwall_success);
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps cannot close the dialog; only the claim button does.
        setCancelable(false);

        initViews();
    }

    public final void initViews() {
        rewardAmountView = findViewById(R.id.offer_wall_task_reward_amount);
        rewardAmountView.setText(NumberFormatter.format(assetAmount));

        claimButton = findViewById(R.id.offer_wall_task_get);
        claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // The dialog closes before the claim starts, so the result appears only as a toast
                // and callbacks, and the button cannot be tapped a second time.
                dismiss();
                receiveReward();
            }
        });
    }

    public void setRewardListener(OfferCallback rewardListener) {
        this.rewardListener = rewardListener;
    }

    /**
     * Closes any loading dialog already showing before making a new one, so only one is tracked.
     */
    public final void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new ProgressDialog(context);
        loadingDialog.show();
    }


    @Override
    public void show() {
        super.show();
    }
}
