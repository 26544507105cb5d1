/*
 * Shows the offer wall as a list of app cards, optionally followed by one finish row.
 * setAdvertisers copies the given list and redraws. setHasFinishItem toggles the extra row, which
 * getItemCount and getItemViewType place right after the last advertiser. Binding a card fills in
 * the app info, then either shows the advertiser's active offer with its reward, progress and a
 * status-dependent button, or hides that panel and shows an open button. Every card bind is also
 * reported as a show to the tracker and the repository.
 */
package app.offerwall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.ClickTracker;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import app.offerwall.OfferWallRepository;
import offerwall.dialog.OfferWallReviewDialog;
import app.navigation.OfferNavigator;
import app.offerwall.track.OfferWallTracker;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import app.util.DensityUtils;
import app.util.NumberFormatter;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallFinishActivity;

import java.util.ArrayList;
import java.util.List;

public class OfferWallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MetaAdvertiser> advertisers = new ArrayList<>();
    public Context context;

    /**
     * When true, the list holds one more row than there are advertisers.
     */
    public boolean hasFinishItem;

    public OfferWallAdapter(Context context) {
        this.context = context;

        int radius = (int) context.getResources().getDimension(R.dimen.offer_wall_card_common_radius);
        new MultiTransformation<>(new CenterCrop(), new GranularRoundedCorners(radius, radius, 0, 0));
    }

    /**
     * This setter does not notify the adapter, so the finish row appears or disappears only on the
     * next data change, such as a call to setAdvertisers.
     */
    public void setHasFinishItem(boolean hasFinishItem) {
        this.hasFinishItem = hasFinishItem;
    }

    private static final int TYPE_DEFAULT = 1;
    private static final int TYPE_FINISH = 2;

    @Override
    public int getItemCount() {
        // Example: 3 advertisers with the flag set give 4 items, where positions 0 to 2 are cards
        // and position 3 is the finish row. An empty list with the flag set gives 1 item, the
        // finish row alone.
        if (hasFinishItem) {
            return advertisers != null ? advertisers.size() + 1 : 0;
        } else {
            return advertisers != null ? advertisers.size() : 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (advertisers != null) {
            // The finish row sits right after the last advertiser, at index advertisers.size(),
            // which is 0 when there is none.
            if (hasFinishItem && position == advertisers.size()) {
                return TYPE_FINISH;
            }
        }
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FINISH) {
            return new FinishViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.offer_wall_viewholder_ongoing_finish_item, parent, false));
        }

        return new AppOfferViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_wall_viewholder_card_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The finish row is fully set up when its holder is created, so only card holders need
        // work here. position indexes advertisers directly because the finish row, when present,
        // is always last.
        if (holder instanceof AppOfferViewHolder) {
            AppOfferViewHolder offerHolder = (AppOfferViewHolder) holder;

            if (advertisers == null || advertisers.size() <= 0) {
                return;
            }
            MetaAdvertiser advertiser = advertisers.get(position);

            Glide.with(context)
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 8.0F))))
                    .into(offerHolder.icon);

            offerHolder.name.setText(advertiser.getName());
            offerHolder.description.setText(advertiser.getDescription());

            // The detail icon always opens the details screen, whatever state the active offer is
            // in.
            offerHolder.detailIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    OfferWallDetailsActivity.start(context, advertiser);
                    OfferWallTracker.trackDetailsClick(context, advertiser.getName());
                }
            });

            // Every branch below sets the visibility, text and listener of each task view
            // explicitly, because a recycled holder still carries whatever the previous row set.
            MetaOffer activeOffer = advertiser.getActiveOffer();
            if (activeOffer != null) {
                offerHolder.infoDivider.setVisibility(View.VISIBLE);
                offerHolder.taskName.setVisibility(View.VISIBLE);
                offerHolder.taskName.setText(activeOffer.getMaterial().getTitle());
                // The task description is hidden when its text is null or empty, since
                // TextUtils.isEmpty covers both cases.
                if (TextUtils.isEmpty(activeOffer.getMaterial().getText())) {
                    offerHolder.taskDescription.setVisibility(View.GONE);
                } else {
                    offerHolder.taskDescription.setVisibility(View.VISIBLE);
                    offerHolder.taskDescription.setText(activeOffer.getMaterial().getText());
                }

                offerHolder.taskReward.setVisibility(View.VISIBLE);
                offerHolder.taskRewardPanel.setVisibility(View.VISIBLE);
                offerHolder.taskReward.setText(NumberFormatter.formatAmount(activeOffer.getAssetAmount()));

                // Only offers whose category equals the literal "use_time" show the play-time
                // progress bar and its value; the others hide both.
                if (activeOffer.getCategory().equals("use_time")) {
                    offerHolder.taskProgress.setVisibility(View.VISIBLE);
                    offerHolder.taskProgressValue.setVisibility(View.VISIBLE);

                    // Both values are in milliseconds and become whole minutes through integer
                    // division. Example: current 150000 and threshold 600000 give 2 and 10 for the
                    // pattern, and a progress of 150000*100/600000 = 25.
                    long threshold = activeOffer.getPlayDuration();
                    long current = activeOffer.getCurrentTime();

                    String patternString = context.getString(R.string.offer_wall_progress_value);
                    offerHolder.taskProgressValue.setText(String.format(patternString, current / (60 * 1000), threshold / (60 * 1000)));

                    // current*100 is computed as a long before the division, so large millisecond
                    // values do not overflow before the result is narrowed to int.
                    int progress = (int) (current * 100 / threshold);
                    offerHolder.taskProgress.setProgress(progress);
                } else {
                    offerHolder.taskProgress.setVisibility(View.GONE);
                    offerHolder.taskProgressValue.setVisibility(View.GONE);
                }

                // The button follows the offer status. "init" opens the offer, rewarding opens the
                // details screen, and any other status opens the review dialog. All three states
                // use the same continue background and text color.
                if (activeOffer.getStatus().equals("init")) {
                    offerHolder.goButton.setText(R.string.offer_wall_status_continue);
                    offerHolder.goButton.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                    offerHolder.goButton.setTextColor(offerHolder.goButton.getResources().getColor(R.color.offer_wall_common_text_4));
                    offerHolder.goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.trackClick(view);
                            OfferNavigator.openOffer(context, advertiser);
                            // Tracking rereads advertiser.getActiveOffer() at click time instead
                            // of using the activeOffer captured at bind, and it falls back to id
                            // -1 and "unknown" if the advertiser has none.
                            if (advertiser.getActiveOffer() != null) {
                                OfferWallTracker.trackGoClick(context, advertiser.getName(),
                                        advertiser.getActiveOffer().getId(), advertiser.getActiveOffer().getCategory());
                            } else {
                                OfferWallTracker.trackGoClick(context, advertiser.getName(), -1, "unknown");
                            }
                        }
                    });
                } else if (activeOffer.isRewardingStatus()) { // rewarding
                    offerHolder.goButton.setText(R.string.offer_wall_status_reward);
                    offerHolder.goButton.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                    offerHolder.goButton.setTextColor(offerHolder.goButton.getResources().getColor(R.color.offer_wall_common_text_4));
                    offerHolder.goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.trackClick(view);
                            OfferWallDetailsActivity.start(context, advertiser);
                            OfferWallTracker.trackDetailsClick(context, advertiser.getName());
                        }
                    });
                } else { // under review
                    offerHolder.goButton.setText(R.string.offer_wall_under_review_title);
                    offerHolder.goButton.setBackgroundResource(R.drawable.offer_wall_card_continue_bg);
                    offerHolder.goButton.setTextColor(offerHolder.goButton.getResources().getColor(R.color.offer_wall_common_text_4));
                    offerHolder.goButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClickTracker.trackClick(view);
                            // A new review dialog is built for this advertiser on each tap.
                            OfferWallReviewDialog dialog = new OfferWallReviewDialog(context, advertiser);
                            dialog.show();
                        }
                    });
                }
            } else {
                // Without an active offer, the whole task panel is hidden, and the button switches
                // to the open label, the open background and the app text color.
                offerHolder.infoDivider.setVisibility(View.GONE);
                offerHolder.taskName.setVisibility(View.GONE);
                offerHolder.taskDescription.setVisibility(View.GONE);
                offerHolder.taskReward.setVisibility(View.GONE);
                offerHolder.taskRewardPanel.setVisibility(View.GONE);
                offerHolder.taskProgress.setVisibility(View.GONE);
                offerHolder.taskProgressValue.setVisibility(View.GONE);

                offerHolder.goButton.setText(R.string.offer_wall_open);
                offerHolder.goButton.setBackgroundResource(R.drawable.offer_wall_card_open_bg);
                offerHolder.goButton.setTextColor(offerHolder.goButton.getResources().getColor(R.color.offer_wall_app_tx_color));
                offerHolder.goButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);
                        // Tapping opens the offer, and then the tap is tracked with the same
                        // click-time recheck of the active offer as in the "init" branch.
                        OfferNavigator.openOffer(context, advertiser);
                        if (advertiser.getActiveOffer() != null) {
                            OfferWallTracker.trackGoClick(context, advertiser.getName(),
                                    advertiser.getActiveOffer().getId(), advertiser.getActiveOffer().getCategory());
                        } else {
                            OfferWallTracker.trackGoClick(context, advertiser.getName(), -1, "unknown");
                        }
                    }
                });
            }

            // The show event is sent on every bind, so scrolling a card back into view reports it
            // again.
            if (advertiser.getActiveOffer() != null) {
                OfferWallTracker.trackShow(context, advertiser.getName(),
                        advertiser.getActiveOffer().getId(), advertiser.getActiveOffer().getCategory());
            } else {
                OfferWallTracker.trackShow(context, advertiser.getName(), -1, "unknown");
            }

            // The repository is told about the advertiser on every card bind, right after the show
            // event.
            OfferWallRepository.getInstance().onAdvertiserShown(context, advertiser);
        }
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not alter the rows; a null or empty argument leaves the list empty. notifyDataSetChanged
     * redraws every row, the finish row included.
     */
    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers.clear();
        if (advertisers != null && advertisers.size() > 0) {
            this.advertisers.addAll(advertisers);
        }
        notifyDataSetChanged();
    }

    /**
     * Views are looked up once per holder and then reused across binds.
     */
    public class AppOfferViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;
        public TextView name;
        public TextView description;

        public TextView goButton;

        public ImageView detailIcon;
        public View infoDivider;
        public TextView taskName;
        public TextView taskDescription;
        public TextView taskReward;
        public View taskRewardPanel;
        public ProgressBar taskProgress;
        public TextView taskProgressValue;

        public AppOfferViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View root) {
            icon = root.findViewById(R.id.offer_wall_card_icon);
            name = root.findViewById(R.id.offer_wall_card_name);
            description = root.findViewById(R.id.offer_wall_card_desc);

            detailIcon = root.findViewById(R.id.offer_wall_card_detail);
            infoDivider = root.findViewById(R.id.offer_wall_card_app_info_divider);
            taskName = root.findViewById(R.id.offer_wall_card_task_name);
            taskDescription = root.findViewById(R.id.offer_wall_card_task_desc);
            taskReward = root.findViewById(R.id.offer_wall_card_task_reward);
            taskRewardPanel = root.findViewById(R.id.offer_wall_card_task_reward_panel);
            goButton = root.findViewById(R.id.offer_wall_go);

            taskProgress = root.findViewById(R.id.offer_wall_card_task_progress);
            taskProgressValue = root.findViewById(R.id.offer_wall_card_task_progress_value);
        }
    }

    /**
     * This holder carries no row data, so its tap handler is attached once at creation and opens
     * the finish screen using the view's own context.
     */
    public class FinishViewHolder extends RecyclerView.ViewHolder {

        public FinishViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View root) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ClickTracker.trackClick(view);
                    OfferWallFinishActivity.launch(view.getContext());
                }
            });
        }
    }
}
