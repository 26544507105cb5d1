/*
 * Looks up each view that OfferWallFragment declares with BindView or BindViews in an inflated
 * layout and writes it into the fragment's public fields. The fragment's listeners and observers
 * read these fields, so they rely on this constructor having run on the same view.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.robinhood.ticker.TickerView;

/**
 * Fills each bound field of OfferWallFragment from the inflated source view by id. The order
 * passed to arrayFilteringNull fixes mMyAppViews to my_app_1 through my_app_4 at indices 0 to 3, and the
 * fragment treats index 3 as the summary slot.
 */
public class OfferWallFragment_ViewBinding implements Unbinder {

  /**
   * Every lookup is required: a missing id fails with an exception naming the field. The AsType
   * variants also fail when a view has the wrong class, so a layout change breaks binding at once
   * rather than later with a null.
   */
  @UiThread
  public OfferWallFragment_ViewBinding(OfferWallFragment target, View source) {
    target.mDrawPanel = Utils.findRequiredView(source, R.id.offer_draw_panel, "field 'mDrawPanel'");
    target.mAvatarIcon =
        Utils.findRequiredViewAsType(source, R.id.offer_wall_avatar_icon, "field 'mAvatarIcon'", ImageView.class);
    target.mTicketAmount =
        Utils.findRequiredViewAsType(source, R.id.offer_wall_ticket_amount, "field 'mTicketAmount'", TickerView.class);
    target.mWithdrawPanel =
        Utils.findRequiredView(source, R.id.offer_wall_withdraw, "field 'mWithdrawPanel'");
    target.mOnGoingPanel =
        Utils.findRequiredView(source, R.id.offer_ongoing_panel, "field 'mOnGoingPanel'");
    target.mMyAppPanel =
        Utils.findRequiredView(source, R.id.my_app_panel, "field 'mMyAppPanel'");
    target.mEmptyView =
        Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", ImageView.class);
    target.mAdvertiserRecyclerView =
        Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mAdvertiserRecyclerView'", RecyclerView.class);
    target.mRefreshLayout =
        Utils.findRequiredViewAsType(source, R.id.smart_refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mInviteIcon =
        Utils.findRequiredViewAsType(source, R.id.invite_friends, "field 'mInviteIcon'", ImageView.class);
    target.mMyAppViews =
        Utils.arrayFilteringNull(
            Utils.findRequiredView(source, R.id.my_app_1, "field 'mMyAppViews'"),
            Utils.findRequiredView(source, R.id.my_app_2, "field 'mMyAppViews'"),
            Utils.findRequiredView(source, R.id.my_app_3, "field 'mMyAppViews'"),
            Utils.findRequiredView(source, R.id.my_app_4, "field 'mMyAppViews'"));
  }

  /**
   * Clears nothing, so the fragment's fields keep their views after unbind.
   */
  @Override
  public void unbind() {
  }
}
