/*
 * Shows the user's profile page. After the layout is inflated and bound, setupViews fills the
 * header from user info stored as JSON in preferences. It also attaches click handlers that copy
 * the ID, open the body-data editor and the policy pages, and switch to withdraw. observeAssets
 * then follows the shared asset list and rewrites the coin total and its cash value whenever that
 * list changes. A page-show event is reported when the view is created and again each time the
 * fragment is unhidden.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import app.core.AppContextHolder;
import app.config.CoinRateManager;
import app.util.NumberFormatter;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.prirato.bridge.PriraToManager;
import app.track.ClickTracker;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.PrivacyPolicyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.TermOfUseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserInfoDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseFragment;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.robinhood.ticker.TickerUtils;
import com.robinhood.ticker.TickerView;

import java.util.List;

public class MineFragment extends BaseFragment {
  /**
   * These fields are filled by the bind call in onCreateView, and nothing may read them before
   * that call.
   */
  @BindView(R.id.me_header_icon)
  public ImageView mHeadView;
  @BindView(R.id.me_header_name)
  public TextView mUserName;
  @BindView(R.id.me_header_id)
  public TextView mUserID;
  @BindView(R.id.me_privacy_setting)
  public View mPrivacy;
  @BindView(R.id.me_user_data_setting)
  public View mUserData;
  @BindView(R.id.version_value)
  public TextView mVersionInfo;
  @BindView(R.id.me_physical_setting)
  public View mPhysicalEdit;
  @BindView(R.id.me_total_asset)
  public TickerView mTotalAsset;
  @BindView(R.id.me_total_cash)
  public TextView mTotalCash;
  @BindView(R.id.me_withdraw)
  public TextView mWithdraw;

  /**
   * The observer is tied to the view's lifecycle, so updates stop once the view is destroyed and
   * do not write into discarded views.
   */
  public final void observeAssets() {
    PriraToManager.getInstance().getAssetStockLiveData().observe(getViewLifecycleOwner(), new Observer<List<NormalAssetStock>>() {
      @Override
      public void onChanged(List<NormalAssetStock> normalAssetStocks) {
        // A null or empty list leaves the totals already on screen untouched.
        if (normalAssetStocks == null || normalAssetStocks.size() <= 0) {
          return;
        }

        for (NormalAssetStock normalAssetStock : normalAssetStocks) {
          // Only the first entry named coin is used; the break skips any later entry with the same
          // name.
          if (normalAssetStock.getAssetName().equals("coin")) {
            double coinAmount = normalAssetStock.getAssetAmount();
            // 金币数量
            String total = NumberFormatter.formatInteger((int) coinAmount);
            mTotalAsset.setText(total);
            // 折算成现金
            String cashAmount = String.format(getResources().getString(R.string.cash_amount), NumberFormatter.formatDecimal(coinAmount * 1.0 / CoinRateManager.getInstance().getCoinRate()));
            mTotalCash.setText(cashAmount);
            break;
          }
        }
      }
    });
  }

  /**
   * This method must run after binding, because each step reads a bound field.
   */
  public final void setupViews() {
    // 获取用户信息
    String userInfoStr = LuckyHealthPrefs.INSTANCE.getUserInfo(getContext());
    // A missing stored string gives a null user, which skips both the name and avatar steps below.
    final UserInfo userInfo = userInfoStr != null ? new Gson().fromJson(userInfoStr, UserInfo.class) : null;
    // Name and ID are set only when stored user info parses. Otherwise the layout's own
    // text stays.
    if (userInfo != null) {
      mUserID.setText(userInfo.mId);
      mUserName.setText(userInfo.mName);
    }

    // Giving the ticker the digit list lets mTotalAsset animate digit by digit when observeAssets
    // changes its text.
    mTotalAsset.setCharacterLists(TickerUtils.provideNumberList());

    mHeadView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
      }
    });
    // 加载头像
    if (userInfo != null && !TextUtils.isEmpty(userInfo.mAvatar)
        &&!userInfo.mAvatar.equals("null")) {
      // The avatar is loaded only for a non-empty URL that is not the literal text null. The
      // corner radius is half the header icon size, so a square icon is rounded into a circle. The
      // visitor placeholder shows while the image loads.
      int iconSize = (int) getResources().getDimension(R.dimen.me_header_icon) / 2;
      Glide.with(getContext())
          .load(userInfo.mAvatar)
          .apply(RequestOptions.bitmapTransform(new RoundedCorners(iconSize)))
          .placeholder(R.drawable.ic_visitor_icon)
          .into(mHeadView);
    }

    mUserID.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        // This copies whatever the ID view currently shows, which is the layout's own text when no
        // user info was parsed.
        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setPrimaryClip(ClipData.newPlainText("Label", mUserID.getText().toString()));
      }
    });

    mPhysicalEdit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        Intent intent = new Intent();
        // The from extra tells the edit screen it was opened from this page.
        intent.putExtra("from", "mine_fragment");
        intent.setClass(getContext(), UserInfoDetailActivity.class);
        startActivity(intent);
        EventReport.reportUserInfoEditClick(getContext());
      }
    });

    mPrivacy.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        PrivacyPolicyActivity.start(getContext());
      }
    });

    mUserData.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        TermOfUseActivity.launch(getContext());
      }
    });

    // The version is a fixed string inserted into the version format resource, not one read from
    // the installed package.
    String version = String.format(getResources().getString(R.string.me_setting_app_version_value), "1.02.00");
    mVersionInfo.setText(version);

    mWithdraw.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ClickTracker.trackClick(v);
        // This switches the app's selected menu item to withdraw rather than starting an activity,
        // and it passes 1 as the entrance value of the report.
        AppContextHolder.getInstance().selectMenu(R.id.menu_withdraw);
        EventReport.reportWithdrawEntranceClick(getContext(), 1);
      }
    });
  }


  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_mine, container, false);
    // Binding must come before setupViews and observeAssets, which both read the bound fields;
    // calling them first would throw on null views.
    ButterKnife.bind(this, view);

    setupViews();
    observeAssets();
    EventReport.reportMePageShow(getContext());
    return view;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Hide and show do not recreate the view, so onCreateView does not run again and the show
    // event is reported here instead.
    super.onHiddenChanged(hidden);
    if (!hidden) {
      EventReport.reportMePageShow(getContext());
    }
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

  }

  @Override
  public void onResume() {
    super.onResume();
  }
}
