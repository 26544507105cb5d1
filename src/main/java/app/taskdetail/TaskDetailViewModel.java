/*
 * Drives an advertiser detail screen: it loads the advertiser into LiveData, opens offers only
 * after a usage-access check, and runs the reward and debug-detail dialogs. requestAdvertiser
 * counts the requests in flight and posts each result to advertiserLiveData for the screen to
 * observe. Without usage access, a prompt's confirm button gives PermissionHelper an intent back
 * to AdvertiserDetailActivity with auto_start set, so the screen reopens after the grant.
 * mRequestUsage stays set until the prompt is cancelled or endUsageRequest reports the outcome. A
 * reward claim passes through RewardDialog, a loading message and the SDK's receive call.
 */
package app.taskdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bs.dialog.MessageDialog;
import bs.dialog.OptionDialog;
import app.permission.PermissionHelper;
import app.util.Logger;
import app.util.TimeFormatter;
import app.util.ToastUtils;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.event.MetaEventManager;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskDetailViewModel extends ViewModel {

    /**
     * Posted from request callbacks; after a failure the current value is posted again, so
     * observers are still notified.
     */
    public final MutableLiveData<MetaAdvertiser> advertiserLiveData = new MutableLiveData<>();

    /**
     * Static, so at most one offer detail dialog shows across all view models; it is cleared when
     * its button is pressed.
     */
    public static MessageDialog currentDialog;
    /**
     * Kept so that claimReward can refuse to open a second reward dialog while one is showing.
     */
    public RewardDialog rewardDialog;
    public OptionDialog usageDialog;
    public OptionDialog checkInventoryDialog;

    /**
     * Number of requestAdvertiser calls still waiting for a callback: raised before each request
     * and lowered in both onFail and onSuccess.
     */
    public final AtomicInteger requestCount = new AtomicInteger();

    // 内存记录已经点过领金币按钮的offer
    public static Set<Long> rewardedOfferIds = new HashSet<>();

    /**
     * The static HashSet is shared by every view model and lasts only as long as the process; a
     * repeated id is stored once.
     */
    public static void markOfferRewarded(long offerId) {
        rewardedOfferIds.add(offerId);
    }

    public interface RewardCallback{
        void onResult(boolean isSuccess);
    }

    public void showCheckInventoryDialog(Activity mContext) {
        final OptionDialog dialog = new OptionDialog(mContext);
        dialog.setTitleText(R.string.meta_sdk_check_inventory_dialog_title);
        dialog.setIconRes(R.drawable.meta_sdk_ic_check_inventory);
        dialog.setDescriptionGravity(131);
        dialog.setDescription(R.string.meta_sdk_check_inventory_dialog_desc);
        checkInventoryDialog  = dialog;
        checkInventoryDialog.show();

        // Dismisses this dialog after 3000 ms, so a second dialog shown meanwhile keeps its own
        // three seconds.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 3*1000);
    }

    //this variable is use for wait usage closed event
    public boolean mRequestUsage = false;

    /**
     * Sets mRequestUsage before the prompt shows, so the closing usage_request_end event is sent
     * only once, by cancel or by endUsageRequest.
     */
    public final void showUsagePermissionDialog(Activity mContext, MetaAdvertiser advertiser) {
        mRequestUsage = true;
        MetaEventManager.sendEvent(mContext, "usage_request_start");
        OptionDialog dialog = new OptionDialog(mContext);
        dialog.setIconRes(R.drawable.meta_sdk_ic_check_useage_stats);
        dialog.setTitleText(R.string.meta_sdk_common_tip);
        dialog.setDescription(R.string.meta_sdk_permission_usage_stats_desc);

        dialog.setLeftButtonText(R.string.meta_sdk_comm_cancel);
        dialog.setRightButtonText(R.string.meta_sdk_permission_open);
        dialog.setDialogListener(new OptionDialog.OptionDialogListener() {
            @Override
            public void onLeftClick() {
                // Cancelling ends the request at once with granted=false, which also turns a later
                // endUsageRequest into a no-op.
                mRequestUsage = false;
                MetaEventManager.sendEvent(mContext, "usage_request_end", String.valueOf(false));
                usageDialog.dismiss();
            }

            @Override
            public void onRightClick() {
                usageDialog.dismiss();
                MetaEventManager.sendEvent(mContext, "usae_open_system_setting");
                // PermissionHelper fires this intent once usage access is detected, reopening the
                // detail screen with auto_start; with the 500 ms polling, the return follows the
                // grant within about half a second.
                Intent intentToStart = new Intent(mContext, AdvertiserDetailActivity.class);
                intentToStart.putExtra("advertiser", advertiser);
                intentToStart.putExtra("auto_start", true);
                // Type 0 selects the usage-access screen; if neither settings start works,
                // gotoSettingPage returns false and no polling starts.
                PermissionHelper.instance.gotoSettingPage(mContext, 0, intentToStart);
            }
        });
        usageDialog = dialog;
        dialog.show();
    }

    public void openOffer(final Activity mContext, MetaAdvertiser advertiser, MetaOffer offer) {
        // The check goes through MetaPermissionManager, and its result is logged as a usage_check
        // event before branching.
        boolean hasUsagePermission = MetaPermissionManager.getInstance().hasUsagePermission(mContext);

        MetaEventManager.sendEvent(mContext, "usage_check", String.valueOf(hasUsagePermission));

        if (hasUsagePermission) {
            // With access, the SDK starts the offer directly; otherwise only the prompt appears,
            // and the offer waits for the auto_start return.
            MetaOfferWallManager.getInstance().startAdvertiser(mContext, advertiser, offer);
        } else {
            showUsagePermissionDialog(mContext, advertiser);
        }
    }

    public void refresh(Context context, MetaAdvertiser advertiser) {
        // Reuses the advertiser's own tracking id and id, so the reload fetches the same
        // advertiser.
        requestAdvertiser(context, advertiser.getRequestTrackingId(), advertiser.getId());
    }

    /**
     * 请求 sdk 获取和渲染数据的入口
     */
    public void requestAdvertiser(final Context mContext, String requestTrackingId, long advertiserId) {
        Logger.debug("TaskDetailViewModel", "refresh, requestTrackingId: " + requestTrackingId + ", advertiserId: " + advertiserId);
        // Counted before the call, so hasPendingRequests is already true while the SDK request
        // runs.
        Logger.debug("TaskDetailViewModel", "start requestCount: " + requestCount.incrementAndGet());
        MetaOfferWallManager.getInstance()
                .requestAdvertiser(mContext, advertiserId, requestTrackingId, new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        // Callbacks may arrive off the main thread, hence postValue; the lock
                        // keeps each callback's counter update and post together.
                        synchronized (TaskDetailViewModel.this) {
                            Logger.debug("TaskDetailViewModel", "requestAdvertiser, onFail, code: "
                                    + errorCode + ", message: " + errorMessage);
                            Logger.debug("TaskDetailViewModel", "end requestCount: " + requestCount.decrementAndGet());
                            // Reposting the unchanged value still notifies observers that the
                            // request finished, even though the data did not change.
                            advertiserLiveData.postValue(advertiserLiveData.getValue());
                        }
                    }

                    @Override
                    public void onSuccess(MetaAdvertiser metaAdvertiser) {
                        synchronized (TaskDetailViewModel.this) {
                            Logger.debug("TaskDetailViewModel", "requestAdvertiser, onSuccess");
                            Logger.debug("TaskDetailViewModel", "end requestCount: " + requestCount.decrementAndGet());
                            advertiserLiveData.postValue(metaAdvertiser);
                        }
                    }
                });
    }

    public MutableLiveData<MetaAdvertiser> advertiserData(){
        return advertiserLiveData;
    }

    public void openStartOffer(final Activity mContext, MetaAdvertiser advertiser) {
        this.openOffer(mContext, advertiser, advertiser.getStartOffer());
    }

    public boolean hasPendingRequests(){
        // True while any requestAdvertiser call is still waiting for its callback.
        return requestCount.get() > 0;
    }

    public void endUsageRequest(Context context, boolean granted){
        // Sends usage_request_end only while a prompt-started request is open, so repeated calls
        // send nothing.
        if(mRequestUsage){
            mRequestUsage = false;
            MetaEventManager.sendEvent(context, "usage_request_end", String.valueOf(granted));
        }
    }

    /**
     * sdk 获取奖励
     */
    public void claimReward(BaseActivity mContext, MetaAdvertiser advertiser, MetaOffer offer, RewardCallback callback) {
        // A second claim is ignored only while a reward dialog is actually showing; a dismissed
        // one does not block a new claim.
        if (rewardDialog != null && rewardDialog.isShowing()) {
            Logger.warn("TaskDetailViewModel", "getReward, GetOfferRewardDialog isShowing");
            return;
        }

        Logger.debug("TaskDetailViewModel", "getReward, offer: " + offer.getMaterial().getTitle());

        rewardDialog = new RewardDialog(mContext);
        rewardDialog.setOffer(advertiser, offer);
        rewardDialog.setRewardListener(new GetRewardListener() {
            @Override
            public void onGetReward(MetaOffer mOffer) {
                // The dialog cannot be cancelled by the user, so it is closed here before the
                // loading message covers the SDK call.
                rewardDialog.dismiss();

                mContext.showLoadingMessage(R.string.meta_sdk_common_getting_reward);
                System.currentTimeMillis();
                MetaOfferWallManager.getInstance()
                        .receiveOfferReward(mContext, advertiser, mOffer,
                                new MetaOfferWallManager.ReceiveOfferRewardListener() {
                                    @Override
                                    public void onFail(int errorCode, String errorMessage) {
                                        // On failure the loading message is removed, a toast is
                                        // shown and false is reported; the offer is left
                                        // unchanged.
                                        Logger.debug("TaskDetailViewModel", "onFail, code: " + errorCode + ", message: " + errorMessage);
                                        mContext.dismissLoadingDialog();
                                        ToastUtils.show(mContext, R.string.meta_sdk_common_get_reward_fail);
                                        if (callback != null) {
                                            callback.onResult(false);
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        Logger.debug("TaskDetailViewModel", "onSuccess");
                                        mContext.dismissLoadingDialog();
                                        // Marks the offer finished locally and records its id in
                                        // rewardedOfferIds.
                                        mOffer.setFinished(true);
                                        markOfferRewarded(mOffer.getId());
                                        ToastUtils.show(mContext, R.string.meta_sdk_common_get_reward_success);
                                        // The callback is optional; with null, the caller only
                                        // gets the toast.
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                    }
                                });
            }
        });

        rewardDialog.show();
    }

    public static void showOfferDetailDialog(Activity mContext, MetaAdvertiser advertiser, MetaOffer offer) {
        // The guard checks isShowing, so a detail dialog closed with back, which leaves
        // currentDialog set, does not block the next one.
        if (currentDialog != null && currentDialog.isShowing()) {
            return;
        }

        StringBuilder builder = new StringBuilder();
        // offer
        builder.append("id: ").append(offer.getId()).append("\n")
                .append("category: ").append(offer.getCategory()).append("\n")
                .append("tag: ").append(offer.getTag()).append("\n")
                .append("status: ").append(offer.getStatus()).append("\n\n");
        builder.append("duration: ").append(TimeFormatter.formatDuration(offer.getPlayDuration(), false, "h ", "min ", "s")).append("\n")
                .append("currentTime: ").append(TimeFormatter.formatDuration(offer.getCurrentTime(), false, "h ", "min ", "s")).append("\n")
                .append("spareTime: ").append(TimeFormatter.formatDuration(offer.getSpareTime(), false, "h ", "min ", "s")).append("\n\n");
        // Timestamps above zero are formatted as dates, and zero or negative values print as raw
        // numbers; for example, an unLockTime of 0 prints as "0".
        builder.append("unLockTime: ").append(offer.getUnLockTime() > 0 ?
                TimeFormatter.formatDate(offer.getUnLockTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(offer.getUnLockTime())).append("\n")
                .append("unLockType: ").append(offer.getUnLockTypeString()).append("\n\n");
        builder.append("startTime: ").append(offer.getStartTime() > 0 ?
                TimeFormatter.formatDate(offer.getStartTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(offer.getStartTime())).append("\n")
        .append("endTime: ").append(offer.getExpireTime() > 0 ?
                TimeFormatter.formatDate(offer.getExpireTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(offer.getExpireTime())).append("\n\n")
        .append("completeTime: ").append(offer.getCompleteTime() > 0 ?
                TimeFormatter.formatDate(offer.getCompleteTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(offer.getCompleteTime())).append("\n")
        .append("assetTime: ").append(offer.getAssetTime() > 0 ?
                TimeFormatter.formatDate(offer.getAssetTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(offer.getAssetTime())).append("\n\n")
        .append("condition: ").append(offer.getCondition()).append("\n\n")
        .append("==========").append("\n\n");
        // getInstallOffer() is dereferenced directly, so the advertiser must have an install offer
        // here.
        builder.append("installTime: ").append(advertiser.getInstallTime(mContext) > 0 ?
                TimeFormatter.formatDate(advertiser.getInstallTime(mContext), "yyyy-MM-dd HH:mm:ss") : String.valueOf(advertiser.getInstallTime(mContext))).append("\n")
        .append("installOffer CompleteTime: ").append(advertiser.getInstallOffer().getCompleteTime() > 0 ?
                TimeFormatter.formatDate(advertiser.getInstallOffer().getCompleteTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(advertiser.getInstallOffer().getCompleteTime())).append("\n")
        .append("installOffer AssetTime: ").append(advertiser.getInstallOffer().getAssetTime() > 0 ?
                TimeFormatter.formatDate(advertiser.getInstallOffer().getAssetTime(), "yyyy-MM-dd HH:mm:ss") : String.valueOf(advertiser.getInstallOffer().getAssetTime())).append("\n");

        String message = builder.toString();
        MessageDialog dialog = new MessageDialog(mContext);
        // The title shows the offer's position; for example, an index of 2 among five offers gives
        // "Name (2/5)".
        dialog.setTitleText(offer.getName().concat(" (" + advertiser.getOfferIndex(offer) + "/" + advertiser.getOfferList().size() + ")"));
        dialog.setMessageText(message);
        dialog.setRightButtonText(R.string.meta_sdk_comm_sure);
        dialog.setDialogListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                // Clearing the static field lets the next call show a new detail dialog.
                currentDialog.dismiss();
                currentDialog = null;
            }
        });
        currentDialog = dialog;
        currentDialog.show();
        // Set after show, so back can close this dialog, unlike the reward dialog.
        currentDialog.setCancelable(true);
    }
}
