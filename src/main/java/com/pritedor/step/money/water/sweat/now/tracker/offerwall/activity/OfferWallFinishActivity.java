/*
 * Lists the advertisers that SdkManager publishes as live data, sorted for display.
 * Pull-to-refresh calls requestAdvertisers and load-more calls loadMoreAdvertisers. Their results
 * arrive only through the live data observer, which stops both indicators, shows or hides the
 * empty view, and passes non-empty lists to sortAndShow(). sortAndShow() orders the advertisers,
 * gives them to the adapter and hands a copy to the SDK on a background executor. init() registers
 * the observer before initViews() assigns refreshLayout and emptyView. LiveData delivers only once
 * the activity is started, by which time those views exist.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import lib.offerwall.AdvertiserItem;
import app.offerwall.OfferWallRepository;
import app.offerwall.SdkManager;
import app.offerwall.adapter.OfferWallAdapter;
import app.track.ClickTracker;
import app.executor.ExecutorProvider;
import lib.cache.OfferCacheManager;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Lists advertisers from SdkManager's live data, ordered by status and offer state. SDK events and
 * every resume call refreshLayout.autoRefresh().
 */
public class OfferWallFinishActivity extends BaseActivity {

    public SdkManager sdkManager;
    public OfferWallAdapter finishedAdapter;
    public RecyclerView recyclerView;
    public RefreshLayout refreshLayout;

    public ImageView emptyView;
    public ImageView backButton;

