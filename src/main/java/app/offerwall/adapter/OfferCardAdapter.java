/*
 * Shows each advertiser as a card in a RecyclerView, with a wide banner image, a small icon, the
 * name, the description and the total reward. setAdvertisers copies the given list into the
 * adapter's own list and redraws every row. onBindViewHolder then fills one card, wires a tap on
 * the card to the details screen, and reports the card as shown to both the tracker and the
 * repository. The banner transformation is built once in the constructor and shared by every bind.
 */
package app.offerwall.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.ClickTracker;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.Glide;
import app.offerwall.OfferWallRepository;
import app.offerwall.track.OfferWallTracker;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import app.util.DensityUtils;
import app.util.NumberFormatter;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class OfferCardAdapter extends RecyclerView.Adapter<OfferCardAdapter.CardViewHolder> {

    public List<MetaAdvertiser> advertisers = new ArrayList<>();
    public Context context;

    /**
     * Center-crops the banner, then rounds only its two top corners. GranularRoundedCorners takes
     * top-left, top-right, bottom-right and bottom-left in that order, so the bottom corners stay
     * square.
     */
    public MultiTransformation<Bitmap> imageTransformation;

    public OfferCardAdapter(Context context) {
        this.context = context;

        // getDimension returns pixels as a float and the cast truncates it, so 12.75 px becomes a
        // radius of 12.
        int radius = (int) context.getResources().getDimension(R.dimen.offer_wall_card_common_radius);
        imageTransformation = new MultiTransformation<>(new CenterCrop(), new GranularRoundedCorners(radius, radius, 0, 0));
    }

    @NonNull
    @Override
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_wall_viewholder_card_task, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        // getItemCount is 0 for a null or empty list, so this early return only matters if the
        // list empties between counting and binding.
        if (advertisers == null || advertisers.size() <= 0) {
            return;
        }
        MetaAdvertiser advertiser = advertisers.get(position);

        Glide.with(context)
                .load(advertiser.getMaterial().getImageUrl())
                .apply(RequestOptions.bitmapTransform(imageTransformation))
                .into(holder.image);

        Glide.with(context)
                .load(advertiser.getIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 8.0F))))
                .into(holder.icon);

        holder.name.setText(advertiser.getName());
        holder.description.setText(advertiser.getDescription());
        holder.rewardTotal.setText(NumberFormatter.formatAmount(advertiser.getTotalAssetAmount()));

        // A new listener is set on every bind, so the advertiser it captures always matches the
        // row that the recycled holder now shows.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                OfferWallDetailsActivity.start(context, advertiser);
                OfferWallTracker.trackDetailsClick(context, advertiser.getName());
            }
        });

        // The show event is sent on every bind, so a card scrolled off screen and back is reported
        // again. Without an active offer, the event carries id -1 and category "unknown".
        if (advertiser.getActiveOffer() != null) {
            OfferWallTracker.trackShow(context, advertiser.getName(),
                    advertiser.getActiveOffer().getId(), advertiser.getActiveOffer().getCategory());
        } else {
            OfferWallTracker.trackShow(context, advertiser.getName(), -1, "unknown");
        }

        // The repository is told about the advertiser on every bind, right after the show event.
        OfferWallRepository.getInstance().onAdvertiserShown(context, advertiser);
    }

    @Override
    public int getItemCount() {
        return advertisers == null ? 0 : advertisers.size();
    }

    public void setAdvertisers(List<MetaAdvertiser> advertisers) {
        this.advertisers.clear();
        if (advertisers != null && advertisers.size() > 0) {
            this.advertisers.addAll(advertisers);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up its views once at creation. root is the whole card, and it is the view that takes
     * the tap.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public ImageView image;
        public ImageView icon;
        public TextView name;
        public TextView description;
        public TextView rewardTotal;

        public CardViewHolder(@NonNull View itemView) {
            super(itemView);
            this.root = itemView;
            bindViews(itemView);
        }

        public final void bindViews(View root) {
            image = root.findViewById(R.id.offer_wall_card_img);
            icon = root.findViewById(R.id.offer_wall_card_icon);
            name = root.findViewById(R.id.offer_wall_card_name);
            rewardTotal = root.findViewById(R.id.offer_wall_card_reward_total);
            description = root.findViewById(R.id.offer_wall_card_desc);
        }
    }
}
