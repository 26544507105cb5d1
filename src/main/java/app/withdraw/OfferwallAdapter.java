/*
 * Binds a list of advertisers to offer-wall rows, one row per advertiser, showing its name, a
 * rounded icon and the first offer in its offer list. For offers in the "use_time" category the
 * row shows minutes played against the required duration. The offer's status string then picks
 * which of four status views is visible and what clicking it does. Binding also has side effects:
 * it reports a show and marks the advertiser shown on every bind, and reports a reward once. On a
 * reward-state bind while a stored guide flag is set, it also refreshes the host activity and
 * claims a mission. setAdvertisers replaces the list and rebinds every row.
 */
package app.withdraw;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;
import com.prirato.strategy.normal.bean.NormalMissionResult;

import app.core.AppContextHolder;
import app.offerwall.OfferWallRepository;
import offerwall.dialog.OfferWallFailedDialog;
import offerwall.dialog.OfferWallReviewDialog;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.navigation.OfferNavigator;
import app.offer.OfferState;
import app.prefs.LuckyHealthPrefs;
import app.offerwall.track.OfferWallTracker;
import app.track.ClickTracker;
import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OfferwallAdapter extends RecyclerView.Adapter<OfferwallAdapter.OfferwallViewHolder> {
    /**
     * setAdvertisers replaces this with the caller's list itself; it starts empty, so getItemCount
     * is 0 until data arrives.
     */
    public List<MetaAdvertiser> advertisers = new ArrayList<>();
    /**
     * Used for Glide, strings, preferences and reporting; when it is a WithdrawOfferwallActivity
     * it may also be refreshed on reward.
     */
    public Context context;

    public OfferwallAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any position at or past the end of the list, and when the list is null.
     */
    public MetaAdvertiser getAdvertiser(int pos) {
        if (this.advertisers != null && this.advertisers.size() > pos) {
            return this.advertisers.get(pos);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull OfferwallViewHolder holder, int position) {
        if (this.advertisers != null && this.advertisers.size() > 0) {
            final MetaAdvertiser item = this.advertisers.get(position);
            if (item != null) {
                holder.titleView.setText(item.getName());
                // The corner radius is 8 dp converted to pixels for this device before Glide
                // applies it.
                Glide.with(this.context).load(item.getIconUrl()).apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(this.context, 8.0f)))).into(holder.iconView);
                // Only the first offer of each advertiser is shown; any others do not appear in
                // this row.
                MetaOffer offer = item.getOfferList().get(0);
                if (offer != null) {
                    holder.offerNameView.setText(offer.getMaterial().getTitle());
                    // A null or empty text hides the description line instead of leaving it blank.
                    if (TextUtils.isEmpty(offer.getMaterial().getText())) {
                        holder.descView.setVisibility(View.GONE);
                    } else {
                        holder.descView.setVisibility(View.VISIBLE);
                        holder.descView.setText(offer.getMaterial().getText());
                    }
                    if (offer.getCategory().equals("use_time")) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressValueView.setVisibility(View.VISIBLE);
                        // Both times are in milliseconds; integer division by 60000 turns them
                        // into whole minutes for the label.
                        long duration = offer.getPlayDuration();
                        long time = offer.getCurrentTime();
                        String progressFormat = this.context.getString(R.string.offer_wall_progress_value);
                        if (offer.getStatus().equals("finished")) {
                            // A finished offer shows the full duration on both sides and a full
                            // bar, whatever the current time is.
                            holder.progressValueView.setText(String.format(progressFormat, duration / 60000, duration / 60000));
                            int progress = (int) ((100 * duration) / duration);
                            holder.progressBar.setProgress(progress);
                        } else {
                            // Example: time 150000 and duration 300000 give label values 2 and 5
                            // and progress 150000 * 100 / 300000 = 50; multiplying before dividing
                            // keeps the percentage from truncating to 0.
                            holder.progressValueView.setText(String.format(progressFormat, time / 60000, duration / 60000));
                            int progress = (int) ((time * 100) / duration);
                            holder.progressBar.setProgress(progress);
                        }
                    } else {
                        // Other categories hide both progress views, which a recycled row may have
                        // shown.
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressValueView.setVisibility(View.GONE);
                    }
                    String status = offer.getStatus();
                    // Codes: init 0, ongoing 1, rewarding 2, finished 3. Any other status stays
                    // -1, matches none of the branches below, and leaves the four status views as
                    // the recycled row had them.
                    int statusCode = -1;
                    switch (status) {
                        case "ongoing":
                            statusCode = 1;
                            break;
                        case "finished":
                            statusCode = 3;
                            break;
                        case "init":
                            statusCode = 0;
                            break;
                        case "rewarding":
                            statusCode = 2;
                            break;
                        default:
                            break;
                    }
                    if (statusCode == 0) {
                        holder.initStatusView.setVisibility(View.VISIBLE);
                        holder.initStatusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                // Opens the offer with the application-wide context rather than
                                // this adapter's context.
                                OfferNavigator.openOffer(AppContextHolder.getContext(), item);
                                OfferWallTracker.reportStartClick(OfferwallAdapter.this.context, item.getName(), item.getId());
                            }
                        });
                        // Only the init view gets a new listener; the others are hidden, so
                        // listeners left from a recycled row cannot be clicked.
                        holder.ongoingStatusView.setVisibility(View.GONE);
                        holder.failedStatusView.setVisibility(View.GONE);
                        holder.finishStatusView.setVisibility(View.GONE);
                    } else if (statusCode != 1) {
                        if (statusCode == 2 || statusCode == 3) {
                            holder.initStatusView.setVisibility(View.GONE);
                            holder.ongoingStatusView.setVisibility(View.GONE);
                            holder.failedStatusView.setVisibility(View.GONE);
                            holder.finishStatusView.setVisibility(View.VISIBLE);
                            // The guide flag is cleared right after this check, so the refresh and
                            // the mission claim happen at most once until the flag is set again.
                            if (LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(this.context)) {
                                // The refresh happens only when the adapter was built with the
                                // offer-wall activity as its context; otherwise only the flag
                                // reset and the claim run.
                                if (this.context instanceof WithdrawOfferwallActivity) {
                                    ((WithdrawOfferwallActivity) this.context).refreshData();
                                }
                                LuckyHealthPrefs.INSTANCE.setShowGoToTaskGuideStatus(this.context, false);
                                // Both callbacks are empty, so the claim's result changes nothing
                                // in this row.
                                PriraToManager.getInstance().claimMission(this.context, "freeadd", new ResultCallback<NormalMissionResult>() {
                                    @Override
                                    public void onSuccess(NormalMissionResult priraToNormalMissionResult) {
                                    }

                                    @Override
                                    public void onFailed(int resultCode, String resultMsg) {
                                    }
                                });
                            }
                            // Reports the reward only once
                            if (!OfferState.INSTANCE.isFinishReported(this.context)) {
                                // The done flag takes only a context, not an offer id, so once the
                                // first rewarding or finished offer is reported, no other offer's
                                // reward is reported.
                                OfferWallTracker.reportRewarded(this.context, item.getName(), offer.getId());
                                OfferState.INSTANCE.setFinishReported(this.context, true);
                            }
                        }
                    } else if (offer.getCurrentTime() == offer.getPlayDuration() && System.currentTimeMillis() - offer.getCompleteTime() > 1200000) {
                        holder.initStatusView.setVisibility(View.GONE);
                        holder.ongoingStatusView.setVisibility(View.GONE);
                        holder.failedStatusView.setVisibility(View.VISIBLE);
                        holder.finishStatusView.setVisibility(View.GONE);
                        holder.failedStatusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                new OfferWallFailedDialog(AppContextHolder.getContext()).show();
                            }
                        });
                        // The ongoing view is hidden and loses its listener, so a recycled row
                        // cannot open the review dialog from it.
                        holder.ongoingStatusView.setOnClickListener(null);
                    } else {
                        holder.initStatusView.setVisibility(View.GONE);
                        holder.ongoingStatusView.setVisibility(View.VISIBLE);
                        holder.failedStatusView.setVisibility(View.GONE);
                        holder.finishStatusView.setVisibility(View.GONE);
                        // Mirror of the failed branch: clears the hidden failed view's listener
                        // before giving the ongoing view the review dialog.
                        holder.failedStatusView.setOnClickListener(null);
                        holder.ongoingStatusView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClickTracker.trackClick(v);
                                new OfferWallReviewDialog(AppContextHolder.getContext(), item).show();
                            }
                        });
                    }
                }
                // Runs on every bind, including rebinds when a row scrolls back into view and when
                // the first offer is null.
                OfferWallTracker.reportShow(this.context, item.getName());
                OfferWallRepository.getInstance().markShown(this.context, item);
            }
        }
    }

    @Override
    @NonNull
    public OfferwallViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's XML layout params apply.
        return new OfferwallViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_offerwall_item, parent, false));
    }

    /**
     * A null or empty list keeps the current rows, yet notifyDataSetChanged still rebinds all of
     * them, which repeats the show reports.
     */
    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        if (advertisers != null && advertisers.size() > 0) {
            this.advertisers = advertisers;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.advertisers == null ? 0 : this.advertisers.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding only sets content and
     * visibility.
     */
    public class OfferwallViewHolder extends RecyclerView.ViewHolder {
        public TextView descView;
        public View failedStatusView;
        public ImageView finishStatusView;
        public TextView initStatusView;
        public ImageView iconView;
        public TextView offerNameView;
        public ProgressBar progressBar;
        public TextView progressValueView;
        public View ongoingStatusView;
        public TextView titleView;

        public OfferwallViewHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.iconView = itemView.findViewById(R.id.adv_icon);
            this.offerNameView = itemView.findViewById(R.id.offer_name);
            this.progressBar = itemView.findViewById(R.id.offer_process_bar);
            this.progressValueView = itemView.findViewById(R.id.offer_process_bar_value);
            this.descView = itemView.findViewById(R.id.offer_desc_bottom);
            this.initStatusView = itemView.findViewById(R.id.status_init);
            this.ongoingStatusView = itemView.findViewById(R.id.status_ongoing);
            this.failedStatusView = itemView.findViewById(R.id.status_failed);
            this.finishStatusView = itemView.findViewById(R.id.status_finish);
        }
    }
}
