/*
 * Shows today's drinking progress as a percentage, a finished-versus-target line and a filling
 * cup, with a chart fragment and a records fragment below. All amounts come from the HabitManager
 * singleton. bindViewModel observes its target, progress, cup-capacity and record LiveData and
 * pushes each change into updateProgress, updateCapacityText or the progress fragment. Taps either
 * log a drink through HabitManager.drink or open dialogs, and a pop-up ratio panel logs a fraction
 * of a cup. initViews must run before bindViewModel because the observers write into the views and
 * fragments that initViews binds and attaches.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import bs.habit.CupCapacityDialog;
import bs.habit.HabitItem;
import bs.habit.HabitManager;
import bs.habit.RecordInfoDialog;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.util.DensityUtils;
import app.util.Logger;
import bs.util.UnitConverter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.DrinkProgressFragment;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.DrinkReportFragment;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CustomCup;

import java.util.List;

/**
 * Fields marked with BindView are filled by the generated binding when ButterKnife.bind runs in
 * initViews, and stay null until then.
 */
public class ReportDrinkActivity extends BaseActivity {

    @BindView(R.id.report_drink_progress_value)
    public TextView mDrinkProgressValue;
    @BindView(R.id.report_drink_finish)
    public TextView mCurrentFinished;
    @BindView(R.id.report_drink_progress)
    public CustomCup mWaveBezierView;
    @BindView(R.id.drink_report_back)
    public ImageView mBack;
    @BindView(R.id.report_drink_record_info)
    public View mRecordInfo;
    @BindView(R.id.report_drink_drink)
    public View mDrink;
    @BindView(R.id.report_drink_current_capacity)
    public TextView mDrinkCurrentCapacity;
    @BindView(R.id.single_max_title)
    public TextView mSingleMaxTitle;
    @BindView(R.id.report_drink_capacity_set)
    public View mCapacitySet;
    @BindView(R.id.report_drink_ratio_panel)
    public View mRatioPanel;//设置总量弹窗
    /**
     * The four option texts are also the click targets that log a drink with their fraction;
     * opening the panel highlights only mCapacityAll.
     */
    @BindView(R.id.report_drink_capacity_all)
    public TextView mCapacityAll;//设置容量显示文本
    @BindView(R.id.report_drink_capacity_half)
    public TextView mCapacityHalf;//设置容量显示文本
    @BindView(R.id.report_drink_capacity_one_third)
    public TextView mCapacityOneThird;//设置容量显示文本
    @BindView(R.id.report_drink_capacity_quarter)
    public TextView mCapacityQuarter;//设置容量显示文本
    @BindView(R.id.report_cup_max_capacity)
    public View mCapacityLayout;//cup单杯容量
    @BindView(R.id.report_drink_cup_capacity)
    public TextView mCupMaxCapacity;//cup单杯容量
    @BindView(R.id.report_drink_report)
    public FrameLayout mDrinkReport;//柱形图
    @BindView(R.id.report_drink_progress_task)
    public FrameLayout mDrinkProgress;//饮水量

