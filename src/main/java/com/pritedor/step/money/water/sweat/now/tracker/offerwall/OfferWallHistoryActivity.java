/*
 * Shows a paged history of offer-wall tickets with pull-to-refresh and load-more. onCreate creates
 * the view model and builds the views, whose refresh and load-more gestures call viewModel.refresh
 * and loadMore, then observes the view model's offer LiveData. Each emission stops any running
 * refresh or load animation and hands the list to the adapter. The back and earn-more buttons
 * leave the page.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.offerwall.adapter.TicketRecordAdapter;
import app.track.ClickTracker;
import app.viewmodel.OfferWallViewModel;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class OfferWallHistoryActivity extends BaseActivity {
    public RefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public View earnMoreView;

    public OfferWallViewModel viewModel;
    public TicketRecordAdapter adapter;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this page from a context that is not an activity,
     * such as the application.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OfferWallHistoryActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The observer is bound to this activity's lifecycle, so updates stop once it is destroyed.
     * One emission ends both spinners, since it does not say whether a refresh or a load-more
     * produced it.
     */
    public final void observeOffers() {
        viewModel.getOffersLiveData().observe(this, new Observer<List<MetaOffer>>() {
            @Override
            public void onChanged(List<MetaOffer> metaOffers) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                // The adapter gets whatever list the view model emits, so after loadMore that list
                // is all the page shows.
                adapter.setTickets(metaOffers);
            }
        });
    }

    /**
     * Requires viewModel to be set, because autoRefresh leads to onRefresh and so to
     * viewModel.refresh; for this reason init runs first in onCreate.
     */
    public final void initViews() {
        backButton = findViewById(R.id.offer_wall_history_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        earnMoreView = findViewById(R.id.history_earn_more);
        earnMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // Opens the home screen with "offer_wall" as the fragment name and closes this
                // page.
                HomeActivity.startHomeWithFragment(getApplicationContext(), "offer_wall");
                finish();
            }
        });
        refreshLayout = findViewById(R.id.smart_refresh_layout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                viewModel.refresh(OfferWallHistoryActivity.this);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                viewModel.loadMore(OfferWallHistoryActivity.this);
            }
        });
        // Starts the first load at once, so the list fills without a pull; results that arrive
        // before observeOffers runs still reach it, because LiveData hands its latest value to a
        // new observer.
        refreshLayout.autoRefresh();
        recyclerView = findViewById(R.id.offer_wall_history_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TicketRecordAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    public final void init() {
        // Creates the view model only when none is set, so a second call keeps the existing one.
        if (viewModel == null) {
            viewModel = OfferWallViewModel.create();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.offer_wall_activity_history);
        init();
        initViews();
        observeOffers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
