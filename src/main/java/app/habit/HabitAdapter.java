/*
 * Builds and orders the rows of the daily habit list for a RecyclerView. The constructor adds ten
 * fixed HabitTask rows. refreshItems then adds or drops a single new-game HabitTaskView according
 * to OfferWallManager. setOffers replaces any HabitOfferCard rows with cards for the day's
 * recorded duration offers. Both methods sort the shared items list by getProgress() from high to
 * low and call notifyDataSetChanged(). getItemViewType maps each row class to a view type,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder hands the row view to the
 * item's bindView.
 */
package app.habit;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitUseTime;
import com.pritedor.step.money.water.sweat.now.tracker.daily.UseTimeItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.habit2.HabitText;
import app.prefs.HabitStatusPrefs;
import app.report.EventReport;
import app.util.DateUtils;
import app.util.Logger;

public class HabitAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String tag = HabitAdapter.class.getSimpleName();

    /**
     * Backs every adapter callback; positions given to getItemViewType and onBindViewHolder index
     * into it, so each change needs a notify call before the RecyclerView reads it again.
     */
    public List<HabitProgress> items = new ArrayList<>();

    /**
     * Created lazily by refreshItems and then reused, so later calls test and remove the same
     * instance in items.
     */
    public HabitTaskView newGameItem;

    public HabitAdapter(Context context) {
        addItems(context);
    }

    public final void addItems(Context context) {
        items.add(new HabitTask(context, "hand-washing", context.getString(R.string.habit_hand_washing)));
        items.add(new HabitTask(context, "eat-meal", context.getString(R.string.habit_eat)));
        items.add(new HabitTask(context, "stand", context.getString(R.string.habit_stand)));
        items.add(new HabitTask(context, "toilet", context.getString(R.string.habit_toilet)));
        items.add(new HabitTask(context, "play-game", context.getString(R.string.habit_deep_breathing)));
        items.add(new HabitTask(context, "watch-news", context.getString(R.string.habit_watch_news)));
        items.add(new HabitTask(context, "relax-eyes", context.getString(R.string.habit_relax)));
        items.add(new HabitTask(context, "cheer-up", context.getString(R.string.habit_cheer)));
        items.add(new HabitTask(context, "reading", context.getString(R.string.habit_reading)));
        items.add(new HabitTask(context, "sport", context.getString(R.string.habit_sport)));

        // refreshItems also performs the first sort and notify, so rows start ordered by progress.
        refreshItems(context);
    }

    public void refreshItems(Context context) {
        // The new-game card is shown only while OfferWallManager reports unavailable; otherwise it
        // is removed, and the hide event is reported only when it was present, so repeated
        // refreshes report once.
        if (OfferWallManager.getInstance().isUnavailable(context)) {
            if (newGameItem == null) {
                newGameItem = new HabitTaskView(context, context.getString(R.string.a_new_game));
            }
            if (!items.contains(newGameItem)) {
                items.add(newGameItem);
            }
        } else {
            if (items.contains(newGameItem)) {
                items.remove(newGameItem);
                EventReport.reportOfferWallPunchHide(context);
            }
        }

        // o2 - o1 puts higher progress first: comparing a row at 2 with one at 0 gives -2, placing
        // the 2 ahead; Collections.sort is stable, so equal rows keep their current order.
        Collections.sort(items, new Comparator<HabitProgress>() {
            @Override
            public int compare(HabitProgress o1, HabitProgress o2) {
                return o2.getProgress() - o1.getProgress();
            }
        });

        // notifyDataSetChanged makes the RecyclerView rebind visible rows, which calls each item's
        // bindView again with its new position.
        notifyDataSetChanged();
    }

    public void setOffers(Context context, List<MetaAdvertiser> advertisers) {
        // Old offer cards are gathered first and removed afterwards, because removing from items
        // inside a for-each over it would throw ConcurrentModificationException.
        List<HabitProgress> dup = new ArrayList<>();
        for (HabitProgress item : items) {
            if (item instanceof HabitOfferCard) {
                dup.add(item);
            }
        }

        if (dup.size() > 0) {
            for (HabitProgress item : dup) {
                items.remove(item);
            }
        }

        // The old cards are already gone here; returning early also skips the sort and notify at
        // the end.
        if (advertisers == null || advertisers.size() == 0) {
            return;
        }

        // Offer cards are added only when the remote offerwall config has enable set; otherwise
        // the list ends with no offer cards.
        if (OfferwallSettings.getInstance().isEnabled()) {

            String useTimeInfo = HabitStatusPrefs.INSTANCE.getDailyUseTimeInfo(context);
            // The first advertisers given on a day record that day's use-time offers: their
            // duration offers.
            if (TextUtils.isEmpty(useTimeInfo) || !DateUtils.isSameDay(new Gson().fromJson(useTimeInfo,
                    HabitUseTime.class).mCurrentTime, System.currentTimeMillis())) {
                HabitUseTime today = new HabitUseTime();
                today.mCurrentTime = System.currentTimeMillis();
                today.mTaskList = new ArrayList<>();
                // Only duration-category offers are recorded, by id alone; the offer and
                // advertiser objects are looked up again from the live list below.
                for (MetaAdvertiser ad : advertisers) {
                    for (MetaOffer offer : ad.getOfferList()) {
                        if (offer.isDurationCategory()) {
                            UseTimeItem item = new UseTimeItem();
                            item.mId = offer.getId();
                            today.mTaskList.add(item);
                        }
                    }
                }
                // Once saved, the id list fixes which offers can appear today: later calls on the
                // same day skip the rebuild even if the advertiser list has changed.
                useTimeInfo = new Gson().toJson(today);
                HabitStatusPrefs.INSTANCE.setDailyUseTimeInfo(context, useTimeInfo);
            }
            if (!TextUtils.isEmpty(useTimeInfo)) {
                try {
                    Gson gson = new Gson();
                    HabitUseTime useTime = gson.fromJson(useTimeInfo, HabitUseTime.class);
                    long now = System.currentTimeMillis();
                    // The same-day check repeats after parsing; a record from another day, or one
                    // with no ids, adds no cards.
                    if (DateUtils.isSameDay(useTime.mCurrentTime, now) &&
                            useTime.mTaskList != null && useTime.mTaskList.size() > 0) {
                        // The outer loop runs over recorded ids, so cards are added in recorded
                        // order; each id is matched against every offer of every advertiser, so an
                        // id absent from today's advertisers adds nothing and one found twice adds
                        // two cards.
                        for (UseTimeItem item : useTime.mTaskList) {
                            for (MetaAdvertiser ad : advertisers) {
                                List<MetaOffer> offerList = ad.getOfferList();
                                for (MetaOffer offer : offerList) {
                                    if (offer.getId() ==  item.mId) {
                                        HabitOfferCard offerCard = new HabitOfferCard(context, offer, ad);
                                        items.add(offerCard);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception | Error e) {
                    // A parse or lookup failure is printed and swallowed; cards added before it
                    // stay in items and are still sorted and shown.
                    e.printStackTrace();
                }
            }
        }

        // Same ordering as refreshItems, so offer cards fall in among the habit rows by their
        // progress.
        Collections.sort(items, new Comparator<HabitProgress>() {
            @Override
            public int compare(HabitProgress o1, HabitProgress o2) {
                return o2.getProgress() - o1.getProgress();
            }
        });

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        HabitProgress item = items.get(position);
        if (item instanceof HabitTask) {
            return 0;
        } else if (item instanceof HabitTaskView) {
            return 1;
        } else if (item instanceof HabitOfferCard) {
            return 2;
        }

        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HabitViewHolder) {
            // The holder class, chosen from the view type, decides the cast, so the item at this
            // position must be of the class that reported that type.
            HabitTask item = (HabitTask) items.get(position);
            HabitViewHolder viewHolder = (HabitViewHolder) holder;
            viewHolder.titleView.setText(item.getTaskTitle());
            viewHolder.iconView.setImageResource(HabitText.getHabitIcon(item.getKey()));
            // Title and icon come from the task key here; bindView stores the row view in the task
            // and draws its status part.
            item.bindView(viewHolder.itemView);
        } else if (holder instanceof OfferwallViewHolder) {
            HabitTaskView item = (HabitTaskView) items.get(position);
            OfferwallViewHolder viewHolder = (OfferwallViewHolder) holder;
            item.bindView(viewHolder.itemView);
            viewHolder.iconView.setImageResource(R.drawable.ic_habit_play_game);
        } else if (holder instanceof UseTimeViewHolder) {
            HabitOfferCard item = (HabitOfferCard) items.get(position);
            UseTimeViewHolder viewHolder = (UseTimeViewHolder) holder;
            item.bindView(viewHolder.itemView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        Logger.info(tag, "onCreateViewHolder");
        // One layout per view type; an unknown type falls back to the habit row layout.
        if (viewType == 0) {
            return new HabitViewHolder(inflater.inflate(R.layout.daily_habit_progress_item, parent, false));
        } else if (viewType == 1) {
            return new OfferwallViewHolder(inflater.inflate(R.layout.daily_offerwall_item, parent, false));
        } else if (viewType == 2) {
            return new UseTimeViewHolder(inflater.inflate(R.layout.daily_use_time_item, parent, false));
        }

        return new HabitViewHolder(inflater.inflate(R.layout.daily_habit_progress_item, parent, false));
    }

    /**
     * Caches the title and icon lookups of a habit row so each bind avoids repeated findViewById
     * calls.
     */
    public class HabitViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public TextView titleView;

        public ImageView iconView;

        public HabitViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.titleView = (TextView) itemView.findViewById(R.id.habit_title);
            this.iconView = (ImageView) itemView.findViewById(R.id.habit_icon);
        }
    }

    /**
     * Holder for the new-game card; only the icon is looked up, the rest is left to
     * HabitTaskView.bindView.
     */
    public class OfferwallViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public ImageView iconView;

        public OfferwallViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
            this.iconView = (ImageView) itemView.findViewById(R.id.habit_icon);
        }
    }

    /**
     * Holder for offer cards; it keeps just the root view, which HabitOfferCard.bindView fills.
     */
    public class UseTimeViewHolder extends RecyclerView.ViewHolder {

        public View itemView;

        public UseTimeViewHolder(@NonNull View itemView) {
            super(itemView);

            this.itemView = itemView;
        }
    }
}
