/*
 * Renders a mixed list for an offer wall: advertisers still in progress, advertisers already
 * finished, and one prompt row that points to a discover page. setItems stores the list and
 * records the index of the first ongoing and the first finished advertiser, and the inner holders
 * read those indices so that a group header appears only on the first row of each group.
 * getItemViewType maps each item to a numeric code, onCreateViewHolder picks a holder class from
 * that code, and onBindViewHolder dispatches to that holder's bind. Taps either call the offer
 * wall manager or the offer detail flow directly, or are handed to the optional
 * AdvertiserClickListener set through setListener.
 */
package app.offerwall.ongoing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.config.OfferConfig;
import app.discover.DiscoverItem;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import app.track.ClickTracker;

import app.taskdetail.TaskDetailViewModel;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.ongoing.gotodiscover.GoToDiscoverView;
import com.app.meta.sdk.ui.widget.CircleRadiusProgressBar;

import java.util.List;

public class AdvertiserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating the discover view and for resources, colors and image loading; the offer
     * and debug taps cast it to Activity, so it must be one for those taps to work.
     */
    public final Context context;
    /**
     * Stored by reference; group positions are computed only in setItems, so setItems must be
     * called again whenever the list contents change.
     */
    public List<Object> items;
    /**
     * Optional; every tap path that uses it checks for null first, so those taps do nothing while
     * it is unset.
     */
    public AdvertiserClickListener listener;

    /**
     * Index of the first advertiser not in finished status, or -1 when there is none; the ongoing
     * holder shows its group header only on this row.
     */
    public int firstOngoingPosition = -1;
    /**
     * Index of the first advertiser in finished status, or -1 when there is none; the finished
     * holder shows its group header only on this row.
     */
    public int firstFinishedPosition = -1;


    public AdvertiserAdapter(Context context) {
        this.context = context;
    }

    public void setListener(AdvertiserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passing null leaves the previous group positions in place, while getItemCount then reports
     * zero rows.
     */
    public void setItems(List<Object> items) {
        this.items = items;
        if (items != null) {
            firstOngoingPosition = -1;
            firstFinishedPosition = -1;

            // A single pass keeps only the first index seen for each group. Example: [ongoing,
            // DiscoverItem, finished, ongoing, finished] gives firstOngoingPosition 0 and
            // firstFinishedPosition 2; non-advertiser items never claim a header.
            for (int i = 0; i < items.size(); ++ i) {
                Object item = items.get(i);
                if (item instanceof MetaAdvertiser) {
                    MetaAdvertiser advertiser = (MetaAdvertiser)item;
                    if (advertiser.isFinishedStatus()) {
                        if (firstFinishedPosition == -1) {
                            firstFinishedPosition = i;
                        }
                    } else {
                        if (firstOngoingPosition == -1) {
                            firstOngoingPosition = i;
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 1 is an ongoing advertiser, 2 a finished advertiser and 3 the discover prompt;
        // onCreateViewHolder relies on these same numbers.
        Object item = items.get(position);
        if (item instanceof MetaAdvertiser) {
            return ((MetaAdvertiser) item).isFinishedStatus() ? 2 : 1;
        }

        if (item instanceof DiscoverItem) {
            return 3;
        }

        // Any other kind of object also gets code 2, and with it a finished holder.
        return 2;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Exceptions and errors alike are caught and printed, so a failure while binding one row
        // is logged instead of leaving the RecyclerView layout pass.
        try {

            Object item = items.get(position);
            // Dispatch goes by holder class, which onCreateViewHolder chose from this position's
            // view type, so the item cast matches the kind getItemViewType saw.
            if (holder instanceof OngoingAdvertiserHolder) {
                OngoingAdvertiserHolder.bind((OngoingAdvertiserHolder) holder, (MetaAdvertiser) item, position);
            } else if (holder instanceof FinishedAdvertiserHolder) {
                FinishedAdvertiserHolder.bind((FinishedAdvertiserHolder) holder, (MetaAdvertiser) item, position);
            } else if (holder instanceof DiscoverHolder) {
                ((DiscoverHolder)holder).bind(item);
            }
        } catch (Exception|Error e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The parent is passed only for layout params, with attachToRoot false, because
        // RecyclerView attaches item views itself.
        if (viewType == 1) {
            return new OngoingAdvertiserHolder(inflater.inflate(R.layout.meta_sdk_viewholder_ongoing_advertiser_ongoing, parent, false));
        }

        if (viewType == 3) {
            // The discover row is built in code from the adapter's context rather than inflated
            // from a layout.
            return new DiscoverHolder(new GoToDiscoverView(context));
        }

        // Every other type, including 2, gets the finished row layout.
        return new FinishedAdvertiserHolder(inflater.inflate(R.layout.meta_sdk_viewholder_ongoing_advertiser_finish, parent, false));
    }

    /**
     * An inner class rather than a static one, so it reads the adapter's context, listener and
     * firstOngoingPosition. Views are looked up once here and reused on every bind.
     */
    public class OngoingAdvertiserHolder extends RecyclerView.ViewHolder {

        public final TextView groupTitle;
        public final TextView groupSubTitle;
        public final View advertiserLayout;
        public final ImageView icon;
        public final TextView title;
        public final TextView desc;

        public final View durationOfferLayout;
        public final TextView durationOfferTitle;
        public final TextView durationOfferDesc;
        public final CircleRadiusProgressBar durationOfferProgress;
        public final View durationOfferCoinLayout;
        public final TextView durationOfferCoin;
        public final TextView durationOfferAction;
        public final TextView durationOfferTip;

        public final View activeOfferLine;
        public final View activeOfferLayout;
        public final TextView activeOfferTitle;
        public final TextView activeOfferDesc;
        public final TextView activeOfferCoin;
        public final TextView activeOfferAction;

        public final View openLayout;
        public final View badgeView;

        public OngoingAdvertiserHolder(View itemView) {
            super(itemView);

            groupTitle = itemView.findViewById(R.id.textView_group_title);
            groupSubTitle = itemView.findViewById(R.id.textView_group_subTitle);
            advertiserLayout = itemView.findViewById(R.id.layout_advertiser);
            icon = itemView.findViewById(R.id.imageView_icon);
            title = itemView.findViewById(R.id.textView_title);
            desc = itemView.findViewById(R.id.textView_desc);

            durationOfferLayout = itemView.findViewById(R.id.layout_duration_offer);
            durationOfferTitle = itemView.findViewById(R.id.textView_duration_offer_title);
            durationOfferDesc = itemView.findViewById(R.id.textView_duration_offer_desc);
            durationOfferProgress = itemView.findViewById(R.id.progressBar_duration_offer);
            // The ring's track and fill gradients are set once per holder, so bind only has to
            // update its max and progress.
            durationOfferProgress.setBackgroundGradient(
                    context.getColor(R.color.meta_sdk_ongoing_offer_propress_bg_startColor),
                    context.getColor(R.color.meta_sdk_ongoing_offer_propress_bg_endColor));
            durationOfferProgress.setProgressGradient(
                    context.getColor(R.color.meta_sdk_ongoing_offer_propress_startColor),
                    context.getColor(R.color.meta_sdk_ongoing_offer_progress_endColor));

            durationOfferCoinLayout = itemView.findViewById(R.id.layout_duration_offer_coin);
            durationOfferCoin = itemView.findViewById(R.id.textView_duration_offer_coin);
            durationOfferAction = itemView.findViewById(R.id.textView_duration_offer_action);
            durationOfferTip = itemView.findViewById(R.id.textView_duration_offer_tip);

            activeOfferLine = itemView.findViewById(R.id.view_active_offer_line);
            activeOfferLayout = itemView.findViewById(R.id.layout_active_offer);
            activeOfferTitle = itemView.findViewById(R.id.textView_active_offer_title);
            activeOfferDesc = itemView.findViewById(R.id.textView_active_offer_desc);
            activeOfferCoin = itemView.findViewById(R.id.textView_active_offer_coin);
            activeOfferAction = itemView.findViewById(R.id.textView_active_offer_action);

            openLayout = itemView.findViewById(R.id.layout_open);
            badgeView = itemView.findViewById(R.id.view_badge);
        }


        /**
         * Forwards to bindAdvertiser on the given holder.
         */
        public static void bind(OngoingAdvertiserHolder holder, MetaAdvertiser advertiser, int position) {
            holder.bindAdvertiser(advertiser, position);
        }

        /**
         * Holders are recycled between advertisers, so every view that is set conditionally is
         * first hidden or overwritten here before the branches decide what to show; the order
         * reset, decide, show must be kept.
         */
        public final void bindAdvertiser(MetaAdvertiser advertiser, int position) {

            // The headers are hidden first and shown again only on the first ongoing row, so a
            // recycled row never keeps a header.
            groupTitle.setVisibility(View.GONE);
            groupSubTitle.setVisibility(View.GONE);


            if (position == firstOngoingPosition) {
                groupTitle.setText(R.string.meta_sdk_task_group_title_ongoing);
                groupSubTitle.setText(R.string.meta_sdk_task_group_title_ongoing_desc);
                groupTitle.setVisibility(View.VISIBLE);
                groupSubTitle.setVisibility(View.VISIBLE);
            }

            // The dimension is truncated to whole pixels for the rounded-corner transform; the
            // placeholder shows while the icon loads.
            int iconRadius = (int) context.getResources().getDimension(R.dimen.meta_sdk_ad_icon_radius);
            Glide.with(context)
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(iconRadius)))
                    .placeholder(R.drawable.meta_sdk_ic_default_icon)
                    .into(icon);
            title.setText(advertiser.getName());
            desc.setText(advertiser.getDescription());
            // Tapping the advertiser's header area hands the advertiser to the listener.
            advertiserLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    if (listener != null) {
                        listener.onItemClick(advertiser);
                    }
                }
            });

            // All offer sections and the open layout start hidden; the branches below reveal only
            // the ones that apply.
            durationOfferLayout.setVisibility(View.GONE);
            activeOfferLine.setVisibility(View.GONE);
            activeOfferLayout.setVisibility(View.GONE);

            openLayout.setVisibility(View.GONE);
            MetaOffer durationOffer = advertiser.getActiveDurationOffer();
            MetaOffer activeOffer = advertiser.getActiveActivationOffer();
            // Drops the duration offer when it has not started, an activation offer exists, the
            // duration offer comes later in the advertiser's offer order, and the config puts
            // activation offers first. Example: a duration offer at index 3 in init status and an
            // activation offer at index 1 with the flag on leaves only the activation section.
            if (null != durationOffer && durationOffer.isInitStatus() &&
                    null != activeOffer &&
                    advertiser.getOfferIndex(durationOffer) > advertiser.getOfferIndex(activeOffer) &&
                    OfferConfig.getInstance().isActivationOfferFirst()) {
                durationOffer = null;
            }


            // The badge shows when a duration offer remains after the drop above and is not
            // already ongoing, or when any activation offer exists.
            boolean badgeFlag = null != durationOffer && !durationOffer.isOnGoingStatus();
            badgeFlag = badgeFlag || null != activeOffer;

            badgeView.setVisibility(badgeFlag ? View.VISIBLE : View.GONE);

            // With no offer left to show, the whole row becomes a tap that launches the advertiser
            // through the offer wall manager.
            if (durationOffer == null && activeOffer == null) {
                // Show Open layout
                openLayout.setVisibility(View.VISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);
                        MetaOfferWallManager.getInstance().startAdvertiser(context, advertiser);
                    }
                });

            } else {
                // A recycled row drops the open-app tap of an advertiser it showed before.
                itemView.setOnClickListener(null);
                if (durationOffer != null) {
                    durationOfferLayout.setVisibility(View.VISIBLE);
                    // The description stays hidden unless the offer's own material text is used
                    // instead of the minutes title.
                    durationOfferDesc.setVisibility(View.GONE);

                    if (OfferConfig.getInstance().useDurationOfferTitle(advertiser)) {
                        // Whole minutes from milliseconds, truncated: 1,800,000 ms gives 30, and
                        // 90,000 ms gives 1.
                        long time = durationOffer.getPlayDuration() / 60000;
                        durationOfferTitle.setText(context.getString(R.string.meta_sdk_task_duration_offer_title, time));
                    } else {
                        durationOfferTitle.setText(durationOffer.getMaterial().getTitle());
                        durationOfferDesc.setText(durationOffer.getMaterial().getText());
                        durationOfferDesc.setVisibility(View.VISIBLE);
                    }

                    // The coin text is replaced only for a positive amount; the coin layout's
                    // visibility below uses the same test.
                    if (durationOffer.getAssetAmount() > 0) {
                        durationOfferCoin.setText(durationOffer.getAssetAmountString());
                    }


                    // An ongoing offer shows a tip and an open-style button, with no ring and no
                    // coins; any other state shows the ring, coins when positive and a start-style
                    // button.
                    if (durationOffer.isOnGoingStatus()) {
                        durationOfferProgress.setVisibility(View.GONE);
                        durationOfferCoinLayout.setVisibility(View.GONE);
                        durationOfferTip.setVisibility(View.VISIBLE);

                        durationOfferAction.setBackgroundResource(R.drawable.meta_sdk_advertiser_open);
                        durationOfferAction.setTypeface(Typeface.DEFAULT);
                        durationOfferAction.setTextColor(context.getColor(R.color.meta_sdk_text_ongoing_advertiser_open));
                        durationOfferAction.setText(R.string.meta_sdk_task_open);

                    } else {
                        durationOfferProgress.setVisibility(View.VISIBLE);
                        durationOfferCoinLayout.setVisibility(durationOffer.getAssetAmount() > 0 ? View.VISIBLE : View.GONE);
                        durationOfferTip.setVisibility(View.GONE);


                        long duration = durationOffer.getPlayDuration();
                        long currentTime = durationOffer.getCurrentTime();

                        // Both values go from milliseconds to whole seconds before the int cast: a
                        // 600,000 ms duration with 150,000 ms played gives max 600 and progress
                        // 150.
                        durationOfferProgress.setMax((int) (duration / 1000));
                        durationOfferProgress.setProgress((int) (currentTime / 1000));

                        durationOfferAction.setBackgroundResource(R.drawable.meta_sdk_advertiser_start);
                        durationOfferAction.setTypeface(Typeface.DEFAULT_BOLD);
                        // Label priority: a rewarding offer gets the reward label, then start when
                        // nothing has been played (currentTime 0), else continue.
                        if (durationOffer.isRewardingStatus()) {
                            durationOfferAction.setText(R.string.meta_sdk_task_offer_get_reward);
                            durationOfferAction.setTextColor(context.getColor(R.color.meta_sdk_text_reward_in_button));
                        } else {
                            if (currentTime == 0) {
                                durationOfferAction.setText(R.string.meta_sdk_task_start);
                            } else {
                                durationOfferAction.setText(R.string.meta_sdk_task_continue);
                            }
                            durationOfferAction.setTextColor(context.getColor(R.color.meta_sdk_text_ongoing_advertiser_start));

                        }
                    }

                    // Copied into a final local for the listener, since durationOffer may have
                    // been reassigned above.
                    final MetaOffer finalDurationOffer = durationOffer;
                    // A rewarding offer is routed to the listener like a tap on the advertiser;
                    // any other state opens the offer through a new TaskDetailViewModel.
                    durationOfferLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            if (finalDurationOffer.isRewardingStatus()) {
                                if (listener != null) {
                                    listener.onItemClick(advertiser);
                                }
                            } else {
                                TaskDetailViewModel viewModel = new TaskDetailViewModel();
                                viewModel.openOffer((Activity) context, advertiser, finalDurationOffer);
                            }
                        }
                    });
                    // In debug mode, tapping the title opens a debug info dialog for this offer.
                    if (OfferConfig.getInstance().isDebugMode()) {
                        durationOfferTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                MetaOfferWallManager.getInstance().showOfferDebugInfoDialog((Activity) context, advertiser, finalDurationOffer);
                            }
                        });
                    }
                }

                if (activeOffer != null) {
                    // The divider between the two sections shows only when the duration section
                    // shows too.
                    activeOfferLine.setVisibility(View.GONE);
                    // The color is reset first because the rewarding branch below overrides it and
                    // the holder may be reused.
                    activeOfferAction.setTextColor(context.getColor(R.color.meta_sdk_text_ongoing_advertiser_start));

                    if (durationOffer != null) {
                        activeOfferLine.setVisibility(View.VISIBLE);
                    }

                    activeOfferLayout.setVisibility(View.VISIBLE);
                    activeOfferTitle.setText(activeOffer.getMaterial().getTitle());
                    activeOfferDesc.setText(activeOffer.getMaterial().getText());
                    // As with the duration offer, the coin text is replaced only for a positive
                    // amount.
                    if (activeOffer.getAssetAmount() > 0) {
                        activeOfferCoin.setText(activeOffer.getAssetAmountString());
                    }
                    // A rewarding offer gets the reward label and color; any other state gets the
                    // start label with the default color set above.
                    if (activeOffer.isRewardingStatus()) {
                        activeOfferAction.setText(R.string.meta_sdk_task_offer_get_reward);
                        activeOfferAction.setTextColor(context.getColor(R.color.meta_sdk_text_reward_in_button));
                    } else {
                        activeOfferAction.setText(R.string.meta_sdk_task_start);
                    }

                    final MetaOffer finalActiveOffer = activeOffer;
                    // Same routing as the duration section: a rewarding offer goes to the
                    // listener, and any other state opens the offer.
                    activeOfferLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClickTracker.trackClick(v);
                            if (finalActiveOffer.isRewardingStatus()) {
                                if (listener != null) {
                                    listener.onItemClick(advertiser);
                                }
                            } else {
                                TaskDetailViewModel viewModel = new TaskDetailViewModel();
                                viewModel.openOffer((Activity) context, advertiser, finalActiveOffer);
                            }
                        }
                    });
                    // In debug mode, tapping the activation title opens the debug info dialog for
                    // that offer.
                    if (OfferConfig.getInstance().isDebugMode()) {
                        activeOfferTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                MetaOfferWallManager.getInstance().showOfferDebugInfoDialog((Activity) context, advertiser, finalActiveOffer);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Row for a finished advertiser: a header on the first finished row, then the icon, name,
     * description and an open-style button.
     */
    public class FinishedAdvertiserHolder extends RecyclerView.ViewHolder {

        public final TextView groupTitle;
        public final ImageView icon;
        public final TextView title;
        public final TextView desc;
        public final TextView actionButton;

        public FinishedAdvertiserHolder(View itemView) {
            super(itemView);

            groupTitle = itemView.findViewById(R.id.textView_group_title);
            icon = itemView.findViewById(R.id.imageView_icon);
            title = itemView.findViewById(R.id.textView_title);
            desc = itemView.findViewById(R.id.textView_desc);
            actionButton = itemView.findViewById(R.id.textView_action);
        }


        /**
         * Forwards to bindAdvertiser on the given holder.
         */
        public static void bind(FinishedAdvertiserHolder holder, MetaAdvertiser advertiser, int position) {
            holder.bindAdvertiser(advertiser, position);
        }

        public final void bindAdvertiser(MetaAdvertiser advertiser, int position) {

            // The header is decided on every bind and shown only at firstFinishedPosition, so
            // recycled rows never keep it.
            if (position == firstFinishedPosition) {
                groupTitle.setVisibility(View.VISIBLE);
                groupTitle.setText(R.string.meta_sdk_task_group_title_finish);
            } else {
                groupTitle.setVisibility(View.GONE);
            }

            int iconRadius = (int) context.getResources().getDimension(R.dimen.meta_sdk_ad_icon_radius);
            Glide.with(context)
                    .load(advertiser.getIconUrl())
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(iconRadius)))
                    .placeholder(R.drawable.meta_sdk_ic_default_icon)
                    .into(icon);
            title.setText(advertiser.getName());
            desc.setText(advertiser.getDescription());
            // Only the button's background and text color are set here; its text is not changed by
            // bind.
            actionButton.setBackgroundResource(R.drawable.meta_sdk_advertiser_open);
            actionButton.setTextColor(context.getColor(R.color.meta_sdk_text_ongoing_advertiser_open));
            // The row tap launches the advertiser directly through the offer wall manager and does
            // not go through the listener.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);
                    MetaOfferWallManager.getInstance().startAdvertiser(context, advertiser);
                }
            });
        }
    }

    /**
     * Uses a GoToDiscoverView as its whole item view and keeps it so a listener can be attached on
     * each bind.
     */
    public class DiscoverHolder extends RecyclerView.ViewHolder {

        public final GoToDiscoverView discoverView;

        public DiscoverHolder(@NonNull GoToDiscoverView discoverView) {
            super(discoverView);
            this.discoverView = discoverView;
        }

        /**
         * The listener is replaced on every bind and passes the bound item, always a DiscoverItem
         * for this view type, to the adapter's listener.
         */
        public void bind(final Object item) {
            discoverView.setListener(new GoToDiscoverView.Listener() {
                @Override
                public void onGoToDiscover() {
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
        }
    }
}
