/*
 * Shows offer-wall advertisers in two tabs, each with its own pull-to-refresh list and adapter:
 * status 1 (not started) and status 3 (ongoing). Refresh and load-more gestures call
 * SdkManager.loadAdvertisers. Results come back through LiveData observers that stop the spinners,
 * fill the adapter and toggle a loading tip and an empty tip that both tabs share. initTabSelected
 * is the shared state that decides which list is visible and which list controls the empty tip. A
 * repository listener, added in onCreate and removed in onDestroy, reloads a list when the SDK
 * reports an install, reward or completion.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.withdraw.OfferwallAdapter;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.executor.ExecutorProvider;
import bs.guide.GuideHelper;
import app.login.GoogleLoginHelper;
import app.navigation.OfferNavigator;
import app.offerwall.OfferWallRepository;
import app.offerwall.SdkManager;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import ui.widget.ToastHelper;
import app.offerwall.track.OfferWallTracker;
import app.util.WithdrawRequester;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.third.guideview.GuideBuilder;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw page that use Meta offer wall SDK
 */
public class WithdrawOfferwallActivity extends BaseActivity {

    @BindView(R.id.init)
    public TextView mInit;
    @BindView(R.id.ongoing)
    public TextView mOngoing;
    @BindView(R.id.scroll_layout)
    public ImageView mTabIndicator;
    @BindView(R.id.smart_refresh_layout_ongoing)
    public RefreshLayout mOngoingRefresh;
    @BindView(R.id.recyclerView_ongoing)
    public RecyclerView mOngoingRecyclerView;

    @BindView(R.id.smart_refresh_layout_init)
    public RefreshLayout mInitRefresh;
    @BindView(R.id.recyclerView_init)
    public RecyclerView mInitRecyclerView;

    @BindView(R.id.offerwall_loading)
    public View mLoadingTips;
    @BindView(R.id.offerwall_empty)
    public View mEmptyTips;
    @BindView(R.id.countdown)
    public TextView countdown;

    @BindView(R.id.timeout)
    public View mTimeout;
    @BindView(R.id.do_task)
    public TextView mDoTask;
    @BindView(R.id.withdraw_guide)
    public ImageView mWithdrawGuide;

    /**
     * Both adapters are created in initViews and filled only by the observers in observeViewModel.
     */
    public OfferwallAdapter ongoingAdapter;
    public OfferwallAdapter initAdapter;
    /**
     * Store the selected state of the current tab
     */
    public boolean initTabSelected = true;

