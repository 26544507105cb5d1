/*
 * Binds DrinkProgressFragment's view fields by finding each id in the given root view and
 * assigning it straight to the public field. Utils.findRequiredView throws when an id is missing,
 * using the quoted field description in its message. findRequiredViewAsType also checks the view's
 * class, so a layout that drops or retypes one of these ids fails at bind time rather than on
 * first use.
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

public class DrinkProgressFragment_ViewBinding implements Unbinder {
  @UiThread
  public DrinkProgressFragment_ViewBinding(DrinkProgressFragment target, View source) {
    // Reward views are bound as plain View because initView finds their item_reward_amount child
    // itself.
    target.mReward00 = Utils.findRequiredView(source, R.id.reward_00, "field 'mReward00'");
    target.mReward20 = Utils.findRequiredView(source, R.id.reward_20, "field 'mReward20'");
    target.mReward40 = Utils.findRequiredView(source, R.id.reward_40, "field 'mReward40'");
    target.mReward60 = Utils.findRequiredView(source, R.id.reward_60, "field 'mReward60'");
    target.mReward80 = Utils.findRequiredView(source, R.id.reward_80, "field 'mReward80'");
    target.mReward100 = Utils.findRequiredView(source, R.id.reward_100, "field 'mReward100'");
    target.mStatus00 = Utils.findRequiredViewAsType(source, R.id.status_00, "field 'mStatus00'", ImageView.class);
    target.mStatus20 = Utils.findRequiredViewAsType(source, R.id.status_20, "field 'mStatus20'", ImageView.class);
    target.mStatus40 = Utils.findRequiredViewAsType(source, R.id.status_40, "field 'mStatus40'", ImageView.class);
    target.mStatus60 = Utils.findRequiredViewAsType(source, R.id.status_60, "field 'mStatus60'", ImageView.class);
    target.mStatus80 = Utils.findRequiredViewAsType(source, R.id.status_80, "field 'mStatus80'", ImageView.class);
    target.mStatus100 = Utils.findRequiredViewAsType(source, R.id.status_100, "field 'mStatus100'", ImageView.class);
    target.mGoal00 = Utils.findRequiredViewAsType(source, R.id.goal_00, "field 'mGoal00'", TextView.class);
    target.mGoal20 = Utils.findRequiredViewAsType(source, R.id.goal_20, "field 'mGoal20'", TextView.class);
    target.mGoal40 = Utils.findRequiredViewAsType(source, R.id.goal_40, "field 'mGoal40'", TextView.class);
    target.mGoal60 = Utils.findRequiredViewAsType(source, R.id.goal_60, "field 'mGoal60'", TextView.class);
    target.mGoal80 = Utils.findRequiredViewAsType(source, R.id.goal_80, "field 'mGoal80'", TextView.class);
    target.mGoal100 = Utils.findRequiredViewAsType(source, R.id.goal_100, "field 'mGoal100'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.drink_progress, "field 'mProgressBar'", ProgressBar.class);
    // The countdown panel is a plain View too, since the fragment only toggles its visibility.
    target.mCountDownPanel = Utils.findRequiredView(source, R.id.countdown_panel, "field 'mCountDownPanel'");
    target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.countdown_text, "field 'mCountdownText'", TextView.class);
    target.mTimeToDrink = Utils.findRequiredViewAsType(source, R.id.time_to_drink, "field 'mTimeToDrink'", TextView.class);
  }

  /**
   * This binding keeps no fields and sets no listeners, so unbind has nothing here to clear.
   */
  @Override
  public void unbind() {
  }
}
