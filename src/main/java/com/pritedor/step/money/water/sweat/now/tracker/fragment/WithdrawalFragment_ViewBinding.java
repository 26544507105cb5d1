/*
 * Binds the withdraw screen's twelve views by id to the public fields of WithdrawalFragment,
 * matching the ids in the fragment's @BindView annotations. Each lookup throws right away if the
 * id is absent or, for the typed lookups, if the view has another class, so layout mismatches show
 * up when the binding is created.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import butterknife.Unbinder;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class WithdrawalFragment_ViewBinding implements Unbinder {
  @UiThread
  public WithdrawalFragment_ViewBinding(WithdrawalFragment target, View source) {
    target.mCoinAmount = Utils.findRequiredViewAsType(source, R.id.withdraw_coin_asset, "field 'mCoinAmount'", TextView.class);
    target.mCashAmount = Utils.findRequiredViewAsType(source, R.id.withdraw_cash_value, "field 'mCashAmount'", TextView.class);
    target.mTicketAmount = Utils.findRequiredViewAsType(source, R.id.withdraw_ticket_asset, "field 'mTicketAmount'", TextView.class);
    target.mHeadView = Utils.findRequiredViewAsType(source, R.id.me_header_icon, "field 'mHeadView'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.withdraw_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewNew = Utils.findRequiredViewAsType(source, R.id.withdraw_list_new, "field 'mRecyclerViewNew'", RecyclerView.class);
    target.mRecyclerViewCard = Utils.findRequiredViewAsType(source, R.id.withdraw_list_card, "field 'mRecyclerViewCard'", RecyclerView.class);
    // The fragment only sets visibility on these two, so they are bound as plain View with no
    // cast.
    target.newbieBonusView = Utils.findRequiredView(source, R.id.newbie_bonus, "field 'newbieBonusView'");
    target.withdrawRulesView = Utils.findRequiredViewAsType(source, R.id.withdraw_rules, "field 'withdrawRulesView'", TextView.class);
    target.dailyCardPannel = Utils.findRequiredView(source, R.id.daily_card_pannel, "field 'dailyCardPannel'");
    target.mTeleBanner = Utils.findRequiredViewAsType(source, R.id.tele_banner, "field 'mTeleBanner'", ImageView.class);
    target.mInviteIcon = Utils.findRequiredViewAsType(source, R.id.invite_friends, "field 'mInviteIcon'", ImageView.class);
  }

  /**
   * Nothing is released or nulled here, so the fields keep pointing at these views after
   * unbinding.
   */
  @Override
  public void unbind() {
  }
}
