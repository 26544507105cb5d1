package com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.Logger;
import app.util.PackageUtils;
import app.util.ThreadUtils;
import app.offerwall.data.OfferListener;
import app.offerwall.OfferWallRepository;
import offerwall.dialog.OfferWallIntroDialog;
import ui.widget.ProgressDialog;
import app.offerwall.track.OfferWallTracker;
import app.offerwall.adapter.OfferRewardAdapter;
import app.navigation.OfferNavigator;
import app.offerwall.dialog.OfferWallWaitTimeDialog;
import app.track.ClickTracker;
import app.core.AppContextHolder;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.OfferDetailHeaderView;

/**
 * Shows one advertiser's offers and keeps them current. SDK status events, a finished offer and
 * every resume after the first all call refreshAdvertiser(), which requests the advertiser
 * again.
 */
public class OfferWallDetailsActivity extends BaseActivity {

    public View scrollHeader;
    public ImageView closeButton;
    public ImageView helpButton;
    public OfferDetailHeaderView headerView;
    public RecyclerView recyclerView;
    public TextView actionButton;
    public MetaAdvertiser advertiser;

    public OfferRewardAdapter offerAdapter;

    // The first resume follows onCreate, so only later resumes refresh the advertiser.
    public boolean firstResume = true;
    /**
     * True while a requestAdvertiser call is in flight. refreshAdvertiser() drops any call made in
     * that time, and both callbacks clear it.
     */
    public boolean requesting;

    /**
     * Set in updateActionButton() from the advertiser. The action button's listener reads the
     * field when clicked, so a later updateActionButton() call changes what an already bound
     * listener does.
     */
    public boolean outOfStock;

    public ProgressDialog loadingDialog;

    public boolean autoStart;

    public static void start(Context context, MetaAdvertiser advertiser) {
        start(context, advertiser, false);
    }

    /**
     * The advertiser travels as a Serializable extra. onCreate finishes at once if it cannot be
     * read back.
     */
    public static void start(Context context, MetaAdvertiser advertiser, boolean autoStart) {
        Intent intent = new Intent(context, OfferWallDetailsActivity.class);
        intent.putExtra("advertiser", advertiser);
        intent.putExtra("auto_start", autoStart);
        context.startActivity(intent);
    }

