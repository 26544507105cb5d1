package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import lib.binding.ViewClickListener;
import lib.binding.ViewUtils;

import butterknife.Unbinder;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Connects the layout's views and click handlers to UserInfoDetailActivity. findRequiredView stops
 * binding with an error if an id is missing from the inflated layout.
 */
public class UserInfoDetailActivity_ViewBinding implements Unbinder {
    public UserInfoDetailActivity target;

    public View heightPanelView;
    public View heightFtPanelView;
    public View weightPanelView;
    public View heightInPanelView;
    public View weightLbsPanelView;

    public View unitTypeView;

    @UiThread
    public UserInfoDetailActivity_ViewBinding(UserInfoDetailActivity target, View source) {
        this.target = target;

        target.mBack = ViewUtils.findRequiredViewAsType(source, R.id.user_info_back, "field 'mBack'", ImageView.class);
        target.mFemalePanel = ViewUtils.findRequiredView(source, R.id.female_panel, "field 'mFemalePanel'");
        target.mFemaleIcon = ViewUtils.findRequiredViewAsType(source, R.id.gender_female_icon, "field 'mFemaleIcon'", ImageView.class);
        target.mFemaleSelect = ViewUtils.findRequiredViewAsType(source, R.id.gender_female_select, "field 'mFemaleSelect'", ImageView.class);
        target.mMalePanel = ViewUtils.findRequiredView(source, R.id.male_panel, "field 'mMalePanel'");
        target.mMaleIcon = ViewUtils.findRequiredViewAsType(source, R.id.gender_male_icon, "field 'mMaleIcon'", ImageView.class);
        target.mMaleSelect = ViewUtils.findRequiredViewAsType(source, R.id.gender_male_select, "field 'mMaleSelect'", ImageView.class);

        target.mCMKGPanel = ViewUtils.findRequiredView(source, R.id.personal_detail, "field 'mCMKGPanel'");
        target.mHeight = ViewUtils.findRequiredViewAsType(source, R.id.info_height, "field 'mHeight'", EditText.class);
        target.mWeight = ViewUtils.findRequiredViewAsType(source, R.id.info_weight, "field 'mWeight'", EditText.class);
        // This view is both the mUnitTypeIV field and a click target, so it is looked up once and
        // then cast.
        unitTypeView = ViewUtils.findRequiredView(source, R.id.unit_type, "field 'mUnitTypeIV' and method 'onViewClicked'");
        target.mUnitTypeIV = ViewUtils.castView(unitTypeView, R.id.unit_type, "field 'mUnitTypeIV'", ImageView.class);
        unitTypeView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.mINLBSPanel = ViewUtils.findRequiredView(source, R.id.personal_detail_in_lbs, "field 'mINLBSPanel'");
        target.mHeightFT = ViewUtils.findRequiredViewAsType(source, R.id.info_height_ft, "field 'mHeightFT'", EditText.class);
        target.mHeightIN = ViewUtils.findRequiredViewAsType(source, R.id.info_height_in, "field 'mHeightIN'", EditText.class);
        target.mWeightLBS = ViewUtils.findRequiredViewAsType(source, R.id.info_weight_lbs, "field 'mWeightLBS'", EditText.class);

        target.mContinue = ViewUtils.findRequiredViewAsType(source, R.id.personal_continue, "field 'mContinue'", TextView.class);

        // Every panel sends its clicks to onViewClicked, which acts on the view id. Each id bound
        // here needs a matching case there, or the click does nothing.
        weightPanelView = ViewUtils.findRequiredView(source, R.id.info_weight_panel, "method 'onViewClicked'");
        weightPanelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightPanelView = ViewUtils.findRequiredView(source, R.id.info_height_panel, "method 'onViewClicked'");
        heightPanelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightFtPanelView = ViewUtils.findRequiredView(source, R.id.info_height_ft_panel, "method 'onViewClicked'");
        heightFtPanelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        heightInPanelView = ViewUtils.findRequiredView(source, R.id.info_height_in_panel, "method 'onViewClicked'");
        heightInPanelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        weightLbsPanelView = ViewUtils.findRequiredView(source, R.id.info_weight_lbs_panel, "method 'onViewClicked'");
        weightLbsPanelView.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }
}
