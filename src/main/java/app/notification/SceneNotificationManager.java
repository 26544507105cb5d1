/*
 * Chooses which scene notification to show when the main trigger fires, and posts it as a custom
 * RemoteViews notification. triggerScene moves the work to a background executor. onTrigger lazily
 * builds the SceneNotification config from ConfigStore and then runs checkAssetsAndNotify. That
 * method tries scenes in priority order: coin reward, then offer scenes for non-organic users,
 * then a ticket increase, a missed daily task and finally a ready habit task. Every candidate must
 * pass tryConsumeReward, which keeps a per-scene JSON record in HabitStatusPrefs limiting how
 * often and how many times a day it fires.
 */
package app.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import app.config.ConfigStore;
import app.executor.ExecutorProvider;
import app.habit.HabitTask;
import app.notify.NotificationPoster;
import app.offer.OfferStatus;
import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.util.DateUtils;
import app.util.Logger;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.notification.scene.SceneNotification;
import com.pritedor.step.money.water.sweat.now.tracker.notification.scene.ULBroadcastReceiver;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;

import java.util.ArrayList;
import java.util.List;

public class SceneNotificationManager {

    private static final String TAG = "SceneNotificationManager";

    /**
     * Serves as the trigger id that onTrigger reacts to, as the id of the posted notification and
     * as the PendingIntent request code. Every scene is therefore posted under this one id.
     */
    private static final int NOTIFY_MAIN_ID = 800001;

    /**
     * Set only inside the synchronized init, so the receiver is registered once per process
     * however many times init is called.
     */
    public boolean initialized;
    public SceneNotification sceneNotification;

    public static final SceneNotificationManager INSTANCE = new SceneNotificationManager();

    public static SceneNotificationManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (initialized) {
            Logger.d(TAG, "has init");
            return;
        }
        Logger.d(TAG, "init");
        initialized = true;

