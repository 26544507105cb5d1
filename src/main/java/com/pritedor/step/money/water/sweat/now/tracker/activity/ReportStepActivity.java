/*
 * Shows a step report: today's steps against the goal, distance, time since the step service
 * started, calories, and a seven-day bar strip with a daily average. onCreate first settles the
 * activity-recognition permission and binds RunService, then binds views, registers on EventBus
 * and draws the week from StepDatabase. Refreshes come from the service's step listener and from
 * StepEvent messages. Most of them end in updateStepValues, which recomputes every figure from the
 * cached currentStep, stepTarget and userWeight and then redraws today's bar through todayIndex.
 * onDestroy unregisters from EventBus and unbinds the service.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.track.ClickTracker;
import app.common.StepEvent;
import app.common.UnitUtils;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.steps.StepDatabase;
import app.util.DensityUtils;
import app.util.HourUtils;
import app.util.Logger;
import app.util.NumberFormatter;
import app.util.ThreadUtils;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.DataItemFragment;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.StepProgressFragment;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepDataListener;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunDayProcessView;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReportStepActivity extends BaseActivity {

    private static final String TAG = "ReportStepActivity";

    /**
     * Request code for the permission prompt, matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_CODE = 1000;

    /**
     * 24 × 3600 × 1000; updateWeekProgress moves timestamps a whole day at a time with it.
     */
    private static final long ONE_DAY_MILLS = 86400000L;

    @BindView(R.id.report_step_progress)
    public RunStepProcessView mStepProgress;
    @BindView(R.id.report_step_value)
    public TextView mStepValue;
    @BindView(R.id.report_step_goal)
    public TextView mStepGoal;
    @BindView(R.id.report_step_distance_value)
    public TextView mStepDistance;
    @BindView(R.id.report_step_kcal_value)
    public TextView mStepKal;
    @BindView(R.id.report_step_time_value)
    public TextView mStepTime;
    @BindView(R.id.report_step_daily_average)
    public TextView mDailyAverage;
    @BindView(R.id.report_step_report)
    public FrameLayout mStepReport;
    @BindView(R.id.step_report_back)
    public ImageView mBack;

    /**
     * Slot 0 holds the _7 view and slots 1 to 6 hold _1 to _6. rotateWeekIndex and
     * updateWeekProgress index into this order, so all three arrays must list their ids the same
     * way.
     */
    @BindViews({
        R.id.report_step_process_7,
        R.id.report_step_process_1,
        R.id.report_step_process_2,
        R.id.report_step_process_3,
        R.id.report_step_process_4,
        R.id.report_step_process_5,
        R.id.report_step_process_6,
    })
    public RunDayProcessView[] mWeekProgress;

    /**
     * Same slot order as mWeekProgress; a slot's icon is set only for days before today.
     */
    @BindViews({
        R.id.report_step_process_icon_7,
        R.id.report_step_process_icon_1,
        R.id.report_step_process_icon_2,
        R.id.report_step_process_icon_3,
        R.id.report_step_process_icon_4,
        R.id.report_step_process_icon_5,
        R.id.report_step_process_icon_6,
    })
    public ImageView[] mWeekStatus;

    /**
     * Day labels in the same slot order; only today's label is recolored and made bold.
     */
    @BindViews({
        R.id.report_step_process_week_7,
        R.id.report_step_process_week_1,
        R.id.report_step_process_week_2,
        R.id.report_step_process_week_3,
        R.id.report_step_process_week_4,
        R.id.report_step_process_week_5,
        R.id.report_step_process_week_6,
    })
    public TextView[] mWeeksText;

    /**
     * Index handed to DataItemFragment.updateData on every resume.
     */
    public int dataItemIndex = 0;
    /**
     * Set by updateWeekProgress to HourUtils.getDayOfWeek() minus one, and turned into a bar slot
     * by rotateWeekIndex. It is 0 until initViews has run.
     */
    public int todayIndex = 0;
    /**
     * Last step count drawn; event handlers and onResume redraw from it when they bring no new
     * count.
     */
    public int currentStep = 0;
    /**
     * Daily goal from StepDatabase; a value of 0 or less keeps progress at 0 in
     * updateStepProgress.
     */
    public int stepTarget = 0;
    public float userWeight = 0;
    /**
     * Null until onServiceConnected has run.
     */
    public RunService runService;
    /**
     * Holds the result of bindService; unbindRunService only unbinds when this is true.
     */
    public boolean serviceBound;
    public DataItemFragment dataItemFragment;
    public StepProgressFragment stepProgressFragment;
    /**
     * Registers a step listener on the bound service and draws its current count.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
            try {
                runService = ((RunService.LocalBinder) iBinder).getService();
                // Inside this anonymous class, toString() is the connection's own toString(), so
                // this key matches the serviceConnection.toString() used to remove the listener in
                // unbindRunService.
                runService.setStepListener(toString(), new StepDataListener() {
                    @Override
                    public void onStepDataChanged(final int step, int target) {
                        Logger.d(TAG, "数据更新 = " + step + "," + target);
                        // The redraw touches views, so it is posted to the main thread.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ReportStepActivity.this.updateStepValues(step);
                            }
                        });

                    }
                });
                // Draws the service's count right away instead of waiting for the next change.
                updateStepValues(runService.getCurrentStep());
            } catch (Exception e) {

            }
        }

        public void onServiceDisconnected(ComponentName arg0) {
        }
    };


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ReportStepActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * Sets the same fraction on the main progress view and on today's week bar. For example, 4500
     * steps against a target of 6000 gives 0.75. A target of 0 or less gives 0.
     */
    public final void updateStepProgress(int currStep, int target) {
        float process = 0;
        if(target>0) {
            process = currStep * 1.0f / target;
        }
        // todayIndex must already be set by updateWeekProgress, or slot 1 (index 0 rotated) is
        // used.
        int todayRotation = rotateWeekIndex(todayIndex);
        mWeekProgress[todayRotation].setProcess(process);
        mStepProgress.setProcess(process);
        int processColor = getResources().getColor(R.color.report_step_progress);
        mStepProgress.setProcessColor(processColor);
        mStepProgress.setBackgroundColor(getResources().getColor(R.color.report_step_progress_bg));
    }

    /**
     * Maps a day index to its slot in the bar arrays: 6 becomes 0 and 2 becomes 3, matching slot 0
     * holding the _7 view.
     */
    public final int rotateWeekIndex(int index) {
        return (index + 1) % 7;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_step);
        initServiceBinding();
        initViews();
        EventReport.reportStepPageShow(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initViews; the two calls must stay matched.
        EventBus.getDefault().unregister(this);
        unbindRunService();
    }

    /**
     * Calories depend on weight, so the full redraw runs again with the unchanged step count.
     */
    public final void reloadUserWeight() {
        userWeight = StepDatabase.getInstance(getApplicationContext()).loadWeight();
        updateStepValues(currentStep);
    }

    /**
     * Runs on the main thread, so handlers touch views directly. Type 3 reloads the target, 0
     * reloads data, 1 reloads weight and 5 only redraws; any other type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StepEvent stepEvent) {
        Logger.d(TAG, "event.type=" + stepEvent.type);

        if (stepEvent.type == 3) {
            refreshStepTarget();
        } else if (stepEvent.type == 0) {
            refreshAfterDataCleared();
        } else if (stepEvent.type == 1) {
            reloadUserWeight();
        } else if (stepEvent.type == 5) {
            updateStepValues(currentStep);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_CODE) {
            boolean continueBinding = false;
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.ACTIVITY_RECOGNITION)) {
                    // 用户同意启动服务
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // The loop breaks on the first grant, so bindRunService runs once per
                        // result.
                        bindRunService();
                        continueBinding = true;
                        break;
                    }
                }
            }
            // The isFinishing check keeps the dialog off an activity that is already closing.
            if (!continueBinding && !isFinishing()) {
                // 提示打开权限
                final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setMessage(R.string.report_permission_granted_hint)
                        .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                ClickTracker.trackDialogClick(dialog, which);
                                dialog.dismiss();
                            }
                        }).setPositiveButton(R.string.goto_set, new DialogInterface.OnClickListener() { // 回到设置页面供打开权限
                    public void onClick(DialogInterface dialog, int which) {
                        ClickTracker.trackDialogClick(dialog, which);
                        // When no rationale is to be shown, this opens the app's system details
                        // screen; otherwise it asks for the permission again.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(ReportStepActivity.this, Manifest.permission.ACTIVITY_RECOGNITION)) {
                            Intent localIntent = new Intent();
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", ReportStepActivity.this.getApplicationContext().getPackageName(), null));
                            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(localIntent);
                        } else  {
                            recheckActivityPermission(ReportStepActivity.this);
                        }
                    }
                }).create().show();
            }
        }
    }

    /**
     * Returns true only when it has just issued a permission request (API 29 and up, not yet
     * granted). Below API 29, or when already granted, it returns false.
     */
    public final boolean checkActivityRecognitionPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, PERMISSION_CODE);
                return true;
            }
        }
        return false;
    }

    public static boolean recheckActivityPermission(ReportStepActivity activity) {
        return activity.checkActivityRecognitionPermission();
    }

    /**
     * Binds at once unless a request is pending; in that case binding waits for
     * onRequestPermissionsResult.
     */
    public final void initServiceBinding() {
        if (!checkActivityRecognitionPermission()) {
            bindRunService();
        }
    }

    /**
     * The check inside the posted runnable stops a bind that would land after the activity has
     * begun finishing or was destroyed. BIND_AUTO_CREATE creates the service if it isn't running.
     */
    public final void bindRunService() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (ReportStepActivity.isActivityInvalid(ReportStepActivity.this)) return; // 关闭活动后不要绑定服务
                Intent localIntent = new Intent(ReportStepActivity.this.getApplicationContext(), RunService.class);
                ReportStepActivity.setServiceBound(ReportStepActivity.this, bindService(localIntent, serviceConnection, BIND_AUTO_CREATE));
            }
        });
    }

    /**
     * Removes the step listener by the same key it was added under before unbinding, so the
     * service stops calling into this activity.
     */
    public final void unbindRunService() {
        if (serviceBound) {
            if (runService != null) {
                runService.setStepListener(serviceConnection.toString(), null);
            }
            unbindService(serviceConnection);
        }
    }
    public static boolean isActivityInvalid(ReportStepActivity activity) {
        return activity.isFinishingOrDestroyed();
    }
    /**
     * Assigns the field and returns the same value.
     */
    public static boolean setServiceBound(ReportStepActivity activity, boolean isBound) {
        return activity.serviceBound = isBound;
    }
    public final boolean isFinishingOrDestroyed() {
        if(isFinishing() || isDestroyed()) {
            return true;
        }
        return false;
    }
    public static void updateStepDisplay(ReportStepActivity activity, int step) {
        activity.updateStepValues(step);
    }

    /**
     * After loading a new goal, this redraws the goal text and the progress bars with the cached
     * step count; other figures are left as they were.
     */
    public final void refreshStepTarget() {
        stepTarget = StepDatabase.getInstance(getApplicationContext()).loadTarget();
        Logger.d(TAG, "curTarget = " + stepTarget);
        String goalStepFormatText = NumberFormatter.format(stepTarget);
        mStepGoal.setText(String.format(getString(R.string.report_step_goal), goalStepFormatText));
        updateStepProgress(currentStep, stepTarget);
    }

    /**
     * Reloads the database after a data event, then redraws from the cached step count.
     */
    public final void refreshAfterDataCleared() {
        StepDatabase.getInstance(getApplicationContext()).reload();
        updateStepValues(currentStep);
    }

    /**
     * Caches the count and derives every figure from it. Any exception is printed and ends the
     * update at the step that failed, leaving later views unchanged. It returns early once the
     * activity is finishing or destroyed, since posted callbacks can arrive late.
     */
    public final void updateStepValues(int currStep) {
        try {
            if (isFinishingOrDestroyed()) return;
            currentStep = currStep;
            Logger.d(TAG, "current step value" + currentStep);
            if (mStepValue != null) {
                mStepValue.setText(NumberFormatter.format(currentStep));
            }

            StepDatabase stepDatabase = StepDatabase.getInstance(getApplicationContext());
            float stepLength = 0.0f;
            // A stored step length is used unless auto mode is on, in which case the length comes
            // from the user's height.
            if (!stepDatabase.isAutoStepLength()) {
                stepLength = stepDatabase.loadStepLength();
            } else {
                stepLength = stepDatabase.getStepLengthFromHeight();
            }

            // Distance is steps times step length, converted to kilometers. In imperial mode it is
            // converted again to miles, and only the unit suffix is highlighted.
            float distanceKm = UnitUtils.toKilometers(currentStep * stepLength);
            boolean useUnitCmKg = LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getApplicationContext());
            if (useUnitCmKg) {
                String mStepDistanceFormat = String.format(getString(R.string.report_step_km), distanceKm);
                mStepDistance.setText(highlightSpan(mStepDistanceFormat, "km"));
            } else {
                float distanceMile = UnitUtils.kmToMile(distanceKm);
                String mStepDistanceFormat = String.format(getString(R.string.report_step_mile), distanceMile);
                mStepDistance.setText(highlightSpan(mStepDistanceFormat, "mi"));
            }

            // Before the service connects runService is null, so this call throws. The catch then
            // leaves time, calories and progress as they were.
            long timeFormStart = UnitUtils.elapsedSince(runService.getStartTime());
            String timeFormat = UnitUtils.formatDuration(timeFormStart);

            // The order matters: a text with both h and d highlights those two, and h with m is
            // checked before m with s. A text matching none of the four cases leaves mStepTime
            // unchanged.
            if (timeFormat.contains("h") && timeFormat.contains("d")) {
                mStepTime.setText(highlightTwoSpans(timeFormat, "h", "d"));
            } else if (timeFormat.contains("h") && timeFormat.contains("m")) {
                mStepTime.setText(highlightTwoSpans(timeFormat, "h", "m"));
            } else if (timeFormat.contains("m") && timeFormat.contains("s")) {
                mStepTime.setText(highlightTwoSpans(timeFormat, "m", "s"));
            } else if (timeFormat.contains("s")) {
                mStepTime.setText(highlightSpan(timeFormat, "s"));
            }
            float calorie = UnitUtils.calculateCalorie(userWeight, stepLength, currentStep);
            float calorieKcal = UnitUtils.toKcal(calorie);
            // The cast truncates, so 123.9 kcal shows as 123.
            String kcalFormat = String.format(getString(R.string.report_step_kcal), (int) calorieKcal);
            mStepKal.setText(highlightSpan(kcalFormat, "kcal"));
            updateStepProgress(currentStep, stepTarget);
            updateProgressFragment(stepProgressFragment, currentStep);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors and resizes, to 14dp, the first occurrence of high inside text.
     */
    public final SpannableStringBuilder highlightSpan(String text, String high) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text);
        // If high is absent, s is -1 and setSpan throws on the negative range. In updateStepValues
        // that exception is caught.
        int s = text.indexOf(high);
        int e = s + high.length();
        int color = getResources().getColor(R.color.report_step_today_step);
        style.setSpan(new ForegroundColorSpan(color), s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 14f)), s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        return style;
    }

    /**
     * Same styling as highlightSpan for two substrings, each located by its first occurrence, so
     * the two must differ and both be present.
     */
    public final SpannableStringBuilder highlightTwoSpans(String text, String high1, String high2) {
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(text);

        int s1 = text.indexOf(high1);
        int e1 = s1 + high1.length();

        int s2 = text.indexOf(high2);
        int e2 = s2 + high2.length();

        int color = getResources().getColor(R.color.report_step_today_step);
        style.setSpan(new ForegroundColorSpan(color), s1, e1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 14f)), s1, e1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        style.setSpan(new ForegroundColorSpan(color), s2, e2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 14f)), s2, e2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return style;
    }

    public final void initViews() {
        // Must run before anything below touches a bound view field.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        // Runs before any progress redraw, because it sets todayIndex.
        updateWeekProgress();
        stepTarget = StepDatabase.getInstance(getApplicationContext()).loadTarget();
        String goalStepFormatText = NumberFormatter.format(stepTarget);
        mStepGoal.setText(String.format(getString(R.string.report_step_goal), goalStepFormatText));
        StepDatabase stepDatabase = StepDatabase.getInstance(getApplicationContext());
        stepDatabase.reload();
        userWeight = StepDatabase.getInstance(getApplicationContext()).loadWeight();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // After a recreation the fragment manager already holds the restored fragments.
        dataItemFragment = (DataItemFragment) fragmentManager.findFragmentById(R.id.report_step_report);
        stepProgressFragment = (StepProgressFragment) fragmentManager.findFragmentById(R.id.report_step_progress_task);

        if (dataItemFragment == null) {
            dataItemFragment = DataItemFragment.newInstance(0, 0);
            transaction.add(R.id.report_step_report, dataItemFragment);
        } else {
            transaction.show(dataItemFragment);
        }

        if (stepProgressFragment == null) {
            stepProgressFragment = StepProgressFragment.newInstance();
            transaction.add(R.id.report_step_progress_task, stepProgressFragment);
        } else {
            transaction.show(stepProgressFragment);
        }
        // commitAllowingStateLoss does not throw if state was already saved, though the change can
        // then be lost on restore.
        transaction.commitAllowingStateLoss();

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackViewClick(v);
                finish();
            }
        });
    }

    /**
     * Builds a seven-slot window in which slot i is startDay plus i days. It fills each bar from
     * the matching StepData, colors future, today and past slots, and shows the average over the
     * days that have records.
     */
    public final void updateWeekProgress() {
        long currentTime = System.currentTimeMillis();
        todayIndex = HourUtils.getDayOfWeek() - 1;
        // For example, with todayIndex 2, startDay is 3 days back and lastDay 3 days ahead. Today
        // then falls on slot 3, which is rotateWeekIndex(2).
        long headOffset = (todayIndex + 1) * ONE_DAY_MILLS;
        long tailOffset = (6 - todayIndex - 1) * ONE_DAY_MILLS;
        long startDay = currentTime - headOffset;
        long lastDay = currentTime + tailOffset;
        // When todayIndex is 6 or more, the window starts today and runs 6 days ahead, so today
        // lands on slot 0, which is rotateWeekIndex(6).
        if(todayIndex >= 6) { // 特殊处理
            tailOffset = 6 * ONE_DAY_MILLS;
            lastDay = currentTime + tailOffset;
            startDay = currentTime;
        }
        int startIndex = RunService.getDateIndex(startDay);
        int lastIndex = RunService.getDateIndex(lastDay);
        StepDatabase stepDatabase = StepDatabase.getInstance(getApplicationContext());
        List<StepData> stepForWeek = stepDatabase.queryStepsInRange(startIndex, lastIndex); // 一周的步数信息
        int validDay = 0; // 实际开启统计的天数
        int stepForWeekTotal = 0; // 本周总共统计步数
        int dayCount = 0; // 动态迭代, 迭代器
        // Walks slots from latest to earliest and advances dayCount only on a date match. A record
        // matches only when the list is ordered the same way, latest first; a record that doesn't
        // match stays current for the next slots.
        for (int i = 6;  i >= 0 ; i--) {
            int dateIndex = RunService.getDateIndex(startDay + i * ONE_DAY_MILLS);
            float progress = 0;
            if(stepForWeek != null && dayCount < stepForWeek.size() &&  stepForWeek.get(dayCount).getDate() == dateIndex) {
                StepData data = stepForWeek.get(dayCount);
                int step = data.getStep();
                stepForWeekTotal += step;
                validDay++;
                // Fraction of that day's stored target, for example 3000 of 6000 gives 0.5.
                progress = step * 1.0f / data.getTarget();
                mWeekProgress[i].setProcess(progress);
                dayCount++;
            } else {
                mWeekProgress[i].setProcess(0);
            }
            int todayRotation = rotateWeekIndex(todayIndex);
            int barBgColor = getResources().getColor(R.color.report_step_progress_bg);
            int processColor;
            // Slots after today's slot get the background color, today's slot gets its own color
            // and a bold label, and earlier slots get the past color plus a status icon.
            if (todayRotation < i) {
                // 未到达的
                processColor = getResources().getColor(R.color.report_step_progress_bg);
            } else if (todayRotation == i) {
                // 今天
                processColor = getResources().getColor(R.color.report_step_progress_today);
                int textColor = getResources().getColor(R.color.common_text_habit_title);
                mWeeksText[i].setTextColor(textColor);
                mWeeksText[i].setTypeface(Typeface.defaultFromStyle(todayRotation ==  i ? Typeface.BOLD : Typeface.NORMAL));
            } else {
                // 已经过去的
                processColor = getResources().getColor(R.color.report_step_progress_before);
                // Progress of 0.25 or less gets the quarter icon, below 1 the half icon, and 1 or
                // more the full icon; for example, 0.6 shows half.
                if (progress <= 0.25) {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_quater);
                } else if (progress < 1) {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_half);
                } else {
                    mWeekStatus[i].setImageResource(R.drawable.ic_step_progress_all);
                }
            }
            mWeekProgress[i].setProcessColor(processColor);
            mWeekProgress[i].setBackgroundColor(barBgColor);
        }

        int resultStepDaily;
        // The average uses integer division over days with records only, so 10000 steps over 3
        // such days gives 3333, and no records gives 0.
        if (validDay <= 0) {
            resultStepDaily = 0;
        } else {
            resultStepDaily = stepForWeekTotal / validDay;
        }

        String mDailyAverageFormat = String.format(getString(R.string.report_step_daily_avg), resultStepDaily);
        String mDailyAverageSpan = getString(R.string.report_step_daily_avg_span);
        // Only the part of the text equal to the report_step_daily_avg_span string is restyled, to
        // 12dp, normal weight and the title color.
        int s = mDailyAverageFormat.indexOf(mDailyAverageSpan);
        int e = s + mDailyAverageSpan.length();
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append(mDailyAverageFormat);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title));
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 12f));
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        style.setSpan(colorSpan, s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(sizeSpan, s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(styleSpan, s, e, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        mDailyAverage.setText(style);
    }


    public final void updateDataFragment(DataItemFragment fragment, int index, boolean isToday) {
        if (fragment != null) {
            fragment.updateData(index, isToday);
        }
    }


    public final void updateProgressFragment(StepProgressFragment fragment, int step) {
        if (fragment != null) {
            fragment.refresh(step);
        }
    }

    /**
     * Pushes the cached index and step count to both fragments each time the page returns to the
     * foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateDataFragment(dataItemFragment, dataItemIndex, true);
        updateProgressFragment(stepProgressFragment, currentStep);
    }

}
