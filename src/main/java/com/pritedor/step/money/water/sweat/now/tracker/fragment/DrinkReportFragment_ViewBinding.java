/*
 * Binds DrinkReportFragment's chart, text and arrow views from the root view and wires both arrows
 * to the fragment's onViewClicked. A missing or mistyped id fails during construction, since the
 * required-view helpers throw with the quoted description. Each arrow listener is a
 * DebouncingOnClickListener, which collapses rapid repeated clicks into one, and the fragment
 * tells the arrows apart by view id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

public class DrinkReportFragment_ViewBinding implements Unbinder {
  public View prevClickView;

  public View nextClickView;

  @UiThread
  public DrinkReportFragment_ViewBinding(final DrinkReportFragment target, View source) {
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.lineChart = Utils.findRequiredViewAsType(source, R.id.lineChart, "field 'lineChart'", EchartsView.class);
    target.tvMaxValue = Utils.findRequiredViewAsType(source, R.id.tv_max_value, "field 'tvMaxValue'", TextView.class);
    // The arrow is fetched once as a plain View, so the same instance is cast into ivPre, kept in
    // prevClickView and given the listener.
    View view = Utils.findRequiredView(source, R.id.iv_pre, "field 'ivPre' and method 'onViewClicked'");
    target.ivPre = Utils.castView(view, R.id.iv_pre, "field 'ivPre'", ImageView.class);
    prevClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_next, "field 'ivNext' and method 'onViewClicked'");
    target.ivNext = Utils.castView(view, R.id.iv_next, "field 'ivNext'", ImageView.class);
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvChartTitle = Utils.findRequiredViewAsType(source, R.id.tv_chart_title, "field 'tvChartTitle'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
