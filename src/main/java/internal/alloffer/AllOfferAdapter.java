/*
 * RecyclerView adapter over one advertiser's duration offers, reordered so unfinished ones come
 * first and finished ones last. Each row is an SDK OfferView, and every row gets the same action
 * listener for reward claims and countdown ends. A row shows its group heading only when it starts
 * a group, which binding decides by comparing its finished status with the previous row's.
 */
package internal.alloffer;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.taskdetail.CountdownOverListener;
import app.taskdetail.GetRewardListener;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.ui.detail.alloffer.OfferView;

import java.util.ArrayList;
import java.util.List;

/**
 * The duration offers of one advertiser: the unfinished ones under an "ongoing" title, then the
 * finished ones under a "finished" title, each group in the advertiser's order.
 */
public class AllOfferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private MetaAdvertiser advertiser;
    private final List<MetaOffer> offers = new ArrayList<>();
    private OnOfferActionListener listener;

    public AllOfferAdapter(Context context) {
    }

    public void setOnOfferActionListener(OnOfferActionListener listener) {
        this.listener = listener;
    }

    /**
     * Splits the offers in one pass, keeping each group's order, then appends the finished group.
     * For example, A(done), B, C(done), D become B, D, A, C. The RecyclerView is not notified
     * here.
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {
        this.advertiser = advertiser;
        offers.clear();
        List<MetaOffer> finished = new ArrayList<>();
        for (MetaOffer offer : advertiser.getDurationOfferList()) {
            (offer.isFinishedStatus() ? finished : offers).add(offer);
        }
        offers.addAll(finished);
    }

    @Override
    public int getItemCount() {
        return offers.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Rows are built in code rather than inflated, so their layout params are set here to fill
        // the width.
        OfferView view = new OfferView(parent.getContext(), null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty anonymous subclass is enough, because binding reads the row straight from
        // itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OfferView view = (OfferView) holder.itemView;
        MetaOffer offer = offers.get(position);
        // The listener is set on every bind, so a recycled row also gets the current one, even
        // when it is null.
        view.setCountdownOverListener(listener);
        view.setGetRewardListener(listener);
        view.bind(advertiser, offer);
        boolean finished = offer.isFinishedStatus();
        // In the B, D, A, C example, B (the first row) and A (the first finished row) get
        // headings, while D and C hide theirs. Hiding matters because a recycled row may still
        // show an old heading.
        if (position == 0 || offers.get(position - 1).isFinishedStatus() != finished) {
            view.setGroupTitle(finished ? R.string.meta_sdk_task_group_title_finish
                    : R.string.meta_sdk_task_group_title_ongoing);
        } else {
            view.hideGroupTitle();
        }
    }

    /**
     * Joins the two listener types so one object can be handed to both OfferView setters.
     */
    public interface OnOfferActionListener extends GetRewardListener, CountdownOverListener {
    }
}
