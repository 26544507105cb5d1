/*
 * Shows the list of finished advertisers in a RecyclerView with pull-to-refresh and load-more.
 * onCreate first builds the views and listeners, then gets the ViewModel and observes its
 * advertiser list. Refresh and load-more gestures ask the ViewModel for data, and each list it
 * publishes goes to updateList, which closes the active gesture and redraws. Tapping a row routes
 * to that advertiser, and tapping the empty view starts a new refresh.
 */
package com.app.meta.sdk.ui.finishedapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import core.advertiser.AdvertiserRouter;
import core.finishedapps.FinishedAppsAdapter;
import core.finishedapps.FinishedAppsViewModel;
import app.track.ClickTracker;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.EmptyContentView;
import com.app.meta.sdk.ui.widget.TitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

/**
 * To show the finished(completed) advertisers
 */
public class FinishedAppsActivity extends BaseActivity {

    public FinishedAppsAdapter adapter;
    public RecyclerView recyclerView;

    public TitleView titleView;
    public EmptyContentView emptyContentView;
    public SmartRefreshLayout refreshLayout;

    /**
     * Assigned in observeData, which onCreate calls after initViews; the refresh listener reads
     * this field, so it relies on that assignment having happened before its callback fires.
     */
    public FinishedAppsViewModel viewModel;

    /**
     * Launches this screen with no extras; the screen fetches its own data through the ViewModel.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FinishedAppsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meta_sdk_activity_finished_apps);
        initViews();
        observeData();
    }

    public final void initViews() {
        titleView = findViewById(R.id.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        adapter = new FinishedAppsAdapter(this);
        adapter.setAdvertiserClickListener(new FinishedAppsAdapter.OnAdvertiserClickListener() {
            @Override
            public void onAdvertiserClick(MetaAdvertiser advertiser) {
                AdvertiserRouter.openAdvertiser(FinishedAppsActivity.this, advertiser);
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        emptyContentView = findViewById(R.id.empty_content_view);
        // Tapping the empty placeholder retries by running the same refresh gesture; refreshLayout
        // is assigned further down in this method, before any click can be handled.
        emptyContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                refreshLayout.autoRefresh();
            }
        });
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.refresh(FinishedAppsActivity.this);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadMore(FinishedAppsActivity.this);
            }

        });
        // Starts the first load by triggering the refresh gesture, which leads to onRefresh and
        // then viewModel.refresh.
        refreshLayout.autoRefresh();
    }

    public final void observeData() {
        viewModel = new ViewModelProvider(this).get(FinishedAppsViewModel.class);
        // The observer is bound to this activity's lifecycle, so lists are delivered only while
        // the activity is active.
        viewModel.getAdvertiserList().observe(this, list -> updateList(list));
    }

    /**
     * The running gesture is finished first, so the spinner stops even when the list has not
     * changed. The adapter then takes the new list and redraws fully, and the empty view shows
     * only when the adapter reports zero items.
     */
    private void updateList(List advertiserList) {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh();
        }
        if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore();
        }
        adapter.setAdvertiserList(advertiserList);
        adapter.notifyDataSetChanged();
        emptyContentView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
