/*
 * Runs the offer wall tab: the avatar and ticket balance, a pull-to-refresh list of advertisers, a
 * row summarising the user's own apps, and an invite entry. initView wires click and refresh
 * listeners and the list adapter. initData then subscribes, tied to the view lifecycle, to
 * advertiser and my-app LiveData from SdkManager, asset stock from PriraToManager and login state
 * from LoginState. A pull or load-more gesture asks SdkManager for advertisers, and the answer
 * comes back through the advertiser observer, which also ends the gesture. The invite icon is
 * checked again in initView, in onResume and whenever the fragment is shown again.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AnimationFactory;
import app.util.DensityUtils;
import app.util.NumberFormatter;
import bs.util.AccountUtils;
import com.bumptech.glide.request.RequestOptions;
import core.offerwall.MyAppItem;
import app.offerwall.SdkManager;
import com.bumptech.glide.Glide;
import app.offerwall.adapter.OfferCardAdapter;
import app.invite.InviteSettings;
import app.invite.RewardConfig;
import app.invite.InviteHelper;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.core.LoginState;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.report.EventReport;
import app.prirato.bridge.PriraToManager;
import app.offerwall.track.OfferWallTracker;
import core.offerdata.local.OfferWallPrefs;
import com.robinhood.ticker.TickerUtils;

import butterknife.BindView;
import butterknife.BindViews;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.robinhood.ticker.TickerView;

import java.util.List;

public class OfferWallFragment extends BFragment {
    @BindView(R.id.offer_draw_panel)
    public View mDrawPanel;

    @BindView(R.id.offer_wall_avatar_icon)
    public ImageView mAvatarIcon;

    @BindView(R.id.offer_wall_ticket_amount)
    public TickerView mTicketAmount;

    @BindView(R.id.offer_wall_withdraw)
    public View mWithdrawPanel;

    @BindView(R.id.offer_ongoing_panel)
    public View mOnGoingPanel;

    @BindView(R.id.my_app_panel)
    public View mMyAppPanel;

    @BindView(R.id.empty_view)
    public ImageView mEmptyView;

    @BindView(R.id.recyclerView)
    public RecyclerView mAdvertiserRecyclerView;

    @BindView(R.id.smart_refresh_layout)
    public RefreshLayout mRefreshLayout;

    @BindView(R.id.invite_friends)
    public ImageView mInviteIcon;

    /**
     * The my-app observer indexes this array directly up to index 3, so it relies on all four
     * views being bound.
     */
    @BindViews({R.id.my_app_1, R.id.my_app_2, R.id.my_app_3, R.id.my_app_4})
    public View mMyAppViews[];

    public SdkManager sdkManager;
    /**
     * Created in initView; the advertiser observer checks it for null before passing it a list.
     */
    public OfferCardAdapter offerAdapter;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_offerwall;
    }

    @Override
    public void initView(View view) {
        setupAvatar();
        // Gives the ticker a digit character list, so balance changes animate digit by digit.
        mTicketAmount.setCharacterLists(TickerUtils.provideNumberList());

        mWithdrawPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                AppContextHolder.getInstance().navigateTo(R.id.menu_withdraw);
            }
        });

        offerAdapter = new OfferCardAdapter(getActivity());
        mAdvertiserRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdvertiserRecyclerView.setAdapter(offerAdapter);

        // The header moves 0.3 of the finger's drag distance, which makes the pull stiffer.
        mRefreshLayout.setDragRate(0.3f);
        // Both gestures send the same request and differ only in the last argument, which is true
        // for load-more. Neither listener ends its gesture; that waits for the advertiser LiveData
        // to emit.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                SdkManager.getInstance().refreshAdvertisers(getContext(), 2, false);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                SdkManager.getInstance().refreshAdvertisers(getContext(), 2, true);
            }
        });
        updateInviteIcon();
    }

    @Override
    public void initData() {
        sdkManager = SdkManager.getInstance();

        // Observers are bound to getViewLifecycleOwner, so they are removed when the fragment's
        // view is destroyed.
        sdkManager.getAdvertiserLiveData().observe(getViewLifecycleOwner(), new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                // Both indicators are stopped on every emission, including null or empty ones, so
                // a failed or empty load does not leave a spinner running.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                if (mRefreshLayout.isLoading()) {
                    mRefreshLayout.finishLoadMore();
                }
                if (advertisers != null && advertisers.size() > 0) {
                    if (mEmptyView.getVisibility() == View.VISIBLE) {
                        mEmptyView.setVisibility(View.GONE);
                    }
                    if (offerAdapter != null) {
                        offerAdapter.setAdvertisers(advertisers);
                    }
                } else {
                    // An empty or null result shows the empty image only when the adapter holds
                    // nothing, so an empty load-more page keeps the current list on screen; the
                    // adapter is not cleared here.
                    if (mAdvertiserRecyclerView.getAdapter().getItemCount() == 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        sdkManager.getMyAppLiveData().observe(getViewLifecycleOwner(), new Observer<List<MyAppItem>>() {
            @Override
            public void onChanged(List<MyAppItem> myAppItems) {
                // A null or empty list changes nothing, so the panels stay as the last non-empty
                // emission left them.
                if (myAppItems != null && myAppItems.size() > 0) {
                    mDrawPanel.setBackgroundResource(R.drawable.ic_offer_draw_bg);
                    mOnGoingPanel.setVisibility(View.VISIBLE);
                    mMyAppPanel.setVisibility(View.VISIBLE);
                    // All slots are hidden first, so a slot filled by an earlier, longer list does
                    // not stay on screen.
                    for (View view : mMyAppViews) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    // The first three slots show single apps, the fourth one the summed reward
                    int maxCount = Math.min(myAppItems.size(), 3);
                    // With five items, slots 0 to 2 show items 0 to 2; with one item, only slot 0
                    // and the summary slot become visible.
                    for (int i = 0; i < maxCount; i ++) {
                        mMyAppViews[i].setVisibility(View.VISIBLE);
                        ImageView myIconImageView = mMyAppViews[i].findViewById(R.id.my_app_icon);
                        ImageView iconTipsImageView = mMyAppViews[i].findViewById(R.id.my_app_icon_tips);
                        MyAppItem app = myAppItems.get(i);
                        Glide.with(getContext()).load(app.getAdvertiser().getIconUrl())
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dp2px(getContext(), 8.0f)))).placeholder(R.drawable.offer_wall_default_icon).into(myIconImageView);
                        if (app.isRewarded()) {
                            iconTipsImageView.setVisibility(View.VISIBLE);
                        } else {
                            iconTipsImageView.setVisibility(View.INVISIBLE);
                        }

                        mMyAppViews[i].findViewById(R.id.my_app_reward_bg).setVisibility(View.VISIBLE);
                        TextView tv = mMyAppViews[i].findViewById(R.id.my_app_reward_amount);
                        int reward = app.getAdvertiser().getTotalAssetAmount();
                        // Rewards up to 9999 show as whole numbers. Larger ones are divided by
                        // 1000 and get a k suffix, so 12500 shows as formatFloat(12.5) followed by
                        // k.
                        if (reward <= 9999) {
                            tv.setText("+ " + NumberFormatter.formatInt(reward));
                        } else {
                            tv.setText("+ " + NumberFormatter.formatFloat(reward * 1.0f / 1000) + "k");
                        }

                        // app is a new local on each pass, so each listener opens its own
                        // advertiser. A rewarded app is also marked opened in SdkManager after its
                        // details screen starts.
                        mMyAppViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                OfferWallTracker.trackOfferClick(getContext(), app.getAdvertiser().getName());
                                OfferWallDetailsActivity.start(getContext(), app.getAdvertiser());
                                if (app.isRewarded()) {
                                    sdkManager.markAdvertiserOpened(app.getAdvertiser());
                                }
                            }
                        });
                    }

                    mMyAppViews[3].setVisibility(View.VISIBLE);
                    // The total adds up every item in the list, not only the three shown. With
                    // items of 500, 800, 1200 and 9000 it is 11500, shown as formatFloat(11.5)
                    // plus k.
                    int amount = 0;
                    for (MyAppItem app : myAppItems) {
                        amount += app.getAdvertiser().getTotalAssetAmount();
                    }
                    TextView tv = mMyAppViews[3].findViewById(R.id.my_app_reward_amount);
                    if (amount <= 9999) {
                        tv.setText("+ " + NumberFormatter.formatInt(amount));
                    } else {
                        tv.setText("+ " + NumberFormatter.formatFloat(amount * 1.0f / 1000) + "k");
                    }

                    mMyAppViews[3].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            OfferWallPrefs.setOngoingVisible(getContext(), true);
                            OfferWallOngoingActivity.start(getContext());
                        }
                    });
                }
            }
        });

        PriraToManager.getInstance().getAssetStockLiveData().observe(getViewLifecycleOwner(), new Observer<List<NormalAssetStock>>() {
            @Override
            public void onChanged(List<NormalAssetStock> assetStocks) {
                // Only an entry named ticket feeds the balance. Its amount is cast to int,
                // dropping any fraction, and if several entries share that name the last one wins.
                // An empty list leaves the ticker unchanged.
                if (assetStocks != null && assetStocks.size() > 0) {
                    for (NormalAssetStock assetStock : assetStocks) {
                        if (assetStock.getAssetName().equals("ticket")) {
                            mTicketAmount.setText(NumberFormatter.formatInt((int)assetStock.getAssetAmount()));
                        }
                    }
                }
            }
        });

        // The Boolean itself is ignored; every login change reruns setupAvatar.
        LoginState.getInstance().getLoginLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                setupAvatar();
            }
        });

    }

    /**
     * Rounds the avatar by half the title avatar dimension, which makes a square image of that
     * size a circle. With an empty URL the view keeps its current image. The click listener is set
     * again on every call and replaces the previous one.
     */
    public final void setupAvatar() {
        String url = AccountUtils.getAvatarUrl(getContext());
        if (!TextUtils.isEmpty(url)) {
            int roundRadius = (int) getResources().getDimension(R.dimen.common_title_avatar_size) / 2;
            Glide.with(getContext()).load(url).apply(RequestOptions.bitmapTransform(new RoundedCorners(roundRadius)))
                    .placeholder(R.drawable.ic_visitor_icon).into(mAvatarIcon);
        }
        mAvatarIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                AppContextHolder.getInstance().openProfile();
            }
        });
    }

    // Shows the invite entry only when invite rewards are enabled and the threshold is reached
    public final void updateInviteIcon() {
        // Once the icon is visible nothing is redone, so the listener, the animation and the show
        // report happen only on the call that makes it visible.
        if (mInviteIcon.getVisibility() == View.VISIBLE) {
            return;
        }

        // The icon is hidden with GONE when rewards are off or the stored threshold amount is
        // below the configured threshold.
        if (!InviteHelper.isRewardEnabled(getContext()) || InviteSettings.INSTANCE.getThresholdAmount(getContext()) < RewardConfig.getInstance().getThreshold(getContext())) {
            mInviteIcon.setVisibility(View.GONE);
        } else {
            // Until the invite dialog has been shown, the method returns without touching
            // visibility, listener or animation, so the icon keeps its state and a later call
            // tries again.
            if (InviteSettings.INSTANCE.hasInviteDialogShown(getContext())) {
                mInviteIcon.setVisibility(View.VISIBLE);
            } else {
                return;
            }
            mInviteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    InviteActivity.start(getContext());
                    EventReport.reportInviteEntranceClick(getContext(), "icon");
                }
            });
            Animation animation = AnimationFactory.createAnimation(6);
            mInviteIcon.startAnimation(animation);

            EventReport.reportInviteEntranceShow(getContext(), "icon");
        }
    }

    /**
     * Fires on fragment show and hide transactions; only the change to shown refreshes app state
     * and checks the invite icon again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            AppContextHolder.getInstance().refresh();
            updateInviteIcon();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only when the user-visible hint is set. Any Exception or Error from it
        // is printed and swallowed, so updateInviteIcon below still runs.
        try {
            if (getUserVisibleHint()) {
                AppContextHolder.getInstance().refresh();
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        updateInviteIcon();
    }
}
