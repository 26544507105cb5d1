/*
 * Wires the health screen's layout to a HealthFragment. The constructor looks up each view by id
 * in the inflated source and stores it into the fragment's fields. It also attaches click handlers
 * to ten of those views, and every handler forwards to the fragment's single onViewClicked method.
 * The ten clickable views are also kept in this object's own fields, so that unbind can later
 * clear their listeners. The constructor runs on the UI thread, and it must finish before the
 * fragment reads any bound field.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CustomCup;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunStepProcessView;
import com.robinhood.ticker.TickerView;

public class HealthFragment_ViewBinding implements Unbinder {
  /**
   * Each of these ten fields holds a view that got a click listener in the constructor. They let
   * unbind reach those views again, including habit_more, which has no fragment field of its own.
   */
  public View viewGoWithdraw;

  public View viewStepDetail;

  public View viewDrinkDetail;

  public View viewDrinkProgressValue;

  public View viewFirstCoinPop;

  public View viewSecondCoinPop;

  public View viewThirdCoinPop;

  public View viewFourthCoinPop;

  public View viewFifthCoinPop;

  public View viewHabitMore;

  @UiThread
  public HealthFragment_ViewBinding(final HealthFragment target, View source) {
    // This scratch variable is reused for each clickable view, so the same object can be assigned
    // to the fragment field, stored for unbind, and given its listener.
    View view;
    target.mAssetValue = Utils.findRequiredViewAsType(source, R.id.health_asset_value, "field 'mAssetValue'", TickerView.class);
    target.mCashValue = Utils.findRequiredViewAsType(source, R.id.health_cash_value, "field 'mCashValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.health_go_withdraw, "field 'mGoWithdraw' and method 'onViewClicked'");
    target.mGoWithdraw = view;
    viewGoWithdraw = view;
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so a fast double tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // All handlers call the same method, so the fragment must tell the clicked sources apart
        // by the view it is passed.
        target.onViewClicked(view);
      }
    });
    target.mAvatarIcon = Utils.findRequiredViewAsType(source, R.id.offer_wall_avatar_icon, "field 'mAvatarIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.health_report_step_detail, "field 'mStepView' and method 'onViewClicked'");
    target.mStepView = view;
    viewStepDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mStepValue = Utils.findRequiredViewAsType(source, R.id.health_report_step_value, "field 'mStepValue'", TickerView.class);
    target.mRunStepProcessView = Utils.findRequiredViewAsType(source, R.id.health_report_step_progress, "field 'mRunStepProcessView'", RunStepProcessView.class);
    target.mStepPanel = Utils.findRequiredView(source, R.id.task_step_panel, "field 'mStepPanel'");
    view = Utils.findRequiredView(source, R.id.health_report_drink_detail, "field 'mDrinkView' and method 'onViewClicked'");
    target.mDrinkView = view;
    viewDrinkDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.health_report_drink_progress, "field 'mWaveView'", CustomCup.class);
    // The view is found once as a plain View for the listener and for unbind, then cast to
    // TextView for the fragment field. Both references point to the same object.
    view = Utils.findRequiredView(source, R.id.health_report_drink_progress_value, "field 'mProgressValue' and method 'onViewClicked'");
    target.mProgressValue = Utils.castView(view, R.id.health_report_drink_progress_value, "field 'mProgressValue'", TextView.class);
    viewDrinkProgressValue = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mDrinkFinish = Utils.findRequiredViewAsType(source, R.id.health_report_drink_finish, "field 'mDrinkFinish'", TextView.class);
    target.mDrinkPanel = Utils.findRequiredView(source, R.id.task_drink_panel, "field 'mDrinkPanel'");
    target.mHealthPanel = Utils.findRequiredView(source, R.id.health_panel, "field 'mHealthPanel'");
    target.mShowGender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'mShowGender'", ImageView.class);
    target.mHealthValue = Utils.findRequiredViewAsType(source, R.id.health_health_value, "field 'mHealthValue'", TickerView.class);
    target.mRatioTV = Utils.findRequiredViewAsType(source, R.id.health_coin_output_rate, "field 'mRatioTV'", TextView.class);
    // The five coin pop views follow the same pattern, and all five share onViewClicked. Each is
    // paired with a Lottie animation view that is bound further down.
    view = Utils.findRequiredView(source, R.id.first_coin_pop, "field 'mFirstPopView' and method 'onViewClicked'");
    target.mFirstPopView = view;
    viewFirstCoinPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_coin_pop, "field 'mSecondPopView' and method 'onViewClicked'");
    target.mSecondPopView = view;
    viewSecondCoinPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_coin_pop, "field 'mThirdPopView' and method 'onViewClicked'");
    target.mThirdPopView = view;
    viewThirdCoinPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.forth_coin_pop, "field 'mFourthPopView' and method 'onViewClicked'");
    target.mFourthPopView = view;
    viewFourthCoinPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.fifth_coin_pop, "field 'mFifthPopView' and method 'onViewClicked'");
    target.mFifthPopView = view;
    viewFifthCoinPop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    // The Lottie views are bound as fields only and get no listener, so this binding routes no
    // clicks from them.
    target.mFirstPop = Utils.findRequiredViewAsType(source, R.id.first_pop_lottie, "field 'mFirstPop'", LottieAnimationView.class);
    target.mSecondPop = Utils.findRequiredViewAsType(source, R.id.second_pop_lottie, "field 'mSecondPop'", LottieAnimationView.class);
    target.mThirdPop = Utils.findRequiredViewAsType(source, R.id.third_pop_lottie, "field 'mThirdPop'", LottieAnimationView.class);
    target.mFourthPop = Utils.findRequiredViewAsType(source, R.id.forth_pop_lottie, "field 'mFourthPop'", LottieAnimationView.class);
    target.mFifthPop = Utils.findRequiredViewAsType(source, R.id.fifth_pop_lottie, "field 'mFifthPop'", LottieAnimationView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.health_root_view, "field 'mRootView'", NestedScrollView.class);
    target.mTipsIcon = Utils.findRequiredViewAsType(source, R.id.tips_icon, "field 'mTipsIcon'", ImageView.class);
    target.mTipsDesc = Utils.findRequiredViewAsType(source, R.id.tips_desc, "field 'mTipsDesc'", TextView.class);
    target.mTipPanel = Utils.findRequiredView(source, R.id.health_tip_panel, "field 'mTipPanel'");
    target.mDailyRecyclerView = Utils.findRequiredViewAsType(source, R.id.daily_task_recyclerview, "field 'mDailyRecyclerView'", RecyclerView.class);
    target.mInviteIcon = Utils.findRequiredViewAsType(source, R.id.invite_friends, "field 'mInviteIcon'", ImageView.class);
    // habit_more is bound only for its click: the fragment gets no field for it, so viewHabitMore
    // is the only reference to it here.
    view = Utils.findRequiredView(source, R.id.habit_more, "method 'onViewClicked'");
    viewHabitMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing each stored listener releases the anonymous handlers, which hold the fragment as
    // target. The fragment's own view fields are left as they are.
    for (View v : new View[]{viewGoWithdraw, viewStepDetail, viewDrinkDetail, viewDrinkProgressValue,
        viewFirstCoinPop, viewSecondCoinPop, viewThirdCoinPop, viewFourthCoinPop, viewFifthCoinPop,
        viewHabitMore}) {
      v.setOnClickListener(null);
    }
  }
}
