/*
 * Process-wide singleton holding the offer-wall daily check-in state and the remaining count of
 * each habit task. getTaskState combines the finish time read from the PriraToManager
 * "daily_offer_wall" record with an asset time fed in through updateAssetTime, returning 1, 2 or
 * 3. submitTask shows the reward dialog; on mission success it saves the time remotely and, if the
 * save succeeds, posts it to finishTimeData. recordFinish bumps a per-day completion count stored
 * as JSON in HabitStatusPrefs. init must run first, because loadHabitInfo and the toasts use the
 * context it stores.
 */
package app.habit;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.prirato.toolbox.bean.PrivacyInfo;

import app.core.AppContextHolder;
import app.dialog.HabitFinishedDialog;
import app.limit.LimitRules;
import app.offerwall.dialog.OfferWallRewardDialog;
import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.util.DateUtils;
import app.util.ThreadUtils;
import ui.widget.ToastHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理积分墙每日打卡任务的状态以及各习惯任务的次数
 */
public class OfferWallManager {

    // 完成次数记录
    private final String storageKey = "gift20";
    // 最近一次打卡完成的时间
    private long finishTime = -1;

    // 数据对外
    private MutableLiveData<Long> finishTimeData = new MutableLiveData<>();

    // 完成次数
    private final MutableLiveData<Integer> finishTimesData = new MutableLiveData<>();

    //  保存上下文
    private Context context;

    /**
     * Set true only by updateAssetTime. It is cleared there for asset times that are too early,
     * and by getTaskState once lastAssetTime is no longer today; together with lastAssetTime it
     * decides state 2.
     */
    private boolean assetAvailable;
    private long lastAssetTime;

    private static OfferWallManager instance;

    /**
     * Last non-null remote record; while it is null, each getTaskState call starts another query.
     */
    private PrivacyInfo privacyInfo;

    /**
     * Remaining count per task name. The same map object is posted to taskTotalsData on every
     * change, so observers receive it already mutated.
     */
    private Map taskTotals = new HashMap();

    /**
     * Names that syncTaskTotals walks. "offerwall" has no entry in getDefaultTotal, so with no
     * stored or configured total it gets -1.
     */
    private List<String> taskNames = Arrays.asList("hand-washing", "eat-meal", "watch-news", "stand",
            "sport", "relax-eyes", "toilet", "cheer-up", "reading", "play-game", "offerwall");

    private MutableLiveData<Map> taskTotalsData = new MutableLiveData<>();

    /**
     * The double-checked lock creates the single instance on the first call.
     */
    public static OfferWallManager getInstance(){
        if(null == instance){
            synchronized (OfferWallManager.class){
                if(null == instance){
                    instance = new OfferWallManager();
                }
            }
        }

        return instance;
    }

    /**
     * Must run on the main thread, because refreshFinishTimes uses setValue. It must also run
     * before loadHabitInfo, recordFinish or the toasts, which read the stored context.
     */
    public void init(Context context){
        this.context = context;

        // 更新完成次数
        refreshFinishTimes();

        // 查询今日打卡时间
        loadOfferWall();

        syncTaskTotals(context);
    }

    /**
     * A stored value below 0 means no total yet. It is seeded from the habit config's mTotals, or
     * from the default table, and written back. For example, "stand" with nothing stored or
     * configured is saved as 66.
     */
    public void syncTaskTotals(Context context){
        for (String name : taskNames){
            int total = HabitStatusPrefs.INSTANCE.getEstablishedStatus(context, name);
            if(total < 0){
                HabitConfig config = HabitConfigCache.getInstance().getConfig(name);
                if(null != config){
                    total = config.mTotals;
                }else{
                    total = getDefaultTotal(name);
                }
                HabitStatusPrefs.INSTANCE.setEstablishedStatus(context, name, total);
            }

            taskTotals.put(name, total);
            // postValue may merge several posts into one delivery, so observers may see only the
            // final map.
            taskTotalsData.postValue(taskTotals);
        }
    }

    public Map<String, Integer> getTaskTotals(){
        return taskTotals;
    }


    public LiveData<Map> getTaskTotalsLive(){
        return taskTotalsData;
    }

    public LiveData<Integer> getFinishTimesLive(){
        return finishTimesData;
    }

