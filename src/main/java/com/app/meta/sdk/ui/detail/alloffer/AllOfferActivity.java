/*
 * Lists the offers of one advertiser, received in the launch intent, and keeps the list current.
 * Offer actions from the adapter, offer-wall status callbacks and every return to the screen after
 * the first all lead to refreshOfferStatus. That method asks the activity-scoped
 * TaskDetailViewModel to reload the advertiser, and the view model's advertiser LiveData then
 * pushes the new data into the adapter. A count of expected refreshes, raised before each trigger
 * and lowered when each refresh starts, works with the view model's pending-request flag to decide
 * when the loading dialog may close.
 */
package com.app.meta.sdk.ui.detail.alloffer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import internal.alloffer.AllOfferAdapter;
import app.taskdetail.TaskDetailViewModel;
import app.track.ClickTracker;
import app.util.Logger;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.base.BaseActivity;
import com.app.meta.sdk.ui.widget.TitleView;

import java.util.concurrent.atomic.AtomicInteger;

public class AllOfferActivity extends BaseActivity {
    // Refreshes still expected; the loading dialog is only dismissed once this drops to zero
    private AtomicInteger pendingRefreshCount = new AtomicInteger();
    /**
     * Lets onResume skip the refresh on the first resume after onCreate, because the view model is
     * already seeded with the intent's advertiser.
     */
    private boolean firstResume = true;

    private TitleView titleView;
    private RecyclerView recyclerView;

    /**
     * Replaced whenever the view model publishes a non-null update, so later claims and refreshes
     * use the latest copy.
     */
    private MetaAdvertiser advertiser;
    private AllOfferAdapter adapter;
    private TaskDetailViewModel viewModel;

    /**
     * Kept in a field so onDestroy can unregister the same instance from the global manager.
     */
    private MetaOfferWallManager.OfferWallStatusChangeListener statusChangeListener;

    /**
     * Needs recyclerView from setupViews. The listeners read viewModel only when they are invoked,
     * so it is enough that observeViewModel assigns it right after this call in onCreate.
     */
    private void setupOfferAdapter() {
        adapter = new AllOfferAdapter(this);
        adapter.setOnOfferActionListener(new AllOfferAdapter.OnOfferActionListener() {
            @Override
            public void onGetReward(final MetaOffer offer) {
                viewModel.claimReward(AllOfferActivity.this, advertiser, offer, new TaskDetailViewModel.RewardCallback() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        // A failed claim leaves both the counter and the list untouched.
                        if (isSuccess) {
                            Logger.log(tag, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
                            refreshOfferStatus();
                        }
                    }
                });
            }

            @Override
            public void onCountdownOver(final MetaOffer countdownOver) {
                // The counter is raised on whatever thread calls back, which AtomicInteger allows.
                // Showing the dialog and refreshing are moved onto the UI thread with
                // runOnUiThread.
                Logger.log(tag, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadingMessage(R.string.meta_sdk_comm_waiting);
                        refreshOfferStatus();
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);

        statusChangeListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
            @Override
            public void onAdvertiserInstalled(MetaAdvertiser metaAdvertiser) {
                Logger.log(tag, "onAdvertiserInstalled: " + metaAdvertiser.getName());
                onStatusChanged();
            }

            @Override
            public void onOfferComplete(MetaAdvertiser metaAdvertiser, MetaOffer metaOffer) {
                Logger.log(tag, "onOfferComplete: " + metaOffer.getName());
                onStatusChanged();
            }

            @Override
            public void onOfferReward(MetaAdvertiser metaAdvertiser, MetaOffer metaOffer) {
                Logger.log(tag, "onOfferReward: " + metaOffer.getName());
                onStatusChanged();
            }

            // Shared by all three status callbacks; each event counts as one more expected refresh
            // before the dialog may close.
            private void onStatusChanged() {
                // Events that arrive while the activity is closing are dropped, so no dialog
                // appears on a finishing screen and the counter is not raised for a refresh that
                // refreshOfferStatus would skip anyway.
                if (isFinishing()) {
                    return;
                }
                Logger.log(tag, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
                showLoadingMessage(R.string.meta_sdk_comm_waiting);
                refreshOfferStatus();
            }
        };
        MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(statusChangeListener);
    }

    private void setupViews() {
        titleView = findViewById(R.id.titleView);
        titleView.setBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void observeViewModel() {
        // Scoped to this activity, so the view model outlives configuration changes.
        viewModel = new ViewModelProvider(this).get(TaskDetailViewModel.class);
        // The LiveData is seeded before it is observed, so the first delivery, once the activity
        // is started, hands the intent's advertiser to the adapter.
        viewModel.advertiserData().setValue(advertiser);
        viewModel.advertiserData().observe(this, new Observer<MetaAdvertiser>() {
            @Override
            public void onChanged(@Nullable MetaAdvertiser advertiser) {
                if (advertiser != null) {
                    AllOfferActivity.this.advertiser = advertiser;
                    adapter.setAdvertiser(advertiser);
                    adapter.notifyDataSetChanged();
                }
                // Checked on every update, even a null one. For example, on a later resume the
                // count goes from 0 to 1 and the dialog is shown. An update that lands during the
                // 2000 ms delay sees 1 and leaves the dialog up. The delayed refreshOfferStatus
                // lowers the count to 0, and the update from that refresh closes the dialog once
                // no request is in flight.
                if (!viewModel.hasPendingRequests() && pendingRefreshCount.get() == 0) {
                    dismissLoadingDialog();
                }
            }
        });
    }

    /**
     * Uses up one expected refresh, never going below zero, then reloads the advertiser through
     * the view model; the resulting LiveData update reaches the observer in observeViewModel.
     */
    private void refreshOfferStatus() {
        // Skipped entirely while the activity is finishing, which also leaves the counter
        // unchanged.
        if (isFinishing()) {
            Logger.log(tag, "refreshOfferStatus isFinishing...");
            return;
        }
        Logger.log(tag, "refreshOfferStatus");
        if (pendingRefreshCount.get() > 0) {
            Logger.log(tag, "waitRefresh count: " + pendingRefreshCount.decrementAndGet());
        }
        viewModel.refresh(this, advertiser);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meta_sdk_activity_all_offer);
        // Reads the extra written by start(). A missing advertiser closes the activity before any
        // view or listener is set up.
        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("advertiser");
        if (advertiser == null) {
            Logger.log(tag, "Invalid Advertiser");
            finish();
            return;
        }

        setupViews();
        setupOfferAdapter();
        observeViewModel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this activity's listener from the global manager.
        MetaOfferWallManager.getInstance().unRegisterOfferWallStatusChangeListener(statusChangeListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume after the first shows the dialog and refreshes after a fixed 2000 ms delay
        // on the main looper. The count is raised right away, so an update arriving during the
        // delay cannot close the dialog early.
        if (firstResume) {
            firstResume = false;
        } else {
            Logger.log(tag, "waitRefresh count: " + pendingRefreshCount.incrementAndGet());
            showLoadingMessage(R.string.meta_sdk_comm_waiting);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshOfferStatus();
                }
            }, 2000);
        }
    }

    /**
     * The advertiser travels as a Serializable extra under the key that onCreate reads.
     */
    public static void start(Context context, MetaAdvertiser advertiser) {
        Intent intent = new Intent(context, AllOfferActivity.class);
        intent.putExtra("advertiser", advertiser);
        context.startActivity(intent);
    }
}