    /**
     * Set once in init() to the SdkManager singleton; every load and all three observed LiveData
     * come from it.
     */
    public SdkManager viewModel;
    /**
     * Built in initViews and started on mWithdrawGuide by showTaskCompletedTips.
     */
    public ScaleAnimation pulseAnimation;
    /**
     * Set from the intent in onCreate and onNewIntent and read in onResume, where any non-empty
     * value switches to the ongoing tab whatever it says.
     */
    public String pendingTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_offerwall);
        // Must run before initViews, whose refresh listeners and autoRefresh call viewModel.
        init();
        // A fresh start with the "tab" extra (startWithTab) opens that tab as onNewIntent does.
        pendingTab = getIntent().getStringExtra("tab");
        // initViews comes before observeViewModel because the observers write to the adapters and
        // bound views that initViews creates.
        initViews();
        observeViewModel();
        // The listener is an anonymous object holding this activity, so this registration is
        // paired with the removal in onDestroy.
        OfferWallRepository.getInstance().addListener(offerwallListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OfferWallRepository.getInstance().removeListener(offerwallListener);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawOfferwallActivity.class);
        // NEW_TASK lets callers pass a non-activity context such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startWithTab(Context context, String tab) {
        Intent intent = new Intent(context, WithdrawOfferwallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("tab", tab);
        context.startActivity(intent);
    }
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces any unconsumed value; onResume, which follows onNewIntent, applies it.
        pendingTab = intent.getStringExtra("tab");
    }

    public final void init() {
        // SDK View Model
        viewModel = SdkManager.getInstance();
    }

    /**
     * Branches on the stored guide status. While it is set, the user is sent to the not-started
     * tab and either shown a one-time guide or a toast. Once it is cleared, a "free" withdraw is
     * requested, and the activity finishes when its callback's click fires.
     */
    public final void doTask() {
        if (LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(getApplicationContext())) {
            EventReport.reportWithdraw1PopupPageClick(getApplicationContext(), 0);
            // Unlike the tab click in onViewClicked, this switch does not call autoRefresh on the
            // not-started list.
            if (initTabSelected == false) {
                initTabSelected = true;
                mInit.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_selected));
                mOngoing.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_unselected));
                if (mEmptyTips.getVisibility() == View.VISIBLE) {
                    mEmptyTips.setVisibility(View.GONE);
                }
                animateTabIndicator(mOngoing.getX(), mInit.getX());
                ((SmartRefreshLayout) mInitRefresh).setVisibility(View.VISIBLE);
                ((SmartRefreshLayout) mOngoingRefresh).setVisibility(View.GONE);
            }

            if (mInitRecyclerView != null && LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuide(getApplicationContext())) {
                // The flag is cleared before the guide is shown, so the guide appears only once
                // even if it is never dismissed.
                LuckyHealthPrefs.INSTANCE.setShowGoToTaskGuide(getApplicationContext(), false);

                GuideHelper.showGuide(this, mInitRecyclerView,
                    new GuideBuilder.OnShowListener() {
                        @Override
                        public void onShow() {

                        }
                    }, new GuideBuilder.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Dismissing the guide opens the advertiser at position 0 of the
                            // not-started adapter.
                            OfferNavigator.openAdvertiser(AppContextHolder.getContext(), initAdapter.getAdvertiser(0));
                        }
                    });
            } else {
                ToastHelper.getInstance().showToast(Toast.makeText(getApplicationContext(), R.string.do_task_toast, Toast.LENGTH_SHORT));
            }
        } else {
            EventReport.reportWithdraw1PopupPageClick(getApplicationContext(), 1);
            Logger.d(TAG, "do withdraw mission");
            // The click listener passed here is the only place this branch closes the activity.
            WithdrawRequester.request(this, "free", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    finish();
                }
            });
        }
    }

    /**
     * Delegates to SdkManager.reload; the tab gestures use loadAdvertisers instead.
     */
    public void refreshData() {
        viewModel.reload();
    }

    /**
     * All observers are bound to this activity's lifecycle. Both list observers share mLoadingTips
     * and mEmptyTips; the empty tip follows the list of the selected tab.
     */
    public final void observeViewModel() {
        viewModel.getInitAdvertisers().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                // One LiveData serves both refresh and load-more, so each delivery ends whichever
                // spinner is active on that tab.
                if (mInitRefresh.isRefreshing()) {
                    mInitRefresh.finishRefresh();
                }
                if (mInitRefresh.isLoading()) {
                    mInitRefresh.finishLoadMore();
                }
                // The first delivery from either list hides the loading tip shown in initViews.
                if (mLoadingTips.getVisibility() == View.VISIBLE) {
                    mLoadingTips.setVisibility(View.GONE);
                }
                // The adapter gets the list as delivered, including null.
                initAdapter.setAdvertisers(advertisers);
                // Only the list of the tab on screen shows or hides the shared empty tip.
                if (advertisers == null || advertisers.size() <= 0) {
                    if (initTabSelected) {
                        mEmptyTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For example, with the not-started tab selected and an empty list, the tip
                    // shows. switchToOngoingTab hides it, and a later empty ongoing list shows it
                    // again.
                    if (initTabSelected && mEmptyTips.getVisibility() == View.VISIBLE) {
                        mEmptyTips.setVisibility(View.GONE);
                    }
                }
            }
        });

        viewModel.getOngoingAdvertisers().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                if (mOngoingRefresh.isRefreshing()) {
                    mOngoingRefresh.finishRefresh();
                }
                if (mOngoingRefresh.isLoading()) {
                    mOngoingRefresh.finishLoadMore();
                }
                if (mLoadingTips.getVisibility() == View.VISIBLE) {
                    mLoadingTips.setVisibility(View.GONE);
                }
                ongoingAdapter.setAdvertisers(advertisers);
                if (advertisers == null || advertisers.size() <= 0) {
                    if (!initTabSelected) {
                        mEmptyTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!initTabSelected && mEmptyTips.getVisibility() == View.VISIBLE) {
                        mEmptyTips.setVisibility(View.GONE);
                    }
                    // Only non-empty ongoing lists are passed on for a status sync.
                    syncAdvertiserStatus(advertisers);
                }
            }
        });

        viewModel.getTaskCompleted().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isTaskCompleted) {
                // The check runs only on a true value; a false value leaves the current tip as it
                // is.
                if (isTaskCompleted) {
                    showTaskCompletedTips();
                }
            }
        });
    }


    public final void initViews() {
        // View binding
        ButterKnife.bind(this);

        //return button event processing
        findViewById(R.id.withdraw_offerwall_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                finish();
            }
        });

        // The countdown row appears only when the config countdown already holds a non-empty value
        // at this point and the guide status is set. The observer then keeps the text current.
        if (!TextUtils.isEmpty(ConfigViewModel.getInstance().getCountdown().getValue()) && LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(getApplicationContext())) {
            mTimeout.setVisibility(View.VISIBLE);
            ConfigViewModel.getInstance().getCountdown().observe(this, new Observer<String>() {
                @Override
                public void onChanged(String time) {
                    countdown.setText(time);
                }
            });
        } else {
            mTimeout.setVisibility(View.GONE);
        }

        mDoTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                doTask();
            }
        });

        // status 1: not yet started offers
        mInitRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The third argument is false for a pull-to-refresh and true only from load-more.
                viewModel.loadAdvertisers(getApplicationContext(), 1, false);
            }
        });
        mInitRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadAdvertisers(getApplicationContext(), 1, true);
            }
        });
        // autoRefresh fires the refresh listener above, so the first status-1 load starts here.
        // The ongoing tab loads when it is first shown.
        mInitRefresh.autoRefresh();

        // Stays visible until either list observer gets its first delivery.
        mLoadingTips.setVisibility(View.VISIBLE);

        initAdapter = new OfferwallAdapter(this);
        mInitRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mInitRecyclerView.setAdapter(initAdapter);

        // status 3: ongoing offers
        mOngoingRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadAdvertisers(getApplicationContext(), 3, false);
            }
        });
        mOngoingRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadAdvertisers(getApplicationContext(), 3, true);
            }
        });

        ongoingAdapter = new OfferwallAdapter(this);
        mOngoingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mOngoingRecyclerView.setAdapter(ongoingAdapter);

        // Scales between 90% and 110% around the view's centre for 500 ms each way, reversing
        // forever: one full pulse every 1000 ms.
        pulseAnimation = new ScaleAnimation(0.9f, 1.1f,
            0.9f, 1.1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        pulseAnimation.setDuration(500);
        pulseAnimation.setRepeatCount(Animation.INFINITE);
        pulseAnimation.setRepeatMode(Animation.REVERSE);
        pulseAnimation.setFillAfter(true);

        // With the guide status cleared, the completed look is shown at once. Otherwise the tip
        // text, icon and button are reset to the not-done state.
        if (!LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(getApplicationContext())) {
            showTaskCompletedTips();
        } else {
            TextView taskTips = findViewById(R.id.do_task_tips);
            taskTips.setText(R.string.withdraw_activity_task);
            mWithdrawGuide.setVisibility(View.GONE);
            mDoTask.setSelected(false);
            mDoTask.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_unselected));
        }
    }

    /**
     * Refresh the data of the current tab
     */
    public final void refreshCurrentTab() {
        // autoRefresh fires the listener of the visible tab, which loads status 1 or status 3.
        if (initTabSelected) {
            mInitRefresh.autoRefresh();
        } else {
            mOngoingRefresh.autoRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also forwarded to GoogleLoginHelper.
        GoogleLoginHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * meta offer wall observer
     */
    public MetaOfferWallManager.OfferWallStatusChangeListener offerwallListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            if (advertiser != null) {
                // Besides reloading status 1, this sets a flag that onResume reads to move to the
                // ongoing tab.
                OfferWallTracker.reportInstalled(getApplicationContext(), advertiser.getName());
                LuckyHealthPrefs.INSTANCE.setApkHasInstalled(getApplicationContext(), true);
                viewModel.loadAdvertisers(getApplicationContext(), 1, false);
            }
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null) {
                // Rewards and completions only change ongoing offers, so only status 3 is
                // reloaded.
                viewModel.loadAdvertisers(getApplicationContext(), 3, false);
            }
        }

        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null) {
                OfferWallTracker.reportOfferComplete(getApplicationContext(), advertiser.getName(), offer.getId());
                viewModel.loadAdvertisers(getApplicationContext(), 3, false);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        EventReport.reportNewBiePageShow(getApplicationContext());

        // The visible tab refreshes on every resume. A switch below then also refreshes the
        // ongoing list through switchToOngoingTab.
        refreshCurrentTab();
        // The flag is set by onAdvertiserInstalled and cleared here once applied.
        if (LuckyHealthPrefs.INSTANCE.isApkHasInstalled(getApplicationContext())) {
            switchToOngoingTab();
            LuckyHealthPrefs.INSTANCE.setApkHasInstalled(getApplicationContext(), false);
        }

        if (!TextUtils.isEmpty(pendingTab)) {
            switchToOngoingTab();
            // Cleared once used, so later resumes keep the tab the user chose.
            pendingTab = null;
        }
    }

    @OnClick({R.id.init, R.id.ongoing})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.init:
                // Mirrors switchToOngoingTab with the directions swapped; clicking the tab that is
                // already selected does nothing.
                if (initTabSelected == false) {
                    initTabSelected = true;
                    mInit.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_selected));
                    mOngoing.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_unselected));
                    if (mEmptyTips.getVisibility() == View.VISIBLE) {
                        mEmptyTips.setVisibility(View.GONE);
                    }
                    animateTabIndicator(mOngoing.getX(), mInit.getX());
                    mInitRefresh.autoRefresh();
                    ((SmartRefreshLayout) mInitRefresh).setVisibility(View.VISIBLE);
                    ((SmartRefreshLayout) mOngoingRefresh).setVisibility(View.GONE);
                }
                break;
            case R.id.ongoing:
                switchToOngoingTab();
                break;
        }
    }

    /**
     * Slides the tab indicator from one tab's position to the other's.
     */
    public final void animateTabIndicator(float fromX, float toX) {
        // ABSOLUTE values are pixel offsets from the indicator's own layout position, so the tabs'
        // x positions serve directly as offsets. The y offset goes from the init tab's y to the
        // ongoing tab's y.
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, fromX,
            Animation.ABSOLUTE, toX, Animation.ABSOLUTE, mInit.getY(), Animation.ABSOLUTE, mOngoing.getY());
        mTranslateAnimation.setRepeatCount(0);
        mTranslateAnimation.setDuration(300);
        // The animation does not move the view's layout, so fillAfter is what keeps the indicator
        // under the chosen tab.
        mTranslateAnimation.setFillAfter(true);
        mTabIndicator.startAnimation(mTranslateAnimation);
    }

    public final void showTaskCompletedTips() {
        mWithdrawGuide.setVisibility(View.VISIBLE);
        mWithdrawGuide.startAnimation(pulseAnimation);
        mDoTask.setSelected(true);
        mDoTask.setTextColor(getResources().getColor(R.color.common_text_white));
        String text = getString(R.string.withdraw_activity_task_ok);
        TextView taskTips = findViewById(R.id.do_task_tips);
        // The ImageGetter ignores the source and returns the same icon for every img tag in the
        // string.
        taskTips.setText(Html.fromHtml(text, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                int icon = R.drawable.withdraw_act_ok;
                Drawable drawable = getResources().getDrawable(icon);
                float height = getResources().getDimension(R.dimen.withdraw_act_tip_icon_height);
                float width = getResources().getDimension(R.dimen.withdraw_act_tip_icon_width);
                // Without bounds the drawable would draw at zero size. The int casts truncate, so
                // a width of 20.6 px becomes 20.
                drawable.setBounds(0, 0, (int)(width), (int)height);
                return drawable;
            }
        }, null));
    }

    public final void syncAdvertiserStatus(List<MetaAdvertiser> advertisers) {
        // The snapshot is taken on the calling thread, so the background task iterates its own
        // list.
        final List<MetaAdvertiser> advertisersCopy = new ArrayList<>(advertisers);
        ExecutorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MetaOfferWallManager.getInstance().updateAdvertiserStatus(getApplicationContext(), advertisersCopy);
            }
        });
    }

    /**
     * Does nothing when the ongoing tab is already selected. Otherwise it updates the colours,
     * hides the shared empty tip, slides the indicator, refreshes the ongoing list and swaps which
     * refresh layout is visible.
     */
    public final void switchToOngoingTab() {
        if (initTabSelected == true) {
            initTabSelected = false;
            mOngoing.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_selected));
            mInit.setTextColor(getResources().getColor(R.color.withdraw_newbie_tab_unselected));
            if (mEmptyTips.getVisibility() == View.VISIBLE) {
                mEmptyTips.setVisibility(View.GONE);
            }
            animateTabIndicator(mInit.getX(), mOngoing.getX());
            mOngoingRefresh.autoRefresh();
            ((SmartRefreshLayout) mInitRefresh).setVisibility(View.GONE);
            ((SmartRefreshLayout) mOngoingRefresh).setVisibility(View.VISIBLE);
        }
    }
}
