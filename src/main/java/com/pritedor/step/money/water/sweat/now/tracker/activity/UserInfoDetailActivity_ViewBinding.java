/*
 * Connects the activity's bound fields and its click handler to the views of its layout. The
 * constructor looks up each id in source, casts the view where a type is needed and stores it on
 * target. It then gives the unit toggle and the five input panels debounced listeners that all
 * call onViewClicked. The views that get listeners are also kept in fields, so unbind can detach
 * them later.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class UserInfoDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    public UserInfoDetailActivity target;

    public View heightPanelView;
    public View heightFtPanelView;
    public View weightPanelView;
    public View heightInPanelView;
    public View weightLbsPanelView;

    public View unitTypeView;

    /**
     * Every lookup is required, so an id missing from the inflated layout stops binding with an
     * exception that carries the field or method named in its description string.
     */
    @UiThread
    public UserInfoDetailActivity_ViewBinding(UserInfoDetailActivity target, View source) {
        this.target = target;

        target.mBack = Utils.findRequiredViewAsType(source, R.id.user_info_back, "field 'mBack'", ImageView.class);
        target.mFemalePanel = Utils.findRequiredView(source, R.id.female_panel, "field 'mFemalePanel'");
        target.mFemaleIcon = Utils.findRequiredViewAsType(source, R.id.gender_female_icon, "field 'mFemaleIcon'", ImageView.class);
        target.mFemaleSelect = Utils.findRequiredViewAsType(source, R.id.gender_female_select, "field 'mFemaleSelect'", ImageView.class);
        target.mMalePanel = Utils.findRequiredView(source, R.id.male_panel, "field 'mMalePanel'");
        target.mMaleIcon = Utils.findRequiredViewAsType(source, R.id.gender_male_icon, "field 'mMaleIcon'", ImageView.class);
        target.mMaleSelect = Utils.findRequiredViewAsType(source, R.id.gender_male_select, "field 'mMaleSelect'", ImageView.class);

        target.mCMKGPanel = Utils.findRequiredView(source, R.id.personal_detail, "field 'mCMKGPanel'");
        target.mHeight = Utils.findRequiredViewAsType(source, R.id.info_height, "field 'mHeight'", EditText.class);
        target.mWeight = Utils.findRequiredViewAsType(source, R.id.info_weight, "field 'mWeight'", EditText.class);
        // unit_type is both the mUnitTypeIV field and a click source. It is found once as a plain
        // View and then cast, and the View is kept for unbind.
        unitTypeView = Utils.findRequiredView(source, R.id.unit_type, "field 'mUnitTypeIV' and method 'onViewClicked'");
        target.mUnitTypeIV = Utils.castView(unitTypeView, R.id.unit_type, "field 'mUnitTypeIV'", ImageView.class);
        // Debouncing drops rapid repeat taps, so one press does not flip the units twice.
        unitTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mINLBSPanel = Utils.findRequiredView(source, R.id.personal_detail_in_lbs, "field 'mINLBSPanel'");
        target.mHeightFT = Utils.findRequiredViewAsType(source, R.id.info_height_ft, "field 'mHeightFT'", EditText.class);
        target.mHeightIN = Utils.findRequiredViewAsType(source, R.id.info_height_in, "field 'mHeightIN'", EditText.class);
        target.mWeightLBS = Utils.findRequiredViewAsType(source, R.id.info_weight_lbs, "field 'mWeightLBS'", EditText.class);

        // The continue button gets no listener here; setupViews attaches continueClickListener
        // itself.
        target.mContinue = Utils.findRequiredViewAsType(source, R.id.personal_continue, "field 'mContinue'", TextView.class);

        // Each panel routes to the same onViewClicked, which tells them apart by view id.
        weightPanelView = Utils.findRequiredView(source, R.id.info_weight_panel, "method 'onViewClicked'");
        weightPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightPanelView = Utils.findRequiredView(source, R.id.info_height_panel, "method 'onViewClicked'");
        heightPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightFtPanelView = Utils.findRequiredView(source, R.id.info_height_ft_panel, "method 'onViewClicked'");
        heightFtPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightInPanelView = Utils.findRequiredView(source, R.id.info_height_in_panel, "method 'onViewClicked'");
        heightInPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        weightLbsPanelView = Utils.findRequiredView(source, R.id.info_weight_lbs_panel, "method 'onViewClicked'");
        weightLbsPanelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    /**
     * A second call throws instead of doing nothing. Only the click listeners are removed; the
     * view fields set on the activity stay in place.
     */
    @Override
    public void unbind() {
        UserInfoDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        unitTypeView.setOnClickListener(null);
        weightPanelView.setOnClickListener(null);
        heightPanelView.setOnClickListener(null);
        heightFtPanelView.setOnClickListener(null);
        heightInPanelView.setOnClickListener(null);
        weightLbsPanelView.setOnClickListener(null);
    }
}
