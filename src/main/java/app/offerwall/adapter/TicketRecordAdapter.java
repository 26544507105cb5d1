/*
 * Lists reward records, one row per offer, each showing the advertiser's icon and name, the offer
 * title, the date of the reward and its formatted amount. setTickets takes the caller's list
 * itself rather than a copy and redraws every row.
 */
package app.offerwall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.util.DensityUtils;
import app.util.NumberFormatter;

import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TicketRecordAdapter extends RecyclerView.Adapter<TicketRecordAdapter.TicketViewHolder> {

    public List<MetaOffer> tickets = new ArrayList<>();
    public Context context;

    public TicketRecordAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public TicketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TicketViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.offer_wall_viewholder_ticket_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TicketViewHolder holder, int position) {
        // Returns early on an empty list or a null entry without changing the row's views.
        if (tickets == null || tickets.size() <= 0) {
            return;
        }
        MetaOffer offer = tickets.get(position);
        if (offer == null) {
            return;
        }

        Glide.with(context)
                .load(offer.getAdvertiser().getIconUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DensityUtils.dpToPx(context, 8.0F))))
                .into(holder.icon);

        holder.title.setText(offer.getAdvertiser().getName());
        holder.description.setText(offer.getMaterial().getTitle());

        // Date reads getAssetTime as epoch milliseconds, and the date is printed as year-month-day
        // in the device's default time zone. A new formatter is created on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        holder.date.setText(sdf.format(new Date(offer.getAssetTime())));

        // The localized pattern receives the amount after it has already been formatted as a
        // string.
        String pattern = context.getString(R.string.offer_wall_common_reward);
        String reward = String.format(pattern, NumberFormatter.formatAmount(offer.getAssetAmount()));
        holder.amount.setText(reward);
    }

    /**
     * Stores the reference itself, so later changes to the caller's list show up on the next bind.
     * null is allowed and gives zero items.
     */
    public void setTickets(List<MetaOffer> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return tickets == null ? 0 : tickets.size();
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;
        public TextView description;
        public TextView amount;
        public TextView date;

        public TicketViewHolder(@NonNull View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        public final void bindViews(View root) {
            icon = root.findViewById(R.id.offer_wall_reward_icon);
            title = root.findViewById(R.id.offer_wall_reward_title);
            description = root.findViewById(R.id.offer_wall_reward_desc);
            amount = root.findViewById(R.id.offer_wall_reward_amount);
            date = root.findViewById(R.id.offer_wall_reward_date);
        }
    }
}
