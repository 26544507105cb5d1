/*
 * Binds the profile page layout to a MineFragment by looking up ten views by id in the inflated
 * source and writing them into the fragment's fields. A missing required id throws an exception
 * naming the field, and the fields after it stay unset.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.robinhood.ticker.TickerView;

public class MineFragment_ViewBinding implements Unbinder {
  @UiThread
  public MineFragment_ViewBinding(MineFragment target, View source) {
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.me_header_icon, "field 'mHeadView'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.me_header_name, "field 'mUserName'", TextView.class);
    target.mUserID = Utils.findRequiredViewAsType(source, R.id.me_header_id, "field 'mUserID'", TextView.class);
    // The privacy, user data and physical settings entries are kept as plain Views, because
    // MineFragment only sets click listeners on them.
    target.mPrivacy = Utils.findRequiredView(source, R.id.me_privacy_setting, "field 'mPrivacy'");
    target.mUserData = Utils.findRequiredView(source, R.id.me_user_data_setting, "field 'mUserData'");
    target.mPhysicalEdit = Utils.findRequiredView(source, R.id.me_physical_setting, "field 'mPhysicalEdit'");
    target.mVersionInfo = Utils.findRequiredViewAsType(source, R.id.version_value, "field 'mVersionInfo'", TextView.class);
    target.mTotalAsset = Utils.findRequiredViewAsType(source, R.id.me_total_asset, "field 'mTotalAsset'", TickerView.class);
    target.mTotalCash = Utils.findRequiredViewAsType(source, R.id.me_total_cash, "field 'mTotalCash'", TextView.class);
    target.mWithdraw = Utils.findRequiredViewAsType(source, R.id.me_withdraw, "field 'mWithdraw'", TextView.class);
  }

  @Override
  public void unbind() {
    // Nothing to detach: this binding sets no listeners.
  }
}