    /**
     * Both are looked up after a recreation or created in initViews, so they stay null only before
     * that call.
     */
    public DrinkReportFragment reportFragment;
    public DrinkProgressFragment progressFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
     * context.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ReportDrinkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // While the ratio panel is open, a touch outside the panel and its toggle only closes the panel.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger.log("ReportStepActivity", "event get" + ev.getAction());
        if (mRatioPanel.getVisibility() == View.VISIBLE) {
            // Bounds are compared in raw screen coordinates and include the right and bottom
            // edges: with the panel at (100, 200) and 300 by 150 px, a touch at (400, 350) still
            // counts as inside.
            int[] panelLocation = new int[2];
            mRatioPanel.getLocationOnScreen(panelLocation);
            if ((int) ev.getRawX() >= panelLocation[0] && (int) ev.getRawX() <= (panelLocation[0] + mRatioPanel.getWidth())
                    && (int) ev.getRawY() >= panelLocation[1] && (int) ev.getRawY() <= (panelLocation[1] + mRatioPanel.getHeight())) {
                return super.dispatchTouchEvent(ev);
            }

            // Touches on the toggle pass through so its own handler can close the panel;
            // swallowing them here would hide the panel on the down event, and the toggle would
            // never see a click.
            int[] setCapacityLocation = new int[2];
            mCapacitySet.getLocationOnScreen(setCapacityLocation);
            if ((int) ev.getRawX() >= setCapacityLocation[0] && (int) ev.getRawX() <= (setCapacityLocation[0] + mCapacitySet.getWidth())
                    && (int) ev.getRawY() >= setCapacityLocation[1] && (int) ev.getRawY() <= (setCapacityLocation[1] + mCapacitySet.getHeight())) {
                return super.dispatchTouchEvent(ev);
            }
            // This check runs for every event of a gesture: the first event outside the panel,
            // normally the down, hides it and is swallowed, so the tapped view starts no click,
            // and later events pass through once the panel is gone.
            mRatioPanel.setVisibility(View.GONE);
            return true;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_drink);
        // Views are bound and fragments attached first, because the observers registered next
        // write into them.
        initViews();
        bindViewModel();
        EventReport.reportDrinkPageShow(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.report_drink_record_info, R.id.report_drink_drink, R.id.report_drink_capacity_set, R.id.report_drink_capacity_all, R.id.report_drink_capacity_half,
            R.id.report_drink_capacity_one_third, R.id.report_drink_capacity_quarter, R.id.drink_report_back, R.id.report_cup_max_capacity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.drink_report_back:
                finish();
                break;
            case R.id.report_drink_capacity_set:
                //设置容量
                if (mRatioPanel.getVisibility() == View.VISIBLE) {
                    //圆饼图消失
                    mRatioPanel.setVisibility(View.GONE);
                } else {
                    //圆饼图显示
                    mRatioPanel.setVisibility(View.VISIBLE);
                    // Each opening resets the highlight to the full-cup option, whatever was
                    // chosen before.
                    mCapacityAll.setSelected(true);
                    mCapacityHalf.setSelected(false);
                    mCapacityOneThird.setSelected(false);
                    mCapacityQuarter.setSelected(false);
                }
                break;
            case R.id.report_drink_capacity_all:
                // Each ratio option logs a drink with its fraction (1, 0.5f, 0.33f, 0.25f) and
                // then closes the panel; the other two arguments are passed to HabitManager as
                // they stand.
                HabitManager.getInstance().drink(1, -1, 1);
                mRatioPanel.setVisibility(View.GONE);
                break;
            case R.id.report_drink_capacity_half:
                HabitManager.getInstance().drink(0.5f, 2, 1);
                mRatioPanel.setVisibility(View.GONE);
                break;
            case R.id.report_drink_capacity_one_third:
                HabitManager.getInstance().drink(0.33f, 1, 1);
                mRatioPanel.setVisibility(View.GONE);
                break;
            case R.id.report_drink_capacity_quarter:
                HabitManager.getInstance().drink(0.25f, 0, 1);
                mRatioPanel.setVisibility(View.GONE);
                break;
            case R.id.report_drink_record_info:
                new RecordInfoDialog(ReportDrinkActivity.this).show();
                EventReport.reportDrinkRecordClick(getApplicationContext());
                break;
            case R.id.report_drink_drink:
                // Same call as the full-cup option, but the panel is left untouched; return and
                // break end the method alike here, since nothing follows the switch.
                HabitManager.getInstance().drink(1, -1, 1);
                return;
            case R.id.report_cup_max_capacity:
                new CupCapacityDialog(this).show();
                EventReport.reportCupCapacityClick(getApplicationContext());
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the chart each time the activity comes back to the foreground, using the same
        // arguments as updateProgress.
        if (reportFragment != null) {
            reportFragment.onChartReady(1, true);
        }
    }

