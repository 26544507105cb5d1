/*
 * Shows an advertiser's offers in a RecyclerView as at most one duration row followed by
 * activation rows. setAdvertiser filters and orders the offers and records where the activation
 * rows begin. getItemViewType maps each category to a row type, and the holders bind each offer
 * into TimeRewardView or SpecialRewardView and give them the one OfferItemListener. Once the first
 * row becomes visible, its view is reported to the listener as the header.
 */
package app.taskdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.core.view.impression.ImpressionListener;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.core.view.impression.ImpressionTracker;
import com.app.meta.sdk.ui.detail.SpecialRewardView;
import com.app.meta.sdk.ui.detail.TimeRewardView;

import java.util.ArrayList;
import java.util.List;

public class OfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public MetaAdvertiser advertiser;
    public List<MetaOffer> offers;
    /**
     * Position of the first activation offer in offers; only that row gets its group made visible.
     */
    public int firstActivationIndex;
    public View headerView;
    public OfferItemListener listener;

    /**
     * The context argument is not used.
     */
    public OfferAdapter(Context context) {
    }

    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        List<MetaOffer> offers = advertiser.getOfferList();
        MetaOffer discoveryOffer = null;

        List<MetaOffer> activationUnfinishedOffers = new ArrayList<>();
        List<MetaOffer> activationFinishedOffers = new ArrayList<>();

        // Takes the first duration offer that is ongoing or rewarding, or that is in init status,
        // not expired, and either unlocked or given a start time above zero. Later duration offers
        // are ignored.
        for (MetaOffer offer : offers) {
            if (offer.isDurationCategory() && discoveryOffer == null) {
                if (offer.isOnGoingStatus() || offer.isRewardingStatus()) {
                    discoveryOffer = offer;
                } else if (offer.isInitStatus() && !offer.isExpire() && (offer.isUnLock() || offer.getStartTime() > 0)) {
                    discoveryOffer = offer;
                }
            }
        }

        // Splits activation offers by finished status and keeps their original order within each
        // group; offers of any other category never enter the list.
        for (MetaOffer offer : offers) {
            if (offer.isActivationCategory()) {
                if (offer.isFinishedStatus()) {
                    activationFinishedOffers.add(offer);
                } else {
                    activationUnfinishedOffers.add(offer);
                }
            }
        }

        // Example: [A1 finished, D ongoing, A2 unfinished] becomes [D, A2, A1], and
        // firstActivationIndex is 1; without D it would be 0.
        this.offers = new ArrayList<>();

        if (discoveryOffer != null) {
            this.offers.add(discoveryOffer);
        }
        this.offers.addAll(activationUnfinishedOffers);
        this.offers.addAll(activationFinishedOffers);

        for (int i = 0; i < this.offers.size(); i++) {
            MetaOffer o = this.offers.get(i);
            if (o.isActivationCategory()) {
                firstActivationIndex = this.offers.indexOf(o);
                break;
            }
        }
    }

    public void setListener(OfferItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return offers != null ? offers.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // setAdvertiser only admits duration (type 1) and activation (type 2) offers, so type 0 is
        // a fallback.
        MetaOffer offer = offers.get(position);

        if (offer.isDurationCategory()) {
            return 1;
        } else if (offer.isActivationCategory()) {
            return 2;
        }

        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new TimeRewardHolder(layoutInflater.inflate(R.layout.meta_sdk_viewholder_task_detail_new_time_reward , parent, false));
        } else if (viewType == 2) {
            return new SpecialRewardHolder(layoutInflater.inflate(R.layout.meta_sdk_viewholder_task_detail_new_special_reward, parent, false));
        }
        // Type 0 gets an empty plain View, so a holder is still returned.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MetaOffer offer = offers.get(position);
        if (holder instanceof TimeRewardHolder) {
            TimeRewardHolder timeRewardHolder = (TimeRewardHolder) holder;
            timeRewardHolder.bind(advertiser, offer);
        } else if (holder instanceof SpecialRewardHolder){
            SpecialRewardHolder specialRewardHolder = (SpecialRewardHolder) holder;
            specialRewardHolder.bind(advertiser, offer, position);
        }

        // Only row 0 is tracked, and a new tracker is attached each time that row is bound.
        if(position == 0){ // 也就是首行可见
            new ImpressionTracker().observe((ViewGroup) holder.itemView, new ImpressionListener() {
                @Override
                public void onImpression() {
                    headerView = holder.itemView;
                    if (listener != null) {
                        listener.onItemShown(holder.itemView);
                    }

                }
            });
        }

    }

    /**
     * Non-static so that bind can reach the adapter's listener and firstActivationIndex.
     */
    public class TimeRewardHolder extends RecyclerView.ViewHolder {
        public final TimeRewardView timeRewardView;

        public TimeRewardHolder(@NonNull View itemView) {
            super(itemView);

            timeRewardView = itemView.findViewById(R.id.time_reward_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer) {
            // The single OfferItemListener serves as both countdown and reward listener, because
            // it extends both interfaces.
            timeRewardView.setCountdownOverListener(listener);
            timeRewardView.setGetRewardListener(listener);
            timeRewardView.bindData(advertiser, offer);
        }
    }

    public class SpecialRewardHolder extends RecyclerView.ViewHolder {
        public final SpecialRewardView specialRewardView;

        public SpecialRewardHolder(@NonNull View itemView) {
            super(itemView);

            specialRewardView = itemView.findViewById(R.id.special_reward_view);
        }

        public void bind(MetaAdvertiser advertiser, MetaOffer offer, int position) {
            specialRewardView.bindData(advertiser, offer);
            specialRewardView.setGroupVisibility(position == firstActivationIndex);
            specialRewardView.setGetRewardListener(listener);
            specialRewardView.setStartListener(listener);
        }
    }

    /**
     * One object receives every row event: countdown end, reward claim, start and the first-row
     * impression.
     */
    public interface OfferItemListener extends CountdownOverListener, GetRewardListener, StartListener {
        void onItemShown(View headerView);// 首行曝光时回调
    }
}
