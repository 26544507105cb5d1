/*
 * Shows one offer-wall advertiser, passed in the launching intent under "ad_info", as a header
 * card with image, icon, name, description and total reward, a task button and a list of its
 * offers. onCreate reads the advertiser, builds the views and registers a status listener with
 * OfferWallRepository, which onDestroy removes. onResume asks MetaOfferWallManager for a fresh
 * copy and refreshes the list and the button. A bouncing arrow panel hints at more offers until
 * the list is scrolled to its end.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.OfferDetailAdapter;
import app.offerwall.track.OfferWallTracker;
import app.track.ClickTracker;
import offerwall.dialog.OfferWallIntroDialog;
import com.bumptech.glide.Glide;
import app.navigation.OfferNavigator;
import app.offerwall.OfferWallRepository;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.util.DensityUtils;
import app.util.NumberFormatter;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferWallDetailsActivityOld extends com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity {
    /**
     * View references are set only in initViews and are null before it runs.
     */
    public ImageView backButton;
    public ImageView tipsButton;
    public TextView taskToGoText;
    public View taskToGoNarrowPanel;
    public ImageView taskToGoNarrow;
    public ImageView cardImage;
    public ImageView cardIcon;
    public TextView cardName;
    public TextView cardDesc;
    public TextView cardRewardTotal;
    public RecyclerView detailRecycler;

    /**
     * Comes from the intent and is never replaced; the status listener and onResume read its id,
     * and the button clicks use this copy.
     */
    public MetaAdvertiser advertiser;
    public OfferDetailAdapter adapter;

    /**
     * finish() only schedules closing and this method then returns, so the caller must still check
     * advertiser for null before using it.
     */
    public final void readIntentAdvertiser() {
        Intent intent = getIntent();
        advertiser = (MetaAdvertiser) intent.getSerializableExtra("ad_info");
        if (advertiser == null) {
            finish();
        }
    }

    /**
     * Needs the layout already set and advertiser non-null; onCreate calls it once.
     */
    public final void initViews() {
        backButton = findViewById(R.id.offer_wall_task_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                finish();
            }
        });
        tipsButton = findViewById(R.id.offer_wall_tips);
        tipsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                new OfferWallIntroDialog(OfferWallDetailsActivityOld.this).show();
            }
        });

        taskToGoText = findViewById(R.id.task_to_go);
        // The label first reflects the active offer of the intent copy; a successful request in
        // onResume sets it again.
        updateTaskButton(advertiser.getActiveOffer());
        taskToGoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                OfferNavigator.openAdvertiser(OfferWallDetailsActivityOld.this, advertiser);
                // Tracking runs after the advertiser is opened; without an active offer it records
                // id -1 and category "unknown" instead of reading a null offer.
                if (advertiser.getActiveOffer() != null) {
                    OfferWallTracker.trackTaskClick(OfferWallDetailsActivityOld.this,
                            advertiser.getName(),
                            advertiser.getActiveOffer().getId(),
                            advertiser.getActiveOffer().getCategory());
                } else {
                    OfferWallTracker.trackTaskClick(OfferWallDetailsActivityOld.this,
                            advertiser.getName(),
                            -1L,
                            "unknown");
                }
            }
        });

        taskToGoNarrowPanel = findViewById(R.id.task_to_go_narrow_panel);
        taskToGoNarrow = findViewById(R.id.task_to_go_narrow);
        // The arrow bobs vertically: it starts 10 percent of its own height up and moves to 10
        // percent of the parent's height down over 800 ms, then reverses, endlessly.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.1f,
                Animation.RELATIVE_TO_PARENT, 0.1f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(true);
        taskToGoNarrow.startAnimation(animation);
        cardImage = findViewById(R.id.offer_wall_card_img);
        Glide.with(OfferWallDetailsActivityOld.this)
                .load(advertiser.getMaterial().getImageUrl())
                .into(cardImage);
        cardIcon = findViewById(R.id.offer_wall_card_icon);
        // Rounds the icon corners by 8 dp, converted to pixels for the current screen.
        Glide.with(OfferWallDetailsActivityOld.this)
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(getApplicationContext(), 8.0F))))
                .into(cardIcon);
        cardName = findViewById(R.id.offer_wall_card_name);
        cardName.setText(advertiser.getName());
        cardDesc = findViewById(R.id.offer_wall_card_desc);
        cardDesc.setText(advertiser.getDescription());
        cardRewardTotal = findViewById(R.id.offer_wall_card_reward_total);
        cardRewardTotal.setText(NumberFormatter.format(advertiser.getTotalAssetAmount()));

        detailRecycler = findViewById(R.id.task_detail_recycler);
        detailRecycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OfferDetailAdapter(this);
        adapter.setOffers(advertiser.getOfferList());
        detailRecycler.setAdapter(adapter);
        // Runs only when the scroll state changes, not on every frame. Example: with 6 offers, a
        // last visible position of 5 (6 - 1) hides the hint panel, and scrolling back until
        // position 4 is last shows it again.
        detailRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        int lastPosition = layoutManager.findLastVisibleItemPosition();
                        if (lastPosition == layoutManager.getItemCount() - 1) {
                            taskToGoNarrowPanel.setVisibility(View.GONE);
                        } else {
                            taskToGoNarrowPanel.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * For a use_time offer, shows the play duration in whole minutes, truncated: 150000 ms gives
     * 150000 / 60000 = 2 minutes. A null offer, another category, or a duration under 60000 ms (0
     * minutes) falls back to the open-app label.
     */
    public final void updateTaskButton(MetaOffer offer) {
        if (offer != null && offer.getCategory().equals("use_time")) {
            int minutes = (int) (offer.getPlayDuration() / (60 * 1000L));
            if (minutes > 0) {
                String content = String.format(getString(R.string.offer_wall_do_offer), minutes);
                taskToGoText.setText(content);
                return;
            }
        }
        taskToGoText.setText(R.string.offer_wall_open_app);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each callback about this page's advertiser replaces the list with the offers it receives.
     * The task button is not updated.
     */
    public MetaOfferWallManager.OfferWallStatusChangeListener offerWallListener = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            // The parameter shadows the field, so the page's own advertiser is reached through the
            // outer instance; callbacks for other advertisers are ignored.
            if (advertiser != null && advertiser.getId() == OfferWallDetailsActivityOld.this.advertiser.getId()) {
                adapter.setOffers(advertiser.getOfferList());
            }
        }

        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null && advertiser.getId() == OfferWallDetailsActivityOld.this.advertiser.getId()) {
                adapter.setOffers(advertiser.getOfferList());
            }
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            if (advertiser != null && advertiser.getId() == OfferWallDetailsActivityOld.this.advertiser.getId()) {
                adapter.setOffers(advertiser.getOfferList());
            }
        }
    };

    /**
     * Order matters: the views need the layout, initViews needs the advertiser, and the listener
     * is registered only after the adapter exists, because its callbacks use the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_activity_offer_detail);
        readIntentAdvertiser();
        // Without an advertiser the activity is already finishing
        if (advertiser == null) {
            return;
        }
        initViews();
        OfferWallRepository.getInstance().addListener(offerWallListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the repository stops delivering callbacks to this destroyed
        // page.
        OfferWallRepository.getInstance().removeListener(offerWallListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; a finish() in onCreate
        // skips onResume, so advertiser is non-null here.
        MetaOfferWallManager.getInstance().requestAdvertiser(this, advertiser.getId(), advertiser.getRequestTrackingId(),
                new MetaOfferWallManager.RequestAdvertiserListener() {
                    @Override
                    public void onSuccess(MetaAdvertiser advertiser) {
                        // Uses the freshly fetched advertiser for both the list and the button,
                        // unlike the status callbacks, which leave the button alone; the
                        // advertiser field keeps the intent copy.
                        adapter.setOffers(advertiser.getOfferList());
                        updateTaskButton(advertiser.getActiveOffer());
                    }

                    // On failure the list and the button keep their previous contents.
                    @Override
                    public void onFail(int errCode, String errMsg) {
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