    public final void initViews() {
        ButterKnife.bind(this);
        if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getApplicationContext())) {
            mSingleMaxTitle.setText(R.string.report_drink_capacity_max);
        } else {
            mSingleMaxTitle.setText(R.string.report_drink_capacity_max_ol);
        }

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // After a recreation the fragment manager already holds the restored fragments.
        reportFragment = (DrinkReportFragment) getSupportFragmentManager().findFragmentById(R.id.report_drink_report);
        progressFragment = (DrinkProgressFragment) getSupportFragmentManager().findFragmentById(R.id.report_drink_progress_task);
        // Adding only when the lookup finds nothing keeps a second copy from being stacked into
        // the same container after a recreation.
        if (reportFragment == null) {
            reportFragment = DrinkReportFragment.newInstance(0, 0);
            fragmentTransaction.add(R.id.report_drink_report, reportFragment);
        } else {
            fragmentTransaction.show(reportFragment);
        }

        if (progressFragment == null) {
            progressFragment = DrinkProgressFragment.newInstance();
            fragmentTransaction.add(R.id.report_drink_progress_task, progressFragment);
        } else {
            fragmentTransaction.show(progressFragment);
        }

        // commitAllowingStateLoss does not throw if the state has already been saved, and the
        // transaction is applied asynchronously.
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void bindViewModel() {
        // Each observer is tied to this activity's lifecycle, so it gets values only while the
        // activity is started, is removed on destroy, and receives the latest value again on each
        // restart.
        HabitManager.getInstance().getTargetLiveData().observe(ReportDrinkActivity.this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Recomputes the fraction as drunk amount over the new target, e.g. 1000 of 2000
                // gives 0.5; a target of 0 yields Infinity or NaN rather than an exception.
                float progress = HabitManager.getInstance().getDrunkAmount() / (float) integer;
                refreshProgress(ReportDrinkActivity.this, progress);
            }
        });
        HabitManager.getInstance().getProgressLiveData().observe(this, new Observer<Float>() {
            @Override
            public void onChanged(Float aFloat) {
                refreshProgress(ReportDrinkActivity.this, aFloat);
            }
        });
        HabitManager.getInstance().getCupCapacityLiveData().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Refreshes the current-capacity text from HabitManager, then shows the emitted
                // cup size in ml or converted to oz.
                refreshCapacity(ReportDrinkActivity.this);
                if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getApplicationContext())) {
                    String capacityFormat = getResources().getString(R.string.report_drink_capacity_ml);
                    mCupMaxCapacity.setText(String.format(capacityFormat, integer));
                } else {
                    String capacityFormat = getResources().getString(R.string.report_drink_capacity_oz);
                    mCupMaxCapacity.setText(String.format(capacityFormat, UnitConverter.mlToOz(integer)));
                }
            }
        });
        HabitManager.getInstance().getRecordsLiveData().observe(this, new Observer<List<HabitItem>>() {
            @Override
            public void onChanged(List<HabitItem> habitItems) {
                // Record lists go only to the progress fragment; the chart is redrawn separately
                // through onChartReady.
                if (progressFragment != null) {
                    progressFragment.updateRecords(habitItems);
                }
            }
        });
    }

    public static void refreshProgress(ReportDrinkActivity activity, float drinkValue) {
        activity.updateProgress(drinkValue);
    }

    public static void refreshCapacity(ReportDrinkActivity reportDrinkActivity) {
        reportDrinkActivity.updateCapacityText();
    }

    public final void updateCapacityText() {
        // The value is read from HabitManager.getCurrentCapacity, not from the emitted cup size,
        // and is formatted with the same ml or oz strings.
        int capacity = HabitManager.getInstance().getCurrentCapacity();
        if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getApplicationContext())) {
            String capacityFormat = getResources().getString(R.string.report_drink_capacity_ml);
            mDrinkCurrentCapacity.setText(String.format(capacityFormat, capacity));
        } else {
            String capacityFormat = getResources().getString(R.string.report_drink_capacity_oz);
            mDrinkCurrentCapacity.setText(String.format(capacityFormat, UnitConverter.mlToOz(capacity)));
        }
    }

    public final void updateProgress(float progressValue) {
        // The cast truncates toward zero: 0.456 gives "45%" and 0.999 gives "99%", so 100% shows
        // only at a full 1.0, and values above 1 show above 100%.
        String percentText = (int) (progressValue * 100f) + "%";


        // firstIndex equals the length of the digits, e.g. 2 for "45%", so both spans style only
        // the number and leave the percent sign in the view's default color and size.
        int firstIndex = percentText.indexOf("%");
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(percentText);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_text_habit_title)), 0, firstIndex
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(DensityUtils.dp2px(getApplicationContext(), 32)), 0, firstIndex
                , Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        mDrinkProgressValue.setText(builder);
        mDrinkProgressValue.setMovementMethod(LinkMovementMethod.getInstance());
        if (reportFragment != null) {
            // Each progress change also redraws the chart.
            reportFragment.onChartReady(1, true);

        }

        // The finished line reads the drunk and target amounts fresh from HabitManager instead of
        // deriving them from progressValue, and converts both to oz when metric units are off.
        if (LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(getApplicationContext())) {
            String finishTxt = String.format(getString(R.string.report_drink_finish_target), HabitManager.getInstance().getDrunkAmount(), HabitManager.getInstance().getTargetAmount());
            mCurrentFinished.setText(finishTxt);
        } else {
            String finishTxt = String.format(getString(R.string.report_drink_finish_target_oz), UnitConverter.mlToOz(HabitManager.getInstance().getDrunkAmount()), UnitConverter.mlToOz(HabitManager.getInstance().getTargetAmount()));
            mCurrentFinished.setText(finishTxt);
        }

        // The cup view gets the raw fraction, not the truncated percentage.
        mWaveBezierView.setProgress(progressValue);
    }


}
