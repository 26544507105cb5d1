/*
 * Binds the list of invite rewards the user has already claimed. Each row shows a masked id, a
 * round-cornered visitor icon, the claim time, and a coins or tickets panel for each task id the
 * record holds. setItems replaces the whole list and rebinds every row.
 */
package app.invite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.util.DateUtils;
import app.util.NumberFormatter;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;

import java.util.ArrayList;
import java.util.List;

public class InviteHistoryAdapter extends RecyclerView.Adapter<InviteHistoryAdapter.HistoryViewHolder> {

    /**
     * Owned by the adapter; setItems copies into it, so later changes to the caller's list only
     * show after setItems is called again.
     */
    private List<InviteItem> items = new ArrayList<>();

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_history_item, parent, false));
    }


    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        InviteItem item = items.get(position);
        if (item != null) {
            String inviter = item.mUserId;
            if (TextUtils.isEmpty(inviter)) {
                // A null or empty id shows the mask alone.
                holder.nameText.setText("*********");
            } else {
                // Shows the first three characters of the id (fewer for a shorter id), then a
                // fixed mask. For example, "abc123" is shown as "abc*********".
                holder.nameText.setText(inviter.substring(0, Math.min(3, inviter.length())) + "*********");
            }
            // getDimension returns pixels as a float, and the cast drops the fraction, so 12.6 px
            // becomes 12.
            int radius = (int) holder.avatar.getContext().getResources().getDimension(R.dimen.invite_icon_radius);
            // Every row loads the same drawable; only the corner rounding is applied to it.
            Glide.with(holder.avatar.getContext())
                    .load(R.drawable.ic_visitor_icon)
                    .placeholder(R.drawable.ic_visitor_icon)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .into(holder.avatar);
            holder.timeText.setText(DateUtils.formatDate(item.mTimeStamp));

            // Both panels are hidden first because a recycled holder may still show a panel from
            // the row it held before. The loop then shows only the panels whose task id is in this
            // record.
            holder.coinsPanel.setVisibility(View.GONE);
            holder.ticketsPanel.setVisibility(View.GONE);
            for (String taskId : item.mTaskList) {
                // "invite002" is the coin task and "invite001" the ticket task, the same ids
                // InviteTaskAdapter writes into a record after a successful claim. The amount
                // shown is the current config value, not a value stored with the record.
                if ("invite002".equals(taskId)) {
                    holder.coinsPanel.setVisibility(View.VISIBLE);
                    holder.coinText.setText(NumberFormatter.format(RewardConfig.getInstance().getCoinReward(holder.coinText.getContext())));
                }
                if ("invite001".equals(taskId)) {
                    holder.ticketsPanel.setVisibility(View.VISIBLE);
                    holder.ticketText.setText(NumberFormatter.format(RewardConfig.getInstance().getTicketReward(holder.ticketText.getContext())));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null or empty argument leaves the adapter empty; every row is rebound afterwards.
     */
    public void setItems(List<InviteItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up the row's views once, so binding does no lookups.
     */
    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;

        private View coinsPanel;
        private TextView coinText;
        private View ticketsPanel;
        private TextView ticketText;


        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inviter_icon);
            nameText = itemView.findViewById(R.id.inviter_name);
            timeText = itemView.findViewById(R.id.reward_time);

            coinsPanel = itemView.findViewById(R.id.coins_panel);
            coinText = itemView.findViewById(R.id.reward_coin);

            ticketsPanel = itemView.findViewById(R.id.tickets_panel);
            ticketText = itemView.findViewById(R.id.reward_ticket);
        }
    }

}
