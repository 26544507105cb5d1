/*
 * Connects the activity's fields to views found by id in the given source view and routes clicks
 * on both tab views to onViewClicked. unbind reverses this by nulling the fields and detaching the
 * two click listeners. It can run only once per binding.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;


import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class WithdrawOfferwallActivity_ViewBinding implements Unbinder {
  public WithdrawOfferwallActivity target;

  /**
   * The two tab views are kept so that unbind can remove their click listeners.
   */
  public View initTabView;

  public View ongoingTabView;

  @UiThread
  public WithdrawOfferwallActivity_ViewBinding(final WithdrawOfferwallActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so any layout used with this
    // activity must contain every bound view.
    view = Utils.findRequiredView(source, R.id.init, "field 'mInit' and method 'onViewClicked'");
    target.mInit = Utils.castView(view, R.id.init, "field 'mInit'", TextView.class);
    initTabView = view;
    // DebouncingOnClickListener drops a click that arrives before its posted re-enable has run, so
    // a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ongoing, "field 'mOngoing' and method 'onViewClicked'");
    target.mOngoing = Utils.castView(view, R.id.ongoing, "field 'mOngoing'", TextView.class);
    ongoingTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTabIndicator = Utils.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mTabIndicator'", ImageView.class);
    // Bound as the RefreshLayout interface; the activity casts these fields to SmartRefreshLayout
    // to change their visibility.
    target.mOngoingRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout_ongoing, "field 'mOngoingRefresh'", RefreshLayout.class);
    target.mOngoingRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_ongoing, "field 'mOngoingRecyclerView'", RecyclerView.class);
    target.mInitRefresh = Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout_init, "field 'mInitRefresh'", RefreshLayout.class);
    target.mInitRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView_init, "field 'mInitRecyclerView'", RecyclerView.class);
    target.mLoadingTips = Utils.findRequiredView(source, R.id.offerwall_loading, "field 'mLoadingTips'");
    target.mEmptyTips = Utils.findRequiredView(source, R.id.offerwall_empty, "field 'mEmptyTips'");
    target.countdown = Utils.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.mTimeout = Utils.findRequiredView(source, R.id.timeout, "field 'mTimeout'");
    target.mDoTask = Utils.findRequiredViewAsType(source, R.id.do_task, "field 'mDoTask'", TextView.class);
    target.mWithdrawGuide = Utils.findRequiredViewAsType(source, R.id.withdraw_guide, "field 'mWithdrawGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    WithdrawOfferwallActivity target = this.target;
    // A second unbind throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInit = null;
    target.mOngoing = null;
    target.mTabIndicator = null;
    target.mOngoingRefresh = null;
    target.mOngoingRecyclerView = null;
    target.mInitRefresh = null;
    target.mInitRecyclerView = null;
    target.mLoadingTips = null;
    target.mEmptyTips = null;
    target.countdown = null;
    target.mTimeout = null;
    target.mDoTask = null;
    target.mWithdrawGuide = null;

    // Detaching the listeners drops the views' references to the activity held through the
    // anonymous listeners.
    initTabView.setOnClickListener(null);
    initTabView = null;
    ongoingTabView.setOnClickListener(null);
    ongoingTabView = null;
  }
}
