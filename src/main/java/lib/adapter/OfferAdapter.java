/*
 * RecyclerView adapter over one advertiser's duration offers, kept in the advertiser's own order,
 * each shown in a UseTimeOfferView. A single shared rowListener turns the row's OfferListener
 * events into OfferClickListener calls: a click goes to onOfferClick, a finished offer to
 * onOfferComplete and a rewarding one to onOfferReward, while skips go nowhere. rowListener reads
 * clickListener only when an event fires, so setOfferListener may be called before or after
 * binding.
 */
package lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.offerwall.data.OfferListener;
import lib.offerwall.OfferClickListener;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.UseTimeOfferView;

import java.util.ArrayList;
import java.util.List;

/**
 * The duration offers of one advertiser, one UseTimeOfferView row each. A tap on a row, an offer
 * waiting for its claim and a finished countdown go to the OfferClickListener.
 */
public class OfferAdapter extends RecyclerView.Adapter<OfferAdapter.OfferViewHolder> {
    private final Context context;
    private final List<MetaOffer> offers = new ArrayList<>();
    private MetaAdvertiser advertiser;
    private OfferClickListener clickListener;

    /**
     * One instance serves every row, and each event carries its own offer. Every callback checks
     * for a null listener, so events that arrive before setOfferListener are dropped.
     */
    private final OfferListener rowListener = new OfferListener() {
        @Override
        public void onOfferClick(MetaOffer offer) {
            if (clickListener != null) {
                clickListener.onOfferClick(offer);
            }
        }

        @Override
        public void onOfferFinish(MetaOffer offer) {
            if (clickListener != null) {
                clickListener.onOfferComplete(offer);
            }
        }

        // Skip events are not forwarded; OfferClickListener has no matching method.
        @Override
        public void onOfferSkip(MetaOffer offer) {
        }

        @Override
        public void onRewarding(MetaOffer offer) {
            if (clickListener != null) {
                clickListener.onOfferReward(offer);
            }
        }
    };

    public OfferAdapter(Context context) {
        this.context = context;
    }

    public void setOfferListener(OfferClickListener listener) {
        this.clickListener = listener;
    }

    /** Does not notify; the caller does. */
    public void bindAdvertiser(MetaAdvertiser advertiser) {
        // Replaces the rows with the advertiser's current offer list; later changes to that list
        // need another call.
        this.advertiser = advertiser;
        offers.clear();
        offers.addAll(advertiser.getDurationOfferList());
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        UseTimeOfferView view = new UseTimeOfferView(context, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OfferViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        final MetaOffer offer = offers.get(position);
        // Group headings are always hidden, since this list does not split offers into groups.
        holder.offerView.hideGroupTitle();
        holder.offerView.setOfferListener(rowListener);
        holder.offerView.bindData(advertiser, offer);
        // A tap anywhere on the row goes through rowListener, the same path as the row's own
        // events, so it shares the null check. A new listener per bind captures this row's offer.
        holder.offerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rowListener.onOfferClick(offer);
            }
        });
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        final UseTimeOfferView offerView;

        OfferViewHolder(UseTimeOfferView itemView) {
            super(itemView);
            offerView = itemView;
        }
    }
}