        ULBroadcastReceiver.register(context);
    }

    public void triggerScene(final Context context, final int notificationId) {
        Logger.d(TAG, "triggerScene, notificationId: " + notificationId);
        // Runs on the executor because the chosen path reads prefs, waits for an asset query and
        // blocks on a Glide image load in postNotification.
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                onTrigger(context, notificationId);
            }
        });
    }

    public final void onTrigger(Context context, int notificationId) {
        // Built on the first trigger and kept for later ones. checkAssetsAndNotify dereferences
        // this field without a null check, which holds when it is reached through onTrigger.
        if (sceneNotification == null) {
            sceneNotification = new SceneNotification(ConfigStore.getInstance().getSceneConfig());
        }
        // Any other id is ignored.
        if (notificationId == NOTIFY_MAIN_ID) {
            checkAssetsAndNotify(context);
        }
    }

    public final void showNotification(Context context, SceneNotification.Notification notification) {
        postNotification(context, notification);
    }

    public final boolean tryCoinReward(Context context) {
        long current = System.currentTimeMillis();
        // No coin reward on a day that already matches the stored home-page invoke time, and none
        // before the scene config exists.
        if (DateUtils.isSameDay(current, LuckyHealthPrefs.INSTANCE.getHomePageInvokeToday(context))) {
            return false;
        }
        if (sceneNotification == null) {
            return false;
        }
        // tryConsumeReward treats a null scene as not allowed, so a missing coin_reward entry
        // simply falls through to the other scenes.
        SceneNotification.Notification notification = sceneNotification.findBySceneKey("coin_reward");
        if (tryConsumeReward(context, notification)) {
            showNotification(context, notification);
            return true;
        }
        return false;
    }

    public final void checkAssetsAndNotify(Context context) {
        String userInfo = LuckyHealthPrefs.INSTANCE.getUserInfo(context);
        // Nothing is shown until user info has been stored.
        if (TextUtils.isEmpty(userInfo)) {
            return;
        }
        if (tryCoinReward(context)) {
            return;
        }
        SceneNotification.Notification preOfferNotification = null;
        String afMediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context);
        // Offer scenes apply only when the stored media source is not "organic", compared
        // case-insensitively. They follow a funnel: first not installed, then not checked, then a
        // withdrawal available while the newbie withdraw is unfinished. At most one of them is
        // chosen.
        if (!afMediaSource.toLowerCase().equals("organic")) {
            if (!OfferStatus.INSTANCE.isOfferInstalled(context)) {
                preOfferNotification = sceneNotification.findBySceneKey("no_install");
            } else if (!OfferStatus.INSTANCE.isOfferChecked(context)) {
                preOfferNotification = sceneNotification.findBySceneKey("no_check");
            } else if (!LuckyHealthPrefs.INSTANCE.isFinishNewbieWithdraw10(context)) {
                if (OfferStatus.INSTANCE.isWithdrawAvailable(context)) {
                    preOfferNotification = sceneNotification.findBySceneKey("no_withdraw");
                }
            }
        }
        // A passing tryConsumeReward has already recorded the firing, so this scene counts toward
        // its daily budget and the asset query is skipped.
        if (preOfferNotification != null && tryConsumeReward(context, preOfferNotification)) {
            showNotification(context, preOfferNotification);
            return;
        }
        // The remaining scenes are decided inside this callback; a failed query shows nothing.
        PriraToManager.getInstance().queryAssets(new ResultCallback<NormalAssetsInfo>() {

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // nothing
            }

            @Override
            public void onSuccess(NormalAssetsInfo result) {
                SceneNotification.Notification ticketNotification = null;
                if (result != null) {
                    List<NormalAssetStock> assetStockList = result.getAssetStockList();
                    if (assetStockList != null && assetStockList.size() > 0) {
                        for (NormalAssetStock assetStock : assetStockList) {
                            if (assetStock.getAssetName().equals("ticket")) {
                                int curTicket = (int) assetStock.getAssetAmount();
                                int lastTicket = HabitStatusPrefs.INSTANCE.getLastTicketAmount(context);
                                // The current amount is stored on every success so the next
                                // comparison starts from it. Only an increase picks a scene, and
                                // the difference goes into mExtra: last 3 and now 5 gives 2. A
                                // drop or no change just updates the stored value. getAssetAmount
                                // is truncated by the int cast.
                                HabitStatusPrefs.INSTANCE.setLastTicketAmount(context, curTicket);
                                if (curTicket > lastTicket) {
                                    ticketNotification = sceneNotification.findBySceneKey("ticket_change");
                                    ticketNotification.mExtra = (curTicket - lastTicket);
                                    break;
                                }
                            }
                        }
                    }
                }
                // Fallback chain: ticket change, then no_punch when the stored daily-task finish
                // time is not today, then can_punch. tryConsumeReward records a firing only when
                // it returns true, so only the scene actually shown is counted.
                if (!tryConsumeReward(context, ticketNotification)) {
                    long lastTaskFinishTime = HabitStatusPrefs.INSTANCE.getDailyTaskFinishTime(context);
                    long current = System.currentTimeMillis();
                    SceneNotification.Notification noHabitNotification = null;
                    if (!DateUtils.isSameDay(lastTaskFinishTime, current)) {
                        noHabitNotification = sceneNotification.findBySceneKey("no_punch");
                    }
                    if (!tryConsumeReward(context, noHabitNotification)) {
                        // Habit tasks are rebuilt on each run to read their progress. A progress
                        // of 2 on any one of them selects can_punch.
                        List<HabitTask> taskList = new ArrayList<>();
                        taskList.add(new HabitTask(context, "hand-washing", context.getString(R.string.habit_hand_washing)));
                        taskList.add(new HabitTask(context, "eat-meal", context.getString(R.string.habit_eat)));
                        taskList.add(new HabitTask(context, "watch-news", context.getString(R.string.habit_watch_news)));
                        taskList.add(new HabitTask(context, "stand", context.getString(R.string.habit_stand)));
                        taskList.add(new HabitTask(context, "sport", context.getString(R.string.habit_sport)));
                        taskList.add(new HabitTask(context, "relax-eyes", context.getString(R.string.habit_relax)));
                        taskList.add(new HabitTask(context, "toilet", context.getString(R.string.habit_toilet)));
                        taskList.add(new HabitTask(context, "cheer-up", context.getString(R.string.habit_cheer)));
                        taskList.add(new HabitTask(context, "reading", context.getString(R.string.habit_reading)));
                        taskList.add(new HabitTask(context, "play-game", context.getString(R.string.habit_deep_breathing)));
                        SceneNotification.Notification canPunchNotification = null;
                        for (HabitTask task : taskList) {
                            if (task.getProgress() == 2) {
                                canPunchNotification = sceneNotification.findBySceneKey("can_punch");
                                break;
                            }
                        }
                        if (tryConsumeReward(context, canPunchNotification)) {
                            showNotification(context, canPunchNotification);
                        }
                        return;
                    }
                    showNotification(context, noHabitNotification);
                    return;
                }
                showNotification(context, ticketNotification);
            }
        });
    }

    /**
     * Returns true and records a firing when the scene is enabled, meaning mStatus is not 0, and
     * its throttle allows it. The record is a HabitLocalInfo serialized with Gson and stored under
     * the scene name, so each scene is throttled independently.
     */
    public boolean tryConsumeReward(Context context, SceneNotification.Notification notification) {
        if (notification == null) {
            return false;
        }
        if (notification.mStatus == 0) {
            return false;
        }
        String key = notification.mScene;
        String cache = HabitStatusPrefs.INSTANCE.getUnlockScreenStatus(context, key);
        long now = System.currentTimeMillis();
        // 拿不到数据
        if (TextUtils.isEmpty(cache)) {
            // The first firing for this scene starts the record with a count of 1 and is always
            // allowed.
            HabitLocalInfo localInfo = new HabitLocalInfo();
            localInfo.mRewardTime = now;
            localInfo.mFinishTimes = 1;
            localInfo.mUpdateTime = now;
            HabitStatusPrefs.INSTANCE.setUnlockScreenStatus(context, key, new Gson().toJson(localInfo));
            return true;
        }
        HabitLocalInfo localInfo = new Gson().fromJson(cache, HabitLocalInfo.class);
        // A record last updated on another day resets the count to 1 and allows the firing without
        // checking mInterval.
        if (!DateUtils.isSameDay(localInfo.mUpdateTime, now)) {
            localInfo.mRewardTime = now;
            localInfo.mFinishTimes = 1;
            localInfo.mUpdateTime = now;
            HabitStatusPrefs.INSTANCE.setUnlockScreenStatus(context, key, new Gson().toJson(localInfo));
            return true;
        }
        // Within the same day, more than mInterval milliseconds must have passed since the last
        // firing, and fewer than mMaxTimes firings may have occurred, with -1 meaning no cap. With
        // mMaxTimes 3, the second and third firings pass but a fourth does not.
        if (now > (localInfo.mRewardTime + notification.mInterval)) {
            if (notification.mMaxTimes == -1 || localInfo.mFinishTimes < notification.mMaxTimes) {
                localInfo.mRewardTime = now;
                localInfo.mFinishTimes++;
                localInfo.mUpdateTime = now;
                HabitStatusPrefs.INSTANCE.setUnlockScreenStatus(context, key, new Gson().toJson(localInfo));
                return true;
            }
        }
        return false;
    }

    public final String getNotificationText(Context context, SceneNotification.Notification notification) {
        // Offer scenes and unknown scenes fall back to the no-habit text. postNotification uses
        // this only when the scene has no mDesc.
        if (notification.mScene.equals("no_punch")) {
            return context.getString(R.string.remote_view_scene_no_habit_task);
        } else if (notification.mScene.equals("ticket_change")) {
            return context.getString(R.string.remote_view_scene_ticket_changed);
        } else if (notification.mScene.equals("can_punch")) {
            return context.getString(R.string.remote_view_scene_habit_task_ready);
        } else if (notification.mScene.equals("coin_reward")) {
            return context.getString(R.string.remote_view_scene_default_reward);
        } else {
            return context.getString(R.string.remote_view_scene_no_habit_task);
        }
    }

    public final int getNotificationIcon(SceneNotification.Notification notification) {
        // Also used as the fallback image whenever no remote image could be loaded. Unknown scenes
        // get the no-habit icon.
        if (notification.mScene.equals("no_punch")) {
            return R.drawable.ic_default_no_habit_finished;
        } else if (notification.mScene.equals("ticket_change")) {
            return R.drawable.ic_default_ticket_changed;
        } else if (notification.mScene.equals("can_punch")) {
            return R.drawable.ic_default_habit_task_ready;
        } else if (notification.mScene.equals("no_install")) {
            return R.drawable.ic_offer_no_install;
        } else if (notification.mScene.equals("no_check")) {
            return R.drawable.ic_offer_no_check;
        } else if (notification.mScene.equals("no_withdraw")) {
            return R.drawable.ic_offer_no_withdraw;
        } else if (notification.mScene.equals("coin_reward")) {
            return R.drawable.ic_default_coin_reward;
        } else {
            return R.drawable.ic_default_no_habit_finished;
        }
    }

    public final void postNotification(Context context, SceneNotification.Notification notification) {
        Intent actIntent = new Intent();
        actIntent.setClass(context, HomeActivity.class);
        actIntent.putExtra("notify_scene", notification.mScene);
        // With the fixed request code and FLAG_UPDATE_CURRENT, the latest scene's notify_scene
        // extra replaces the one in any earlier pending intent.
        PendingIntent pending = PendingIntent.getActivity(context, NOTIFY_MAIN_ID, actIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap bitmap = null;
        try {
            String url = notification.mImgUrl;
            if (!TextUtils.isEmpty(url)) {
                RequestBuilder<Bitmap> request = Glide.with(context).asBitmap();
                request.load(url);
                // Blocks until the image arrives. Integer.MIN_VALUE for both sizes is Glide's
                // original-size value. Any exception or error leaves bitmap null, so the bundled
                // scene icon is used instead.
                bitmap = request.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            }
        } catch (Exception | Error e) {
            Logger.e(TAG, "Glide load bitmap error");
            e.printStackTrace();
        }
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_custom_remote_view);
        if (bitmap != null) {
            remoteView.setImageViewBitmap(R.id.remote_view_img, bitmap);
        } else {
            int imgId = getNotificationIcon(notification);
            remoteView.setImageViewResource(R.id.remote_view_img, imgId);
        }
        String title = null;
        // A configured mDesc takes precedence over the built-in text for the scene, and the same
        // string is passed as the notification title.
        if (!TextUtils.isEmpty(notification.mDesc)) {
            title = notification.mDesc;
        } else {
            title = getNotificationText(context, notification);
        }
        remoteView.setTextViewText(R.id.remote_view_title, title);
        NotificationPoster.get(context).show(NOTIFY_MAIN_ID, 0L, remoteView, title, "", pending);
        // Reported after posting, keyed by scene name.
        EventReport.reportNotificationSend(context, notification.mScene);
    }
}
