package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import bs.binding.DebouncingClickListener;
import bs.binding.ViewFinder;
import bs.refresh.RefreshContainer;

import butterknife.Unbinder;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Fills the target activity's view fields from the source view and wires both tab clicks. unbind
 * may run only once.
 */
public class WithdrawOfferwallActivity_ViewBinding implements Unbinder {
  public WithdrawOfferwallActivity target;

  public View initTabView;

  public View ongoingTabView;

  @UiThread
  public WithdrawOfferwallActivity_ViewBinding(final WithdrawOfferwallActivity target,
      View source) {
    this.target = target;

    View view;
    view = ViewFinder.findRequiredView(source, R.id.init, "field 'mInit' and method 'onViewClicked'");
    target.mInit = ViewFinder.castView(view, R.id.init, "field 'mInit'", TextView.class);
    // The tab views are kept so unbind can detach their listeners.
    initTabView = view;
    // Both tabs route to onViewClicked, which branches on the view id.
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = ViewFinder.findRequiredView(source, R.id.ongoing, "field 'mOngoing' and method 'onViewClicked'");
    target.mOngoing = ViewFinder.castView(view, R.id.ongoing, "field 'mOngoing'", TextView.class);
    ongoingTabView = view;
    view.setOnClickListener(new DebouncingClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mScrollLayout = ViewFinder.findRequiredViewAsType(source, R.id.scroll_layout, "field 'mScrollLayout'", ImageView.class);
    target.mOngoingRefresh = ViewFinder.findRequiredViewAsType(source, R.id.smart_refresh_layout_ongoing, "field 'mOngoingRefresh'", RefreshContainer.class);
    target.mOngoingRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView_ongoing, "field 'mOngoingRecyclerView'", RecyclerView.class);
    target.mInitRefresh = ViewFinder.findRequiredViewAsType(source, R.id.smart_refresh_layout_init, "field 'mInitRefresh'", RefreshContainer.class);
    target.mInitRecyclerView = ViewFinder.findRequiredViewAsType(source, R.id.recyclerView_init, "field 'mInitRecyclerView'", RecyclerView.class);
    target.mLoadingTips = ViewFinder.findRequiredView(source, R.id.offerwall_loading, "field 'mLoadingTips'");
    target.mEmptyTips = ViewFinder.findRequiredView(source, R.id.offerwall_empty, "field 'mEmptyTips'");
    target.countdown = ViewFinder.findRequiredViewAsType(source, R.id.countdown, "field 'countdown'", TextView.class);
    target.mTimeout = ViewFinder.findRequiredView(source, R.id.timeout, "field 'mTimeout'");
    target.do_task = ViewFinder.findRequiredViewAsType(source, R.id.do_task, "field 'do_task'", TextView.class);
    target.mWithdrawGuide = ViewFinder.findRequiredViewAsType(source, R.id.withdraw_guide, "field 'mWithdrawGuide'", ImageView.class);
  }

  @Override
  public void unbind() {
    WithdrawOfferwallActivity target = this.target;
    // A second unbind throws. target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInit = null;
    target.mOngoing = null;
    target.mScrollLayout = null;
    target.mOngoingRefresh = null;
    target.mOngoingRecyclerView = null;
    target.mInitRefresh = null;
    target.mInitRecyclerView = null;
    target.mLoadingTips = null;
    target.mEmptyTips = null;
    target.countdown = null;
    target.mTimeout = null;
    target.do_task = null;
    target.mWithdrawGuide = null;

    // Each listener captures the activity, so it is removed to stop the views keeping the activity
    // reachable after unbind.
    initTabView.setOnClickListener(null);
    initTabView = null;
    ongoingTabView.setOnClickListener(null);
    ongoingTabView = null;
  }
}
