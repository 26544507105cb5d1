/*
 * RecyclerView adapter that copies a given advertiser list into its own list and binds each
 * advertiser into the SDK's finished-advertiser row layout, loading icons with Glide. A click is
 * first logged through ClickTracker and then passed to the optional listener. The listener is read
 * at click time, so it can be set or replaced at any point. setAdvertiserList does not notify the
 * RecyclerView, so callers call a notify method afterwards.
 */
package core.finishedapps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.track.ClickTracker;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of finished advertisers: icon, name and the amount earned; a tap hands the advertiser to the
 * click listener.
 */
public class FinishedAppsAdapter extends RecyclerView.Adapter<FinishedAppsAdapter.Holder> {

    private final Context context;
    private final List<MetaAdvertiser> advertisers = new ArrayList<>();
    private OnAdvertiserClickListener listener;

    public FinishedAppsAdapter(Context context) {
        this.context = context;
    }

    public void setAdvertiserClickListener(OnAdvertiserClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list clears all rows. The contents are copied, so later changes to the caller's list
     * do not show until this is called again.
     */
    public void setAdvertiserList(List<MetaAdvertiser> list) {
        advertisers.clear();
        if (list != null) {
            advertisers.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return advertisers.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.meta_sdk_viewholder_ongoing_advertiser_finish, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MetaAdvertiser advertiser = advertisers.get(position);
        // The row layout carries a group heading that this list never uses, so it is hidden on
        // every bind, including on recycled rows.
        holder.groupTitle.setVisibility(View.GONE);
        // The default icon shows while the remote icon loads.
        Glide.with(context).load(advertiser.getIconUrl()).placeholder(R.drawable.meta_sdk_ic_default_icon)
                .into(holder.icon);
        holder.title.setText(advertiser.getName());
        holder.desc.setText(advertiser.getFinishedAssetAmountString());
        // A new listener is made on each bind and captures this row's advertiser, so a recycled
        // holder never reports the advertiser it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    listener.onAdvertiserClick(advertiser);
                }
            }
        });
    }

    /**
     * Looks up the four child views once, so binding does not search the row each time.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        final TextView groupTitle;
        final ImageView icon;
        final TextView title;
        final TextView desc;

        Holder(@NonNull View itemView) {
            super(itemView);
            groupTitle = itemView.findViewById(R.id.textView_group_title);
            icon = itemView.findViewById(R.id.imageView_icon);
            title = itemView.findViewById(R.id.textView_title);
            desc = itemView.findViewById(R.id.textView_desc);
        }
    }

    public interface OnAdvertiserClickListener {
        void onAdvertiserClick(MetaAdvertiser advertiser);
    }
}
