/*
 * Shows the offers of the single advertiser passed in the launching intent and keeps them current
 * by re-requesting that advertiser from the offer wall manager. Status-change events, a successful
 * reward dialog, an offer-complete click callback and every resume after the first all lead to
 * fetchAdvertiser. fetchAdvertiser skips the request when the advertiser's package is not
 * installed or a request is already running. Otherwise it shows a progress dialog, and on success
 * it replaces the advertiser field and rebinds the adapter. The status listener is added at the
 * end of onCreate and removed in onDestroy.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lib.adapter.OfferAdapter;
import app.offerwall.dialog.OfferWallRewardDialog;

import app.util.Logger;
import app.util.PackageUtils;
import app.util.ThreadUtils;
import app.listener.OfferCallback;
import lib.offerwall.OfferClickListener;
import app.offerwall.OfferWallRepository;
import app.offerwall.track.OfferWallTracker;
import app.navigation.OfferNavigator;
import app.track.ClickTracker;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

import ui.widget.ProgressDialog;

public class UseTimeMoreActivity extends BaseActivity {

    /**
     * This is cleared on the first onResume. onCreate has already bound the intent's advertiser by
     * then, so no request is needed yet.
     */
    private boolean firstResume = true;
    private MetaAdvertiser advertiser;

    private ImageView backButton;
    private RecyclerView recyclerView;

    private OfferAdapter offerAdapter;

    /**
     * Set just before requestAdvertiser and cleared in both onFail and onSuccess. This collapses
     * overlapping triggers into one request at a time.
     */
    private boolean requesting;
    private ProgressDialog loadingDialog;

    public static void start(Context context, MetaAdvertiser advertiser) {
        Intent starter = new Intent(context, UseTimeMoreActivity.class);
        // The key "advertiser" must match the getSerializableExtra call in onCreate.
        starter.putExtra("advertiser", advertiser);
        context.startActivity(starter);
    }

    /**
     * Every callback ignores its arguments and refreshes the advertiser held in the field, so any
     * reported change triggers a re-request.
     */
    private MetaOfferWallManager.OfferWallStatusChangeListener statusListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onAdvertiserInstalled(final MetaAdvertiser advertiser) {
            fetchAdvertiser();
        }

        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            fetchAdvertiser();
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            fetchAdvertiser();
        }
    };

    private void dismissLoadingDialog() {
        // This is posted to the UI thread because it is called from the request callbacks.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * This must run after bindViews, which creates recyclerView, and after onCreate has read the
     * advertiser from the intent.
     */
    private void initOfferAdapter() {
        offerAdapter = new OfferAdapter(this);
        offerAdapter.setOfferListener(new OfferClickListener() {
            @Override
            public void onOfferClick(MetaOffer offer) {
                // A click opens the whole advertiser rather than the clicked offer. The tracking
                // event combines the advertiser name with the offer's id and category.
                OfferNavigator.open(getApplicationContext(), advertiser);
                OfferWallTracker.trackOfferClick(getApplicationContext(),
                        advertiser.getName(),
                        offer.getId(),
                        offer.getCategory());
            }

            @Override
            public void onOfferReward(final MetaOffer offer) {
                // The reward dialog is created on the UI thread. A successful reward refreshes the
                // advertiser, and a failure does nothing.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OfferWallRewardDialog dialog = new OfferWallRewardDialog(UseTimeMoreActivity.this, advertiser, offer);
                        dialog.setRewardListener(new OfferCallback() {
                            @Override
                            public void onSuccess() {
                                fetchAdvertiser();
                            }

                            @Override
                            public void onFailed(int code, String message) {

                            }
                        });
                        dialog.show();
                    }
                });
            }

            @Override
            public void onOfferComplete(final MetaOffer offer) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fetchAdvertiser();
                    }
                });
            }
        });
        recyclerView.setAdapter(offerAdapter);
        offerAdapter.bindAdvertiser(advertiser);
        offerAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        backButton = findViewById(R.id.offer_wall_use_time_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void fetchAdvertiser() {
        // If advertiser not installed yet, no need to fetch
        if (!PackageUtils.isInstalled(UseTimeMoreActivity.this, advertiser.getPackageName())) {
            return;
        }

        // If a request is already in progress, no need to fetch
        if (requesting) {
            return;
        }

        requesting = true;
        showLoadingDialog();
        MetaOfferWallManager.getInstance().requestAdvertiser(this, advertiser.getId(),
                advertiser.getRequestTrackingId(), new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                        dismissLoadingDialog();
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(MetaAdvertiser advertiser) {
                        // The callback parameter shadows the field, so the qualified name is
                        // needed to store the fresh advertiser. The adapter is rebound before the
                        // dialog is dismissed and the flag is cleared.
                        UseTimeMoreActivity.this.advertiser = advertiser;
                        offerAdapter.bindAdvertiser(advertiser);
                        offerAdapter.notifyDataSetChanged();
                        dismissLoadingDialog();
                        requesting = false;
                    }
                });
    }

    private void showLoadingDialog() {
        // If a dialog is already showing it is reused. Otherwise a new one replaces the reference
        // that dismissLoadingDialog later checks.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_use_time_offer_more);
        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("advertiser");
        // Without an advertiser extra, the activity logs, finishes and returns before any views,
        // adapter or status listener are set up.
        if (advertiser == null) {
            Logger.log("UseTimeMoreActivity", "Invalid Advertiser");
            finish();
            return;
        }
        bindViews();
        initOfferAdapter();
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
        // Later resumes, such as returning from the advertiser's app, go through fetchAdvertiser.
        // It still skips the request if the package is not installed.
        if (firstResume) {
            firstResume = false;
            return; // no need to refresh for first time
        } else {
            fetchAdvertiser();
        }
    }
}