    /**
     * Any event that names a non-null advertiser refreshes the whole list, whichever advertiser it
     * is. It is registered in onCreate after initViews(), because it uses refreshLayout.
     */
    public MetaOfferWallManager.OfferWallStatusChangeListener statusListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            if(advertiser != null) {
                refreshLayout.autoRefresh();
            }
        }

        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            if(advertiser != null) {
                refreshLayout.autoRefresh();
            }
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            if(advertiser != null) {
                refreshLayout.autoRefresh();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller that is not an activity, such as an application
     * context, start this screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, OfferWallFinishActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Must run before the observer can fire, because observeAdvertisers() reads sdkManager.
     */
    public final void init() {
        sdkManager = SdkManager.getInstance();
        observeAdvertisers();
    }

    // Newest completed install offer first; an advertiser without an install offer goes after one
    // with it, and two without are equal.
    public final int compareInstallOffers(MetaAdvertiser advertiser1, MetaAdvertiser advertiser2) {
        MetaOffer installOffer1 = advertiser1.getInstallOffer();
        MetaOffer installOffer2 = advertiser2.getInstallOffer();

        if (installOffer1 != null && installOffer2 != null) {
            // Negating the comparison puts the later complete time first. For example, times 100
            // and 200 give Long.compare = -1, negated to 1, so the advertiser completed at 200
            // sorts ahead.
            return -Long.compare(installOffer1.getCompleteTime(), installOffer2.getCompleteTime());
        }
        return Boolean.compare(installOffer1 == null, installOffer2 == null);
    }

    /**
     * Used with Integer.compare in ascending order, so any other status sorts first, then
     * "ongoing" (1), then "finished" (2).
     */
    public final int statusPriority(MetaAdvertiser advertiser) {
        String status = advertiser.getStatus();
        switch (status) {
            case "finished":
                return 2;
            case "ongoing":
                return 1;
            default:
                return 0;
        }
    }

    public final void observeAdvertisers() {
        sdkManager.getAdvertisersLiveData().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                // Stop the refresh and load-more indicators once data arrives.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (refreshLayout.isLoading()) {
                    refreshLayout.finishLoadMore();
                }
                // A null or empty list only shows the empty view. The adapter keeps whatever rows
                // it already had.
                if (advertisers != null && advertisers.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    if (finishedAdapter != null) {
                        sortAndShow(advertisers);
                    }
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public final void initViews() {
        backButton = findViewById(R.id.offer_wall_task_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        finishedAdapter = new OfferWallAdapter(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(finishedAdapter);

        refreshLayout = findViewById(R.id.smart_refresh_layout);
        // Neither listener touches the adapter. The new data comes back through the observer in
        // observeAdvertisers(), which also ends the indicator.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                sdkManager.requestAdvertisers(getApplicationContext());
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                sdkManager.loadMoreAdvertisers(getApplicationContext());
            }
        });

        emptyView = findViewById(R.id.empty_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_fragment_apps_finished);
        init();
        initViews();
        // Added after initViews(), since events call refreshLayout.autoRefresh(). It is removed in
        // onDestroy.
        OfferWallRepository.getInstance().addStatusListener(statusListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OfferWallRepository.getInstance().removeStatusListener(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This also runs on the first resume after onCreate, so the list is requested when the
        // screen opens as well as on each return to it.
        refreshLayout.autoRefresh();
    }

    public final void sortAndShow(List<MetaAdvertiser> advertisers) {
        if (advertisers != null && advertisers.size() > 0) {
            List<AdvertiserItem> list = new ArrayList<>();
            for (MetaAdvertiser advertiser : advertisers) {
                AdvertiserItem item = new AdvertiserItem(advertiser);
                // The cache is keyed by advertiser id. When an entry exists, its install time is
                // copied onto the item. Otherwise the item keeps its default.
                HashMap<Long, OfferCacheManager.OfferCacheEntry> entries = OfferCacheManager.getInstance().getEntries();
                if(entries != null) {
                    OfferCacheManager.OfferCacheEntry entry = entries.get(advertiser.getId());
                    if(entry != null) {
                        item.setInstallTime(entry.getInstallTime());
                    }
                }
                list.add(item);
            }

            Collections.sort(list, new Comparator<AdvertiserItem>() {
                @Override
                public int compare(AdvertiserItem item1, AdvertiserItem item2) {
                    // Same-status advertisers are ordered by offer state. Finished ones go by
                    // install offer only. For other statuses, an advertiser with an active offer
                    // comes before one without. When both have one, the higher item priority comes
                    // first, then install offer order decides. When neither has one, install offer
                    // order decides.
                    if(item1.getAdvertiser().getStatus().equals(item2.getAdvertiser().getStatus())) {
                        if(item1.getAdvertiser().isFinishedStatus()) {
                            return compareInstallOffers(item1.getAdvertiser(), item2.getAdvertiser());
                        }
                        MetaOffer activeOffer1 = item1.getAdvertiser().getActiveOffer();
                        MetaOffer activeOffer2 = item2.getAdvertiser().getActiveOffer();
                        if(activeOffer1 != null && activeOffer2 != null) {
                            if(item1.getPriority() != item2.getPriority()) {
                                // Descending by priority. For example, priorities 3 and 5 give 5 -
                                // 3 = 2, which is positive, so the priority-5 item comes first.
                                return item2.getPriority() - item1.getPriority();
                            }
                            return compareInstallOffers(item1.getAdvertiser(), item2.getAdvertiser());
                        } else {
                            if(activeOffer1 == null && activeOffer2 == null) {
                                return compareInstallOffers(item1.getAdvertiser(), item2.getAdvertiser());
                            } else if(activeOffer1 != null) {
                                // Only item1 has an active offer, so it sorts ahead.
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    } else {
                        // For example, "ongoing" against "finished" gives Integer.compare(1, 2) =
                        // -1, so the ongoing advertiser comes first.
                        return Integer.compare(statusPriority(item1.getAdvertiser()), statusPriority(item2.getAdvertiser()));
                    }
                }
            });

            List<MetaAdvertiser> sortedAdvertisers = new ArrayList<>();
            for (AdvertiserItem item : list) {
                sortedAdvertisers.add(item.getAdvertiser());
            }
            // The adapter and the saved status both receive the advertisers in this sorted order.
            finishedAdapter.setAdvertisers(sortedAdvertisers);
            saveAdvertiserStatus(sortedAdvertisers);
        }
    }

    public final void saveAdvertiserStatus(List<MetaAdvertiser> advertisers) {
        // The list is copied, not the advertisers in it, so later changes to the caller's list do
        // not reach the background task.
        List<MetaAdvertiser> copy = new ArrayList<>(advertisers);
        ExecutorProvider.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's thread, off the main thread, after sortAndShow() has
                // already returned.
                MetaOfferWallManager.getInstance().updateAdvertiserStatus(getApplicationContext(), copy);
            }
        });
    }
}
