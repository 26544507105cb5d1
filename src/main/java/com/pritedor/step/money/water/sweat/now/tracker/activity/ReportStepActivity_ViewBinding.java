/*
 * Binds a ReportStepActivity's view fields to the views in a given root. Each field is looked up
 * by id and checked against its expected type, and a missing or mistyped view throws. The three
 * arrays are filled in the same id order as the activity's @BindViews lists, with the _7 view in
 * slot 0. Since required lookups never yield null, each array keeps all seven entries after null
 * filtering.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunDayProcessView;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;

public class ReportStepActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled; cleared by unbind.
   */
  public ReportStepActivity target;

  @UiThread
  public ReportStepActivity_ViewBinding(ReportStepActivity target, View source) {
    this.target = target;

    // The description string names the field in the exception message when the lookup fails.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.step_report_back, "field 'mBack'", ImageView.class);
    target.mStepProgress = Utils.findRequiredViewAsType(source, R.id.report_step_progress, "field 'mStepProgress'", RunStepProcessView.class);
    target.mStepValue = Utils.findRequiredViewAsType(source, R.id.report_step_value, "field 'mStepValue'", TextView.class);
    target.mStepGoal = Utils.findRequiredViewAsType(source, R.id.report_step_goal, "field 'mStepGoal'", TextView.class);
    target.mStepDistance = Utils.findRequiredViewAsType(source, R.id.report_step_distance_value, "field 'mStepDistance'", TextView.class);
    target.mStepKal = Utils.findRequiredViewAsType(source, R.id.report_step_kcal_value, "field 'mStepKal'", TextView.class);
    target.mStepTime = Utils.findRequiredViewAsType(source, R.id.report_step_time_value, "field 'mStepTime'", TextView.class);
    target.mStepReport = Utils.findRequiredViewAsType(source, R.id.report_step_report, "field 'mStepReport'", FrameLayout.class);
    target.mDailyAverage = Utils.findRequiredViewAsType(source, R.id.report_step_daily_average, "field 'mDailyAverage'", TextView.class);
    // This order must match mWeekStatus and mWeeksText, because the activity uses one slot index
    // across all three.
    target.mWeekProgress = Utils.arrayFilteringNull(new RunDayProcessView[]{
        Utils.findRequiredViewAsType(source, R.id.report_step_process_7, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_1, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_2, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_3, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_4, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_5, "field 'mWeekProgress'", RunDayProcessView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_6, "field 'mWeekProgress'", RunDayProcessView.class)});
    target.mWeekStatus = Utils.arrayFilteringNull(new ImageView[]{
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_7, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_1, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_2, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_3, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_4, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_5, "field 'mWeekStatus'", ImageView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_icon_6, "field 'mWeekStatus'", ImageView.class)});
    target.mWeeksText = Utils.arrayFilteringNull(new TextView[]{
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_7, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_1, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_2, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_3, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_4, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_5, "field 'mWeeksText'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.report_step_process_week_6, "field 'mWeeksText'", TextView.class)});
  }

  /**
   * Only drops the activity reference; the views stay assigned on the activity's fields.
   */
  @Override
  public void unbind() {
    target = null;
  }
}
