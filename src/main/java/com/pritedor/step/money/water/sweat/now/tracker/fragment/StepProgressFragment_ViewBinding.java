/*
 * Binds the step progress screen's views to fields of StepProgressFragment: four reward views,
 * four status ImageViews, four goal TextViews and the progress bar. The constructor does all the
 * work in one pass over the inflated source view, so the fragment fields can be used as soon as
 * the binding object exists.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class StepProgressFragment_ViewBinding implements Unbinder {
  @UiThread
  public StepProgressFragment_ViewBinding(StepProgressFragment target, View source) {
    // findRequiredView throws when no view with the id exists, so a layout missing any of these
    // ids fails at bind time rather than on later use.
    target.mReward10 = Utils.findRequiredView(source, R.id.reward_10, "field 'mReward10'");
    target.mReward50 = Utils.findRequiredView(source, R.id.reward_50, "field 'mReward50'");
    target.mReward75 = Utils.findRequiredView(source, R.id.reward_75, "field 'mReward75'");
    target.mReward100 = Utils.findRequiredView(source, R.id.reward_100, "field 'mReward100'");
    // The AsType variants also cast to the given class and throw if the found view has a different
    // type.
    target.mStatus10 = Utils.findRequiredViewAsType(source, R.id.status_10, "field 'mStatus10'", ImageView.class);
    target.mStatus50 = Utils.findRequiredViewAsType(source, R.id.status_50, "field 'mStatus50'", ImageView.class);
    target.mStatus75 = Utils.findRequiredViewAsType(source, R.id.status_75, "field 'mStatus75'", ImageView.class);
    target.mStatus100 = Utils.findRequiredViewAsType(source, R.id.status_100, "field 'mStatus100'", ImageView.class);
    target.mGoal10 = Utils.findRequiredViewAsType(source, R.id.goal_10, "field 'mGoal10'", TextView.class);
    target.mGoal50 = Utils.findRequiredViewAsType(source, R.id.goal_50, "field 'mGoal50'", TextView.class);
    target.mGoal75 = Utils.findRequiredViewAsType(source, R.id.goal_75, "field 'mGoal75'", TextView.class);
    target.mGoal100 = Utils.findRequiredViewAsType(source, R.id.goal_100, "field 'mGoal100'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.drink_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  /**
   * Unbinding does nothing here, so the fragment fields keep their view references afterwards.
   */
  @Override
  public void unbind() {
  }
}
