/*
 * Drives the drink check-in card. loadConfig fetches the "drink" HabitConfig, and bindView
 * attaches the root view, then shows a no-network button when the config is null or calls
 * refreshState otherwise. refreshState reads a Gson-serialised HabitLocalInfo from
 * HabitStatusPrefs and chooses check-in available (2), daily maximum reached (3) or an in-progress
 * countdown. A check-in click adds a habit record and calls completeTask, whose server callbacks
 * rewrite the stored status and re-run refreshState on the UI thread. While a countdown runs, a
 * Timer ticks every second and posts CountdownUpdater to the UI thread, which updates the text or
 * calls refreshState once the interval has passed.
 */
package app.habit;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.task.dialog.TaskRewardHelper;

import app.util.DateUtils;
import app.util.Logger;
import app.util.ThreadUtils;
import app.track.ClickTracker;
import bs.habit.HabitItem;
import bs.habit.HabitManager;
import bs.util.UnitConverter;
import ui.widget.ToastHelper;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.prirato.strategy.normal.bean.NormalMissionResult;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrinkTaskView {


    /**
     * Non-null only while a countdown is scheduled; showState with any state other than 1 cancels
     * it and clears it together with countdownTimer.
     */
    public TimerTask countdownTask ;
    public Timer countdownTimer;
    /**
     * Null when HabitConfigCache has no "drink" entry; refreshState and completeTask read its
     * fields directly, and bindView calls refreshState only once the config is non-null.
     */
    public HabitConfig config;
    /**
     * Set by bindView; showState and showProgress return early while it is null, so state changes
     * made before binding show nothing.
     */
    public View rootView ;
    /**
     * Shown as-is with the ml string, or converted with UnitConverter.mlToOz when the metric
     * preference is off.
     */
    public int capacityMl = 400 ; //容量


    public Context context ;

    public DrinkTaskView(Context context){
        this.context = context ;
        // If configs are not available yet, config stays null until bindView retries the load.
        loadConfig();
    }




    /**
     * A non-static inner class, so each task also holds the enclosing DrinkTaskView; run executes
     * on the Timer's background thread.
     */
    private class CountdownTask extends TimerTask{

        /**
         * The view whose config.mInterval and rootView each tick reads.
         */
        private final DrinkTaskView drinkTaskView;
        private final long rewardTime ;
        public CountdownTask( DrinkTaskView drinkTaskView, long rewardTime){
            this.drinkTaskView = drinkTaskView;
            this.rewardTime = rewardTime ;
        }

        @Override
        public void run() {
            // The update touches views, so it is posted to the UI thread rather than run on the
            // Timer thread.
            ThreadUtils.runOnUiThread(new CountdownUpdater(CountdownTask.this));
        }

        private class CountdownUpdater implements Runnable{

            private final CountdownTask countdownTask;
            public CountdownUpdater(CountdownTask task ){
                this.countdownTask = task ;
            }

            @Override
            public void run() {
                // Milliseconds until the next check-in. For example, a reward at 10:00 with
                // mInterval 3600000 leaves 2400000 at 10:20.
                long dif = countdownTask.rewardTime +
                        drinkTaskView.config.mInterval -
                        System.currentTimeMillis() ;
                // While time remains, the remaining milliseconds are formatted into the countdown
                // label, looking the label up again on every tick.
                if(dif > 0){
                    // Reached through the task's own drinkTaskView reference, which points at the
                    // same view as DrinkTaskView.this.
                    TextView textView = countdownTask.drinkTaskView
                            .rootView.findViewById(R.id.progress_countdown);
                    textView.setText(DateUtils.formatCountdown(dif));
                }
                else{
                    //刷新状态
                    DrinkTaskView.this.refreshState();
                }
            }
        }


    }

    public final void refreshState(){
        // The status is the JSON HabitLocalInfo written by completeTask's callbacks; an empty
        // string means no check-in has been stored yet.
        String str = HabitStatusPrefs.INSTANCE.getDrinkStatus(context);
        List<HabitItem> items = HabitManager.getInstance().getHabitItems();
        // A null or empty habit item list shows check-in available, just as a missing status does.
        if(items == null || items.size() == 0){
            showState(2);//尚未激活
            return ;
        }
        if(TextUtils.isEmpty(str)){
            showState(2); //尚未开始
            return ;
        }
        HabitLocalInfo info = new Gson().fromJson(str , HabitLocalInfo.class);

        boolean sameDay = DateUtils.isSameDay(info.mUpdateTime, System.currentTimeMillis());
        //数据有效性校验，如果上次的形势状态已经不是今天了，则重新开始
        if(!sameDay){
            // Clearing the status makes the next successful completeTask start a fresh record at
            // one finish instead of incrementing yesterday's count.
            HabitStatusPrefs.INSTANCE.setDrinkStatus(context , "");
            showState( 2);
            return ;
        }
        // Example: with mMaxTimes 8, eight finishes show state 3. With three finishes, the last at
        // 10:00 and mInterval 3600000, a check at 10:20 shows the countdown and a check at 11:05
        // shows state 2.
        if(info.mFinishTimes >= config.mMaxTimes){
            showState( 3);
        }
        else{
            if(info.mRewardTime + config.mInterval - System.currentTimeMillis() > 0) {
                showProgress(1, info.mRewardTime);
            }
            else{
                showState(2);
            }
        }

    }



    /**
     * May leave config null; both the constructor and bindView call this.
     */
    public final void loadConfig(){
        //读取配置id
        config = HabitConfigCache.getInstance().getConfig("drink");
        HabitConfigCache.getInstance().getTaskId("drink");
        HabitConfigCache.getInstance().getDoubleTaskId("drink");

    }


    /**
     * The click event is reported right after the submission is handed to TaskRewardHelper,
     * without waiting for the server result.
     */
    public final void completeTask(){

        //提交一次任务
        TaskRewardHelper helper = new TaskRewardHelper();
        helper.submitMissionSimple(config.task_id, new ResultCallback<NormalMissionResult>() {
            @Override
            public void onSuccess(NormalMissionResult result) {
                // One timestamp sets both fields, so the countdown interval is measured from this
                // success and the same-day check in refreshState uses the same moment.
                long time = System.currentTimeMillis();
                String str = HabitStatusPrefs.INSTANCE.getDrinkStatus(DrinkTaskView.this.context);
                // With no stored status the record starts at one finish; otherwise the count is
                // incremented, for example from 2 to 3, and the countdown restarts from now.
                if(TextUtils.isEmpty(str)){
                    HabitLocalInfo info = new HabitLocalInfo();
                    info.mUpdateTime = time ;
                    info.mFinishTimes = 1;
                    info.mRewardTime = time ;
                    HabitStatusPrefs.INSTANCE.setDrinkStatus(DrinkTaskView.this.context , new Gson().toJson(info));
                }
                else{
                    HabitLocalInfo info = new Gson().fromJson(str , HabitLocalInfo.class);
                    info.mUpdateTime = time ;
                    info.mRewardTime = time ;
                    info.mFinishTimes++;
                    HabitStatusPrefs.INSTANCE.setDrinkStatus(DrinkTaskView.this.context , new Gson().toJson(info));
                }
                // refreshState touches views, so it is posted to the UI thread rather than run on
                // whichever thread delivers the callback.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshState();
                    }
                });

                //设置最后完成时间
                HabitStatusPrefs.INSTANCE.setDailyTaskFinishTime(DrinkTaskView.this.context, time);

            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                Logger.log("DrinkTask", "drink task error: " + errorCode + ", " + errorMsg);
                // Only for codes PriraToManager recognises is the daily maximum marked as reached,
                // which shows the finished state. Other errors leave the status unchanged.
                if(PriraToManager.getInstance().isPriraToErrorCode(errorCode)) {
                    //服务端返回该错误码时，本地直接记为已完成最大次数
                    String str = HabitStatusPrefs.INSTANCE.getDrinkStatus(DrinkTaskView.this.context);
                    // Whether or not a status existed, the record ends with mFinishTimes equal to
                    // config.mMaxTimes, so refreshState shows state 3 until the day changes.
                    HabitLocalInfo info = null;
                    if(!TextUtils.isEmpty(str)) {
                        info = new Gson().fromJson(str, HabitLocalInfo.class);
                    }
                    else{
                        info =new HabitLocalInfo();
                    }
                    long time = System.currentTimeMillis();
                    info.mFinishTimes = DrinkTaskView.this.config.mMaxTimes;
                    info.mRewardTime = time ;
                    info.mUpdateTime = time ;
                    HabitStatusPrefs.INSTANCE.setDrinkStatus(DrinkTaskView.this.context , new Gson().toJson(info));

                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshState();
                        }
                    });
                }

            }
        });
        //数据上报
        EventReport.reportDrinkProgressRewardClick(context);
    }


    /**
     * Must be called before any state becomes visible. It retries loadConfig when the
     * constructor's load returned null.
     */
    public void bindView(View view){
        rootView = view ;
        if(config == null) {
            loadConfig();
        }

        // Without a config no task id can be submitted, so the check-in button only shows a
        // no-network toast.
        if(config == null){
            //显示按钮
            rootView.findViewById(R.id.drink_satisfied).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.drink_satisfied).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    ToastHelper.getInstance().showToast(Toast.makeText(context,
                            R.string.habit_task_no_network , Toast.LENGTH_SHORT));
                }
            });
            //隐藏倒计时按钮
            rootView.findViewById(R.id.drink_in_progress).setVisibility(View.GONE);
            //隐藏完成按钮
            rootView.findViewById(R.id.drink_finished).setVisibility(View.GONE);
        }
        else{
            refreshState();
        }

    }

    /**
     * Only the next showState(2) or showProgress formats the capacity; text already on screen is
     * not updated.
     */
    public void setCapacityMl(int capacityMl) {
        this.capacityMl = capacityMl;
    }

    /**
     * State 2 shows check-in available and state 3 shows finished. State 1 changes nothing here
     * because showProgress draws it; any other value only cancels the countdown.
     */
    public final void showState(int state){
        if(rootView == null){
            return ;
        }
        // Both objects are nulled after cancelling because a cancelled java.util.Timer cannot
        // schedule again, so showProgress must build a new one.
        if(state != 1){
            //取消 倒計時
            if(countdownTask != null){
                countdownTask.cancel();
                countdownTask = null ;
            }
            if(countdownTimer != null){
                countdownTimer.cancel();
                countdownTimer = null ;
            }
        }
        switch (state){
            case 2:{

                //立即打卡
                rootView.findViewById(R.id.drink_satisfied).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.drink_in_progress).setVisibility(View.GONE);

                if(LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(context)) {
                    //公制
                    String raw = context.getString(R.string.report_drink_capacity_ml);
                    //显示水量
                    TextView capacityText = rootView.findViewById(R.id.drink_satisfied_ml);
                    capacityText.setText(String.format(raw, capacityMl));
                }else{
                    //英制
                    String raw = context.getString(R.string.report_drink_capacity_oz);
                    //显示水量
                    TextView capacityText = rootView.findViewById(R.id.drink_satisfied_ml);
                    capacityText.setText(String.format(raw, UnitConverter.mlToOz(capacityMl)));
                }
                //隐藏完成
                rootView.findViewById(R.id.drink_finished).setVisibility(View.GONE);
                //设置立即打卡按钮点击事件
                rootView.findViewById(R.id.drink_satisfied).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        ClickTracker.trackClick(v);
                        // The local habit record is added before completeTask and whatever its
                        // server result, so it stays even if the submission fails.
                        HabitManager.getInstance().addRecord(1.0f , -1 , 0);
                        completeTask();
                        //上报一次打卡栏”立即打卡“按钮的点击
                        EventReport.reportPunchInClick(context, "drink");
                    }
                });
            }
            break;
            case 3: {
                //隐藏立即打卡按钮
                rootView.findViewById(R.id.drink_satisfied).setVisibility(View.GONE);
                //隐藏倒计时
                rootView.findViewById(R.id.drink_in_progress).setVisibility(View.GONE);
                //显示完成按钮
                rootView.findViewById(R.id.drink_finished).setVisibility(View.VISIBLE);
                //设置完成按钮的点击事件
                rootView.findViewById(R.id.drink_finished).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        ToastHelper.getInstance().showToast(
                                Toast.makeText(
                                        context, R.string.habit_task_do_tomorrow ,
                                        Toast.LENGTH_SHORT
                                )
                        );
                    }
                });

            }
            break;

        }
    }

    /**
     * rewardTime is captured only when a new countdown task is created; while one is running,
     * later calls keep the earlier reward time.
     */
    public final void showProgress(int arg , long rewardTime){
        if(rootView == null){
            return ;
        }
        //隐藏立即打卡按钮
        rootView.findViewById(R.id.drink_satisfied).setVisibility(View.GONE);
        //隐藏完成按钮
        rootView.findViewById(R.id.drink_finished).setVisibility(View.GONE);
        //显示倒计时按钮
        rootView.findViewById(R.id.drink_in_progress).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.drink_in_progress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                ToastHelper.getInstance().showToast(Toast.makeText(context, R.string.habit_task_progress, Toast.LENGTH_SHORT));
            }
        });

        // Formats the same capacity label as showState(2), so the card shows the amount while
        // counting down too.
        if(LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(context)){
            String raw = context.getString(R.string.report_drink_capacity_ml);
            //显示水量
            TextView capacityText =  rootView.findViewById(R.id.drink_satisfied_ml) ;
            capacityText.setText(String.format(raw , capacityMl));
        }else{
            String raw = context.getString(R.string.report_drink_capacity_oz);
            //显示水量
            TextView capacityText =  rootView.findViewById(R.id.drink_satisfied_ml) ;
            capacityText.setText(String.format(raw , UnitConverter.mlToOz(capacityMl)));
        }

        //显示倒计时文字
        if(countdownTimer != null && countdownTask != null){
            return ;
        }
        if(countdownTimer == null) {
            countdownTimer = new Timer();
        }
        if(countdownTask == null){
            countdownTask = new CountdownTask(this , rewardTime);
        }
        // A delay of 0 fills the countdown text at once, then it refreshes every 1000 ms until
        // showState cancels it.
        countdownTimer.schedule(countdownTask , 0,1000);
    }



}
