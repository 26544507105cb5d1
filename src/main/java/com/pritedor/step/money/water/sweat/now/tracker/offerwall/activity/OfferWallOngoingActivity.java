/*
 * Shows the SDK manager's advertiser list, sorted by status, active offer, priority and offer
 * completion time, and then writes that displayed order back to the offer wall manager on a
 * background executor. onCreate calls init, which registers the observer, before bindViews creates
 * the views and adapter. LiveData delivers values to an observer only once the lifecycle has
 * reached STARTED, so the first callback comes after bindViews has run. After the first onResume,
 * each later resume asks SdkManager to refresh, and new lists come back through the same observer.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.offerwall.adapter.OfferWallAdapter;

import lib.offerwall.AdvertiserItem;
import app.offerwall.SdkManager;
import app.track.ClickTracker;
import app.executor.ExecutorProvider;
import lib.cache.OfferCacheManager;
import lib.cache.OfferCacheManager.OfferCacheEntry;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallHistoryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class OfferWallOngoingActivity extends BaseActivity {

    private ImageView backButton;
    private TextView historyButton;
    private ImageView emptyView;
    private RecyclerView recyclerView;
    private OfferWallAdapter adapter;

    private boolean resumed;
    private SdkManager sdkManager;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context, such as
     * the application context used elsewhere in this file.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, OfferWallOngoingActivity.class);
        starter.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * The observer is registered before the views exist, so its callback guards against a null
     * adapter.
     */
    private void init() {
        sdkManager = SdkManager.getInstance();
        observeOffers();
    }

    /**
     * compare by complete time of the install offer, latest first
     */
    private int compareByInstallTime(MetaAdvertiser o1, MetaAdvertiser o2) {
        // Despite the method name, it compares getCompleteTime of each install offer. For times
        // 100 and 200, -Long.compare(100, 200) is 1, so the advertiser with 200 sorts first.
        MetaOffer installOffer1 = o1.getInstallOffer();
        MetaOffer installOffer2 = o2.getInstallOffer();
        if (installOffer1 != null && installOffer2 != null) {
            return -Long.compare(installOffer1.getCompleteTime(), installOffer2.getCompleteTime());
        }
        // An advertiser without an install offer goes after one with it; two without are equal.
        return Boolean.compare(installOffer1 == null, installOffer2 == null);
    }

    /**
     * get advertiser status order
     */
    private int statusOrder(MetaAdvertiser advertiser) {
        // Statuses other than "finished" and "ongoing" map to 0. The ascending sort places them
        // first.
        switch (advertiser.getStatus()) {
            case "finished":
                return 2;
            case "ongoing":
                return 1;
            default:
                return 0;
        }
    }

    private void bindViews() {
        backButton = findViewById(R.id.offer_wall_task_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });

        historyButton = findViewById(R.id.offer_wall_history);
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                OfferWallHistoryActivity.start(getApplicationContext());
            }
        });

        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new OfferWallAdapter(this);
        adapter.setHasFinishItem(true);
        // A LinearLayoutManager with no orientation argument lays out rows vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
    }

    private void observeOffers() {
        sdkManager.getAdvertisers().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> apps) {
                // A null or empty update shows the empty view only when the adapter holds no rows.
                // Otherwise the rows already shown stay on screen.
                if (apps != null && apps.size() > 0) {
                    if (emptyView.getVisibility() == View.VISIBLE) {
                        emptyView.setVisibility(View.GONE);
                    }
                    if (adapter != null) {
                        showAdvertisers(apps);
                    }
                } else {
                    // recyclerView.getAdapter() returns the adapter set in bindViews, so this
                    // reads the current row count.
                    if (recyclerView.getAdapter().getItemCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    private void showAdvertisers(List<MetaAdvertiser> advertisers) {
        if (advertisers == null || advertisers.size() <= 0) {
            return;
        }
        List<AdvertiserItem> items = new ArrayList<>();
        for (MetaAdvertiser advertiser : advertisers) {
            AdvertiserItem item = new AdvertiserItem(advertiser);
            // The cache map is keyed by advertiser id, and getId is boxed to Long for the lookup.
            // An advertiser with no entry keeps the item's default install time.
            HashMap<Long, OfferCacheEntry> offerCache = OfferCacheManager.getInstance().getEntries();
            if (offerCache != null) {
                OfferCacheEntry cacheEntry = offerCache.get(advertiser.getId());
                if (cacheEntry != null) {
                    item.setInstallTime(cacheEntry.getInstallTime());
                }
            }
            items.add(item);
        }
        // Collections.sort is stable, so items that compare as 0 keep their incoming order.
        Collections.sort(items, new Comparator<AdvertiserItem>() {
            @Override
            public int compare(AdvertiserItem o1, AdvertiserItem o2) {
                int statusOrder1 = statusOrder(o1.getAdvertiser());
                int statusOrder2 = statusOrder(o2.getAdvertiser());

                // The branch is chosen by raw status string equality, while the else branch uses
                // statusOrder. Two different unknown statuses both map to 0, so Integer.compare
                // returns 0 and they keep their order.
                if (o1.getAdvertiser().getStatus().equals(o2.getAdvertiser().getStatus())) {
                    // all finished, sort by install time
                    if (o1.getAdvertiser().isFinishedStatus()) {
                        return compareByInstallTime(o1.getAdvertiser(), o2.getAdvertiser()); // sort by install time
                    } else {
                        // all not finished, active advertiser first
                        MetaOffer activeOffer1 = o1.getAdvertiser().getActiveOffer();
                        MetaOffer activeOffer2 = o2.getAdvertiser().getActiveOffer();
                        if (activeOffer1 != null && activeOffer2 != null) {
                            if (o1.getPriority() != o2.getPriority()) {
                                // This puts higher priority first. For o1 at priority 3 and o2 at
                                // priority 5, 5 - 3 = 2 is positive, so o2 sorts before o1.
                                return o2.getPriority() - o1.getPriority();
                            } else {
                                return compareByInstallTime(o1.getAdvertiser(), o2.getAdvertiser()); // sort by install time
                            }
                        } else if (activeOffer1 == null && activeOffer2 == null) {
                            return compareByInstallTime(o1.getAdvertiser(), o2.getAdvertiser()); // sort by install time
                        } else if (activeOffer1 != null) {
                            return -1;
                        } else {
                            return 1;
                        }
                    }
                } else {
                    // order by status: other first, then ongoing, then finished
                    return Integer.compare(statusOrder1, statusOrder2);
                }
            }
        });
        // The sorted items are unwrapped back to advertisers. The adapter and the status save both
        // use this order.
        List<MetaAdvertiser> displayedAdvertisers = new ArrayList<>();

        for (AdvertiserItem item : items) {
            displayedAdvertisers.add(item.getAdvertiser());
        }

        adapter.setAdvertisers(displayedAdvertisers);
        // The status save runs only after the adapter has received the new list, and only for
        // non-empty input, because of the early return above.
        saveAdvertiserStatus(displayedAdvertisers);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_fragment_apps_ongoing);
        init();
        bindViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first onResume follows onCreate, where the observer already receives the current
        // list, so no refresh is requested. Later resumes, for example after returning from the
        // history screen, call refreshAdvertisers with the arguments 3 and false.
        if (!resumed) {
            resumed = true;
            return; // no need to refresh for first time
        }
        if (resumed) {
            SdkManager.getInstance().refreshAdvertisers(getApplicationContext(), 3, false);
        }
    }

    private void saveAdvertiserStatus(final List<MetaAdvertiser> advertisers) {
        // A copy is handed to the executor, so the background call works on its own list object.
        final List<MetaAdvertiser> newAdvertisers = new ArrayList<>(advertisers);
        ExecutorProvider.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // This runs on the ExecutorProvider thread, not the main thread, with the
                // application context.
                MetaOfferWallManager.getInstance().updateAdvertiserStatus(getApplicationContext(), newAdvertisers);
            }
        });
    }
}
