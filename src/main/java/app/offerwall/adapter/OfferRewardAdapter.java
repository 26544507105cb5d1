/*
 * Lists the offers of one advertiser in a RecyclerView. updateAdvertiser must run before the list
 * is shown. It rebuilds offers in a fixed order: at most one use-time offer first, then unfinished
 * active-category offers, then finished ones, and it records firstActiveIndex. getItemViewType
 * picks a layout per offer, and each holder binds its custom view and hands it the shared
 * offerListener. The title of the active group appears only on the row at firstActiveIndex.
 */
package app.offerwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.offerwall.data.OfferListener;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.OtherRewardView;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.UseTimeReward;

import java.util.ArrayList;
import java.util.List;

public class OfferRewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<MetaOffer> offers;
    public MetaAdvertiser advertiser;
    public OfferListener offerListener;
    /**
     * Position in offers of the first active-category offer. updateAdvertiser sets it, and binding
     * reads it to decide which row shows the group title.
     */
    public int firstActiveIndex;

    public OfferRewardAdapter(Context context) {

    }

    public void updateAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        List<MetaOffer> allOffers = advertiser.getOfferList();
        MetaOffer ongoingTimeOffer = null;
        List<MetaOffer> activeOffers = new ArrayList<>();
        List<MetaOffer> finishedActiveOffers = new ArrayList<>();

        // Keeps only the first use-time offer that qualifies. Because && binds tighter than ||, an
        // offer qualifies if it is ongoing, or rewarding, or in init status while not expired and
        // either unlocked or with a start time above 0.
        for (MetaOffer offer : allOffers) {
            if (offer.isUseTimeCategory()) {
                if (ongoingTimeOffer == null) {
                    if (offer.isOnGoingStatus() || offer.isRewardingStatus() ||
                            offer.isInitStatus() && !offer.isExpire() && (offer.isUnLock() || offer.getStartTime() > 0)) {
                        ongoingTimeOffer = offer;
                    }
                }
            }
        }

        // A second pass over the same list splits active-category offers by finished status and
        // keeps their relative order within each group.
        for (MetaOffer offer : allOffers) {
            if (offer.isActiveCategory()) {
                if (offer.isFinishedStatus()) {
                    finishedActiveOffers.add(offer);
                } else {
                    activeOffers.add(offer);
                }
            }
        }

        // A new list is built on each call, so offers from an earlier advertiser never carry over.
        // Example: [timeA ongoing, act1 finished, act2, timeB ongoing] becomes [timeA, act2,
        // act1], and timeB is dropped because only the first qualifying use-time offer is kept.
        offers = new ArrayList<>();
        if (ongoingTimeOffer != null) {
            offers.add(ongoingTimeOffer);
        }
        offers.addAll(activeOffers);
        offers.addAll(finishedActiveOffers);

        // In the example above, timeA is not active-category, so firstActiveIndex becomes 1. If no
        // offer is active-category, the loop never assigns, and the field keeps whatever value it
        // held before.
        for (int i = 0; i < offers.size(); i++) {
            MetaOffer offer = offers.get(i);
            if (offer.isActiveCategory()) {
                firstActiveIndex = offers.indexOf(offer);
                break;
            }
        }
    }

    /**
     * The listener only reaches a holder on its next bind; rows already on screen keep the
     * listener they were given earlier.
     */
    public void setOfferListener(OfferListener offerListener) {
        this.offerListener = offerListener;
    }

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_TIME = 1;
    private static final int TYPE_ACTIVATION = 2;

    @Override
    public int getItemCount() {
        return offers != null ? offers.size() : 0;
    }

    /**
     * The duration check runs before the activation check, so an offer that matches both gets the
     * time layout.
     */
    @Override
    public int getItemViewType(int position) {
        MetaOffer offer = offers.get(position);
        if (offer.isDurationCategory()) {
            return TYPE_TIME;
        }
        if (offer.isActivationCategory()) {
            return TYPE_ACTIVATION;
        }
        return TYPE_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_TIME) {
            final View view = inflater.inflate(R.layout.offer_wall_viewholder_time_reward, parent, false);
            return new TimeRewardViewHolder(view);
        } else if (viewType == TYPE_ACTIVATION) {
            final View view = inflater.inflate(R.layout.offer_wall_viewholder_other_reward, parent, false);
            return new OtherRewardViewHolder(view);
        }
        // Any other type gets a bare empty View, so such an offer takes a position but shows
        // nothing, and onBindViewHolder leaves it alone.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {

        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MetaOffer offer = offers.get(position);
        if (holder instanceof TimeRewardViewHolder) {
            TimeRewardViewHolder timeHolder = (TimeRewardViewHolder) holder;
            timeHolder.bind(advertiser, offer);
        } else if (holder instanceof OtherRewardViewHolder) {
            OtherRewardViewHolder otherHolder = (OtherRewardViewHolder) holder;
            otherHolder.bind(advertiser, offer, position);
        }
    }

    public class TimeRewardViewHolder extends RecyclerView.ViewHolder {

        public final UseTimeReward timeRewardView;

        public TimeRewardViewHolder(View itemView) {
            super(itemView);
            timeRewardView = itemView.findViewById(R.id.time_reward_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer) {
            timeRewardView.bindOffer(advertiser, offer);
            timeRewardView.setOfferListener(offerListener);
        }
    }

    public class OtherRewardViewHolder extends RecyclerView.ViewHolder {

        public final OtherRewardView rewardView;

        public OtherRewardViewHolder(View itemView) {
            super(itemView);
            rewardView = itemView.findViewById(R.id.other_reward_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            rewardView.bindData(advertiser, offer);
            rewardView.setOfferListener(offerListener);
            // Only the row at firstActiveIndex shows the group title. Passing false on every other
            // row clears a title left behind on a recycled view.
            rewardView.setGroupTitleVisible(position == firstActiveIndex);
        }
    }
}