    /**
     * True when no newbie withdraw time is stored (-1) or when isFinishNewbieWithdraw10 reports
     * true; false otherwise.
     */
    public boolean isUnavailable(Context context){
        if(LuckyHealthPrefs.INSTANCE.getNewbieWithdrawTime(context) == -1){
            return true;
        }

        if(LuckyHealthPrefs.INSTANCE.isFinishNewbieWithdraw10(context)){
            return true;
        }

        return false;
    }

    /**
     * Fallback totals for tasks with no stored or configured total; any unlisted name gives -1.
     */
    private int getDefaultTotal(String name){
        switch (name){
            case "hand-washing":
                return 50;
            case "eat-meal":
                return 80;
            case "watch-news":
                return 120;
            case "stand":
                return 66;
            case "sport":
                return 105;
            case "relax-eyes":
                return 110;
            case "toilet":
                return 350;
            case "cheer-up":
                return 60;
            case "reading":
                return 90;
            case "play-game":
                return 120;
        }

        return -1;
    }

    public void refresh(Context context){
        syncTaskTotals(context);
    }

    /**
     * Persists the total first. Only when it is exactly 0 does it show HabitFinishedDialog for
     * that task on the UI thread. The map and the LiveData are updated in either case.
     */
    public void setTaskTotal(Context context, final String taskKey, int total){
        HabitStatusPrefs.INSTANCE.setEstablishedStatus(context, taskKey, total);
        if(total == 0){
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HabitFinishedDialog(AppContextHolder.getCurrentActivity(), taskKey).show();
                }
            });
        }

        taskTotals.put(taskKey, total);
        taskTotalsData.postValue(taskTotals);
    }

    // 状态：1=未获得资格 2=可领取奖励 3=今日已打卡
    public int getTaskState(Context context) {
        // A missing record starts an async query, but this call still answers from the current
        // fields. Until the query's finish time arrives through finishTimeData, the result can be
        // 1 or 2 even if the task is done today.
        if(null == privacyInfo){
            loadOfferWall();
        }

        // 判断今日是否打卡
        if(finishTime > 0
                && DateUtils.getStartOfToday() < finishTime
                && finishTime < DateUtils.getEndOfDay(-1)){
            return 3;
        }

        // 判断是否有资产看板app标签
        if(!assetAvailable){
            return 1;
        }

        // 判断有标签时间是否包含今天
        if(!DateUtils.isSameDay(lastAssetTime, System.currentTimeMillis())){
            // Clearing the flag makes later calls return 1 without the date check, until
            // updateAssetTime sets it again.
            assetAvailable = false;
            return 1;
        }

        // 通过资产看板资产获得资格的
        return 2;
    }

    public MutableLiveData<Long> getFinishTimeLive(){
        return finishTimeData;
    }

    /**
     * Returns today's completion record. It creates the record, or zeroes one whose mUpdateTime
     * falls on another day, and persists it, so counts restart on the first read of each new day.
     */
    public HabitLocalInfo loadHabitInfo() {
        long currentTime = System.currentTimeMillis();

        HabitLocalInfo info;
        String localStatus = HabitStatusPrefs.INSTANCE.getLocalStatus(context, storageKey);
        // 如果没有记录则新建一条
        if (TextUtils.isEmpty(localStatus)) {
            info = new HabitLocalInfo();
            info.mFinishTimes = 0;
            info.mRewardTime = 0;
            info.mUpdateTime = currentTime;
            HabitStatusPrefs.INSTANCE.setLocalStatus(context, storageKey, new Gson().toJson(info));
        } else {
            info = new Gson().fromJson(localStatus, HabitLocalInfo.class);
            // 跨天了，数据重置
            if (!DateUtils.isSameDay(info.mUpdateTime, currentTime)) {
                info.mFinishTimes = 0;
                info.mRewardTime = 0;
                info.mUpdateTime = currentTime;
                HabitStatusPrefs.INSTANCE.setLocalStatus(context, storageKey, new Gson().toJson(info));
            }
        }

        return info;
    }

    // 今日已打卡，提示明天再来
    private void showTomorrowToast() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.getInstance().showToast(Toast.makeText(context, R.string.habit_task_do_tomorrow, Toast.LENGTH_SHORT));
            }
        });
    }

    /**
     * Fails with code -1 and the tomorrow toast when a finish time inside today is already known.
     * Otherwise it reports the rewarded event and shows OfferWallRewardDialog on the UI thread,
     * and the dialog's mission result drives the callback.
     */
    public void submitTask(Context context, final String taskId, final int reward, final ResultCallback<Boolean> callback) {
        // 已经完成了，直接给提示
        if (finishTime > 0 && DateUtils.getStartOfToday() < finishTime && finishTime < DateUtils.getEndOfDay(-1)) {
            showTomorrowToast();
            callback.onFailed(-1, "already done");
            return;
        }

        if(LimitRules.isInLimitWindow(context)){
            EventReport.reportOfferWallDailyInstallRewarded(context, 1);
        }else{
            EventReport.reportOfferWallDailyInstallRewarded(context, 0);
        }

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 显示奖励弹窗
                OfferWallRewardDialog offerWallRewardDialog =
                        new OfferWallRewardDialog(AppContextHolder.getCurrentActivity(), taskId, reward);
                offerWallRewardDialog.setMissionCallback(new ResultCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        // 完成任务
                        final long currentTime = System.currentTimeMillis();
                        // Saving the timestamp marks the day done remotely. If the save fails, the
                        // caller still gets success, but finishTime and finishTimeData are left
                        // unchanged.
                        PriraToManager.getInstance().savePrivacyData("daily_offer_wall",
                                String.valueOf(currentTime), new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean us) {
                                        finishTime = currentTime;
                                        finishTimeData.postValue(finishTime);
                                        callback.onSuccess(Boolean.TRUE);
                                    }

                                    @Override
                                    public void onFailed(int code, String msg) {
                                        callback.onSuccess(Boolean.TRUE);
                                    }
                                });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // 今天已经完成了
                        if (PriraToManager.getInstance().isPriraToErrorCode(code)) {
                            showTomorrowToast();
                        } else {
                            // 网络错误
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastHelper.getInstance().showToast(Toast.makeText(OfferWallManager.this.context, R.string.task_common_failed_network_desc, Toast.LENGTH_SHORT));
                                }
                            });
                        }

                        if (null != callback) {
                            callback.onFailed(code, msg);
                        }
                    }
                });
                offerWallRewardDialog.show();
            }
        });
    }

    /**
     * Reads through loadHabitInfo, so a new day starts from 0, then increments and persists. For
     * example, 2 completions earlier today become 3, and 3 is posted.
     */
    public void recordFinish() {
        // 更新完成次数
        HabitLocalInfo info = loadHabitInfo();

        info.mUpdateTime = System.currentTimeMillis();
        info.mFinishTimes += 1;
        HabitStatusPrefs.INSTANCE.setLocalStatus(context, storageKey, new Gson().toJson(info));

        finishTimesData.postValue(info.mFinishTimes);
    }

    /**
     * The loading flag drops a query while one is in flight. A non-empty stored value is parsed as
     * the epoch-millisecond finish time that submitTask saved.
     */
    private void loadOfferWall() {
        if(loading){
            return;
        }

        loading = true;

        PriraToManager.getInstance().queryPrivacyData("daily_offer_wall", new ResultCallback<PrivacyInfo>(){

            @Override
            public void onSuccess(PrivacyInfo info) {
                if(null != info){
                    privacyInfo = info;

                    if(!TextUtils.isEmpty(info.getPrivacyValue())){
                        finishTime = Long.valueOf(info.getPrivacyValue());
                        finishTimeData.postValue(finishTime);
                    }
                }

                loading = false;
            }

            @Override
            public void onFailed(int i, String s) {
                loading = false;
            }
        } );
    }

    private boolean loading = false;

    /**
     * Uses setValue rather than postValue, which is why init has to run on the main thread.
     */
    private void refreshFinishTimes() {
        // 更新完成次数
        HabitLocalInfo info = loadHabitInfo();
        finishTimesData.setValue(info.mFinishTimes);
    }

    /**
     * Asset times earlier than the newbie withdraw end time clear the flag and never qualify. Any
     * later time is kept for getTaskState's same-day check.
     */
    public void updateAssetTime(Context context, long assetTime){
        if(assetTime < LuckyHealthPrefs.INSTANCE.getNewbieWithdrawEndTime(context)){
            assetAvailable = false;
            return;
        }

        assetAvailable = true;
        lastAssetTime = assetTime;
    }
}
