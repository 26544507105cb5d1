/*
 * Shows a list of offers in a RecyclerView: setOffers replaces the adapter's own copy and redraws,
 * onCreateViewHolder inflates the offer row layout and keeps its views in an OfferViewHolder, and
 * onBindViewHolder fills one row from the MetaOffer at that position. Rows are reused, so every
 * bind sets every view it touches.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The offers of one advertiser: title, description, reward, and a mark once the offer is done.
 */
public class OfferDetailAdapter extends RecyclerView.Adapter<OfferDetailAdapter.OfferViewHolder> {
    private final Context context;
    /**
     * The adapter's own list; the caller's list is copied in, so later changes to it do not show
     * until setOffers is called again.
     */
    private final List<MetaOffer> offers = new ArrayList<>();

    public OfferDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list empties the adapter; the whole list is redrawn, since no per-item change is
     * reported.
     */
    public void setOffers(List<MetaOffer> offers) {
        this.offers.clear();
        if (offers != null) {
            this.offers.addAll(offers);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OfferViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OfferViewHolder(LayoutInflater.from(context).inflate(R.layout.offer_wall_custom_other_reward, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull OfferViewHolder holder, int position) {
        MetaOffer offer = offers.get(position);
        holder.title.setText(offer.getMaterial().getTitle());
        holder.description.setText(offer.getMaterial().getText());
        holder.coin.setText(offer.getAssetAmountString());
        // Group title and lock are hidden on every bind, and the finished mark is set both ways,
        // because a recycled row may still carry another offer's state.
        holder.groupTitle.setVisibility(View.GONE);
        holder.lock.setVisibility(View.GONE);
        holder.finished.setVisibility(offer.isFinishedStatus() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    static class OfferViewHolder extends RecyclerView.ViewHolder {
        final TextView groupTitle;
        final TextView title;
        final TextView description;
        final TextView coin;
        final View finished;
        final View lock;

        /**
         * Views are looked up once per holder rather than on each bind.
         */
        OfferViewHolder(View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.textView_group_title);
            title = itemView.findViewById(R.id.textView_offer_title);
            description = itemView.findViewById(R.id.textView_offer_desc);
            coin = itemView.findViewById(R.id.textView_offer_coin);
            finished = itemView.findViewById(R.id.imageView_finish);
            lock = itemView.findViewById(R.id.imageView_lock);
        }
    }
}
