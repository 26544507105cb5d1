/*
 * Connects the activity's view fields and its single click handler to the inflated layout, in the
 * form that ButterKnife.bind uses. The constructor looks up each view by ID and stores it in the
 * matching field of the target. For each clickable view it installs a debouncing listener that
 * calls onViewClicked with the tapped view. Clickable views are also kept in this object's own
 * fields, so that unbind can detach their listeners after it has cleared the target's fields.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.widget.CustomCup;

public class ReportDrinkActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null means the binding has already been
     * undone.
     */
    public ReportDrinkActivity target;

    /**
     * Each of the nine View fields holds a view that received a click listener, so that unbind can
     * remove it.
     */
    public View backView;

    public View recordInfoView;

    public View drinkView;

    public View capacitySetView;

    public View capacityAllView;

    public View capacityHalfView;

    public View capacityOneThirdView;

    public View capacityQuarterView;

    public View cupMaxCapacityView;

    @UiThread
    public ReportDrinkActivity_ViewBinding(final ReportDrinkActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an IllegalStateException that includes the description string
        // when the ID is not found in source, so a layout without any of these views fails at bind
        // time.
        view = Utils.findRequiredView(source, R.id.drink_report_back, "field 'mBack' and method 'onViewClicked'");
        // castView checks the type of a view already fetched as a plain View, which is kept for
        // the listener; views without a listener use findRequiredViewAsType, which looks up and
        // casts in one step.
        target.mBack = Utils.castView(view, R.id.drink_report_back, "field 'mBack'", ImageView.class);
        backView = view;
        // DebouncingOnClickListener ignores clicks until the main thread re-enables it, and that
        // enabled flag is shared by all such listeners, so a rapid second tap on any of these
        // views is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Every listener routes to the same onViewClicked, which picks the action by view
                // ID.
                target.onViewClicked(v);
            }
        });
        target.mDrinkProgressValue = Utils.findRequiredViewAsType(source, R.id.report_drink_progress_value, "field 'mDrinkProgressValue'", TextView.class);
        target.mCurrentFinished = Utils.findRequiredViewAsType(source, R.id.report_drink_finish, "field 'mCurrentFinished'", TextView.class);
        target.mWaveBezierView = Utils.findRequiredViewAsType(source, R.id.report_drink_progress, "field 'mWaveBezierView'", CustomCup.class);
        view = Utils.findRequiredView(source, R.id.report_drink_record_info, "field 'mRecordInfo' and method 'onViewClicked'");
        target.mRecordInfo = view;
        recordInfoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_drink_drink, "field 'mDrink' and method 'onViewClicked'");
        target.mDrink = view;
        drinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mDrinkCurrentCapacity = Utils.findRequiredViewAsType(source, R.id.report_drink_current_capacity, "field 'mDrinkCurrentCapacity'", TextView.class);
        target.mSingleMaxTitle = Utils.findRequiredViewAsType(source, R.id.single_max_title, "field 'mSingleMaxTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.report_drink_capacity_set, "field 'mCapacitySet' and method 'onViewClicked'");
        target.mCapacitySet = view;
        capacitySetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The ratio panel is only bound, not made clickable, and stays a plain View because its
        // field is declared as one.
        target.mRatioPanel = Utils.findRequiredView(source, R.id.report_drink_ratio_panel, "field 'mRatioPanel'");
        view = Utils.findRequiredView(source, R.id.report_drink_capacity_all, "field 'mCapacityAll' and method 'onViewClicked'");
        target.mCapacityAll = Utils.castView(view, R.id.report_drink_capacity_all, "field 'mCapacityAll'", TextView.class);
        capacityAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_drink_capacity_half, "field 'mCapacityHalf' and method 'onViewClicked'");
        target.mCapacityHalf = Utils.castView(view, R.id.report_drink_capacity_half, "field 'mCapacityHalf'", TextView.class);
        capacityHalfView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_drink_capacity_one_third, "field 'mCapacityOneThird' and method 'onViewClicked'");
        target.mCapacityOneThird = Utils.castView(view, R.id.report_drink_capacity_one_third, "field 'mCapacityOneThird'", TextView.class);
        capacityOneThirdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.report_drink_capacity_quarter, "field 'mCapacityQuarter' and method 'onViewClicked'");
        target.mCapacityQuarter = Utils.castView(view, R.id.report_drink_capacity_quarter, "field 'mCapacityQuarter'", TextView.class);
        capacityQuarterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The cup-capacity row is clickable, while its text mCupMaxCapacity is a separate TextView
        // bound below without a listener.
        view = Utils.findRequiredView(source, R.id.report_cup_max_capacity, "field 'mCapacityLayout' and method 'onViewClicked'");
        target.mCapacityLayout = view;
        cupMaxCapacityView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.mCupMaxCapacity = Utils.findRequiredViewAsType(source, R.id.report_drink_cup_capacity, "field 'mCupMaxCapacity'", TextView.class);
        target.mDrinkReport = Utils.findRequiredViewAsType(source, R.id.report_drink_report, "field 'mDrinkReport'", FrameLayout.class);
        target.mDrinkProgress = Utils.findRequiredViewAsType(source, R.id.report_drink_progress_task, "field 'mDrinkProgress'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportDrinkActivity target = this.target;
        // target is cleared before anything else, so a second call fails this check and throws
        // instead of touching fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field drops the activity's references to the views.
        target.mBack = null;
        target.mDrinkProgressValue = null;
        target.mCurrentFinished = null;
        target.mWaveBezierView = null;
        target.mRecordInfo = null;
        target.mDrink = null;
        target.mDrinkCurrentCapacity = null;
        target.mSingleMaxTitle = null;
        target.mCapacitySet = null;
        target.mRatioPanel = null;
        target.mCapacityAll = null;
        target.mCapacityHalf = null;
        target.mCapacityOneThird = null;
        target.mCapacityQuarter = null;
        target.mCapacityLayout = null;
        target.mCupMaxCapacity = null;
        target.mDrinkReport = null;
        target.mDrinkProgress = null;

        // Listeners are removed through the views held here, because the target's fields are
        // already null at this point.
        backView.setOnClickListener(null);
        backView = null;
        recordInfoView.setOnClickListener(null);
        recordInfoView = null;
        drinkView.setOnClickListener(null);
        drinkView = null;
        capacitySetView.setOnClickListener(null);
        capacitySetView = null;
        capacityAllView.setOnClickListener(null);
        capacityAllView = null;
        capacityHalfView.setOnClickListener(null);
        capacityHalfView = null;
        capacityOneThirdView.setOnClickListener(null);
        capacityOneThirdView = null;
        capacityQuarterView.setOnClickListener(null);
        capacityQuarterView = null;
        cupMaxCapacityView.setOnClickListener(null);
        cupMaxCapacityView = null;
    }
}