    /**
     * Each event calls refreshAdvertiser() whichever advertiser it names. refreshAdvertiser() does
     * nothing unless this advertiser's package is installed.
     */
    public MetaOfferWallManager.OfferWallStatusChangeListener statusListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            refreshAdvertiser();
        }

        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            refreshAdvertiser();
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            refreshAdvertiser();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_activity_details);

        advertiser = (MetaAdvertiser) getIntent().getSerializableExtra("advertiser");
        autoStart = getIntent().getBooleanExtra("auto_start", false);
        // Without an advertiser there is nothing to bind. Returning here skips initViews() and the
        // listener registration.
        if(advertiser == null) {
            Logger.w("TaskDetailNewActivity", "Invalid Advertiser");
            finish();
            return;
        }
        initViews();
        // Registered only after the views exist, because events reach refreshAdvertiser(), which
        // uses the adapter.
        // It is removed in onDestroy.
        OfferWallRepository.getInstance().addStatusListener(statusListener);

        // Auto start opens the advertiser straight away, but only while it is still in its init
        // status, and not again when the screen is recreated from saved state.
        if(savedInstanceState == null && autoStart && advertiser.isInitStatus()) {
            OfferNavigator.open(getApplicationContext(), advertiser);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OfferWallRepository.getInstance().removeStatusListener(statusListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(firstResume) {
            firstResume = false;
        } else {
            refreshAdvertiser();
        }
    }

    /**
     * Dismisses on the UI thread because it is called from request callbacks.
     */
    public final void dismissLoadingDialog() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Must run after the advertiser is read, because the header, the adapter and
     * updateActionButton() all take it.
     */
    public final void initViews() {
        closeButton = findViewById(R.id.imageView_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                finish();
            }
        });

        helpButton = findViewById(R.id.imageView_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                showIntroDialog();
            }
        });

        headerView = findViewById(R.id.task_detail_advertiser_view);
        headerView.setData(advertiser);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        offerAdapter = new OfferRewardAdapter(this);
        offerAdapter.setOfferListener(new OfferListener() {
            @Override
            public void onOfferFinish(MetaOffer offer) {
                refreshAdvertiser();
            }

            @Override
            public void onOfferClick(MetaOffer offer) {
                OfferNavigator.open(OfferWallDetailsActivity.this, advertiser);
                OfferWallTracker.track(getApplicationContext(), advertiser.getName(), offer.getId(), offer.getCategory());
            }

            @Override
            public void onOfferSkip(MetaOffer offer) {

            }
        });
        recyclerView.setAdapter(offerAdapter);
        offerAdapter.updateAdvertiser(advertiser);
        offerAdapter.notifyDataSetChanged();

        actionButton = findViewById(R.id.textView_action);
        actionButton.setSelected(true);
        updateActionButton(advertiser);

        scrollHeader = findViewById(R.id.scroll_view_header);
        // The strip consumes every touch, since it always returns true. On release, the screen y
        // is the event's local y plus the strip's top on screen. For example, local y 40 on a
        // strip whose top is at 200 gives 240. If the header toggles, updateHeaderHeight() resizes
        // the strip to the header's new bottom.
        scrollHeader.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_UP) {
                    if(headerView.isExpandable()) {
                        int[] location = new int[2];
                        scrollHeader.getLocationOnScreen(location);
                        float y = event.getY() + location[1];
                        if(headerView.toggleAt(y)) {
                            updateHeaderHeight();
                        }
                    }
                }
                return true;
            }
        });
        // Sizes the strip once, before the first draw of the laid-out header.
        updateHeaderHeight();
    }

    /**
     * Runs on the UI thread. It rebinds the label, the background and the click listener for the
     * given advertiser.
     */
    public final void updateActionButton(final MetaAdvertiser advertiser) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                outOfStock = advertiser.isOutOfStock();
                if(outOfStock) {
                    actionButton.setText(getResources().getString(R.string.offer_wall_check_again));
                    actionButton.setBackgroundResource(R.drawable.offer_wall_check_again_bg);
                } else {
                    actionButton.setText(getResources().getString(R.string.offer_wall_start));
                    actionButton.setBackgroundResource(R.drawable.offer_wall_offer_go_bg);
                }
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        if(outOfStock) {
                            OfferWallWaitTimeDialog dialog = new OfferWallWaitTimeDialog(OfferWallDetailsActivity.this);
                            dialog.show();
                        } else {
                            OfferNavigator.open(AppContextHolder.getContext(), advertiser);
                            // The tracking reads the field, which refreshAdvertiser() may have
                            // replaced, rather than the advertiser passed to
                            // updateActionButton(). Without an active offer, -1 and "unknown"
                            // are sent, as the other trackers do.
                            MetaOffer activeOffer = OfferWallDetailsActivity.this.advertiser.getActiveOffer();
                            OfferWallTracker.track(getApplicationContext(), OfferWallDetailsActivity.this.advertiser.getName(),
                                    activeOffer != null ? activeOffer.getId() : -1,
                                    activeOffer != null ? activeOffer.getCategory() : "unknown");
                        }

                    }
                });
            }
        });
    }

    // Stretches the touch area so that it ends at the bottom of the header view.
    public final void updateHeaderHeight() {
        OfferDetailHeaderView header = headerView;
        ViewTreeObserver.OnPreDrawListener listener = new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int[] location = new int[2];
                header.getLocationOnScreen(location);
                int top = location[1];
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) scrollHeader.getLayoutParams();
                // For example, a header top of 180 and a measured height of 420 give a strip
                // height of 600.
                params.height = top + header.getMeasuredHeight();
                scrollHeader.setLayoutParams(params);

                ViewTreeObserver observer = header.getViewTreeObserver();
                // The listener removes itself so each updateHeaderHeight() call resizes once.
                // Returning true lets the frame draw.
                observer.removeOnPreDrawListener(this);
                return true;
            }
        };
        header.getViewTreeObserver().addOnPreDrawListener(listener);
    }

    public final void refreshAdvertiser() {
        // The install check comes before the guard, so an uninstalled package never sets
        // requesting.
        if (!PackageUtils.isInstalled(this, advertiser.getPackageName())) return;

        if (requesting) return;
        requesting = true;

        showLoadingDialog();
        MetaOfferWallManager.getInstance().requestAdvertiser(this, advertiser.getId(), advertiser.getRequestTrackingId(), new MetaOfferWallManager.RequestAdvertiserListener() {
            @Override
            public void onSuccess(MetaAdvertiser metaAdvertiser) {
                // Replacing the field lets later clicks and tracking use the fresh data. On
                // failure the old advertiser stays.
                advertiser = metaAdvertiser;
                offerAdapter.updateAdvertiser(advertiser);
                offerAdapter.notifyDataSetChanged();
                updateActionButton(advertiser);
                dismissLoadingDialog();
                // Cleared only after the UI is updated, in both callbacks, so no second request
                // overlaps this one.
                requesting = false;
            }

            @Override
            public void onFail(int code, String reason) {
                dismissLoadingDialog();
                requesting = false;
            }
        });
    }

    /**
     * Returns early if a dialog is already showing, so repeated calls do not stack dialogs.
     */
    public final void showLoadingDialog() {
        if(loadingDialog != null && loadingDialog.isShowing()) {
            return;
        }
        loadingDialog = new ProgressDialog(this);
        loadingDialog.show();
    }

    public final void showIntroDialog() {
        OfferWallIntroDialog dialog = new OfferWallIntroDialog(this);
        dialog.show();
    }
}
