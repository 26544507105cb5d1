/*
 * Binds the list of withdrawal options to rows and decides, when a row is tapped, which dialog or
 * withdrawal request follows. onBindViewHolder fills the price, ticket cost, discount and icon.
 * For the newbie and free options it also attaches the holder's observer to a shared activity-time
 * LiveData. Taps go to popDialog, which checks the option kind, then the ticket and coin balances
 * held in the adapter, then the per-amount and daily limits, before calling WithdrawRequester.
 * Balances arrive only through setBalance and are zero until then. Each dialog or request callback
 * calls notifyDataSetChanged, which rebinds the rows and clears their selected state.
 */
package app.withdraw;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.WithdrawHelper;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.task.TaskConfig;
import app.util.NumberFormatter;
import app.util.WithdrawRequester;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;

import java.util.ArrayList;
import java.util.List;

public class WithdrawAdapter extends RecyclerView.Adapter<WithdrawAdapter.ViewHolder> {
    public Context context;
    public List<WithdrawData> items = new ArrayList<>();
    /**
     * Set only by setBalance and read through getCoinBalance in popDialog; zero until the first
     * setBalance call.
     */
    public int coinBalance;
    public int ticketCount;
    public LifecycleOwner lifecycleOwner;

    public WithdrawAdapter(Context context, List<WithdrawData> items) {
        this.context = context;
        // The context must also be a LifecycleOwner, or the cast throws; the LiveData observers in
        // onBindViewHolder are tied to it and removed when it is destroyed.
        this.lifecycleOwner = (LifecycleOwner) context;
        this.items = items;
    }

    /**
     * Replaces the list from TaskConfig without notifying the adapter, so the rows change only on
     * a later notify call.
     */
    public final void loadItems() {
        items = TaskConfig.getInstance().getWithdrawList(AppContextHolder.getContext());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WithdrawData data = items.get(position);

        holder.moneyText.setText("$" + NumberFormatter.formatCash(data.cash_amount));
        holder.coinsText.setText(NumberFormatter.formatNumber(data.coins));
        holder.ticketsText.setText(NumberFormatter.formatNumber(data.asset_amount));

        // Only options paid in tickets show the ticket cost; INVISIBLE, unlike GONE, keeps the
        // panel's space in the layout.
        if (!data.asset_name.equals("ticket")) {
            holder.ticketsPanel.setVisibility(View.INVISIBLE);
        } else {
            holder.ticketsPanel.setVisibility(View.VISIBLE);
        }

        // A recycled holder stops showing the time of the row it held before; each holder
        // observes at most one time.
        ConfigViewModel.getInstance().getNewbieActivityTime().removeObserver(holder.timeObserver);
        ConfigViewModel.getInstance().getFreeActivityTime().removeObserver(holder.timeObserver);

        // The newbie and free options swap the cost panel for the free panel; the time line shows
        // only if the LiveData already holds a non-empty value at bind time.
        if (data.id.equals("withdrawnew")) {
            holder.costPanel.setVisibility(View.GONE);
            holder.freePanel.setVisibility(View.VISIBLE);

            String activityTime = ConfigViewModel.getInstance().getNewbieActivityTime().getValue();

            if (TextUtils.isEmpty(activityTime)) {
                holder.activityTimeText.setVisibility(View.GONE);
            } else {
                holder.activityTimeText.setVisibility(View.VISIBLE);
                ConfigViewModel.getInstance().getNewbieActivityTime().observe(lifecycleOwner, holder.timeObserver);
            }
        } else if (data.id.equals("withdrawfree")) {
            holder.costPanel.setVisibility(View.GONE);
            holder.freePanel.setVisibility(View.VISIBLE);

            String activityTime = ConfigViewModel.getInstance().getFreeActivityTime().getValue();

            // The free option also needs the go-to-task guide flag from preferences before its
            // time is shown.
            if (TextUtils.isEmpty(activityTime) || !LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(AppContextHolder.getContext())) {
                holder.activityTimeText.setVisibility(View.GONE);
            } else {
                holder.activityTimeText.setVisibility(View.VISIBLE);
                ConfigViewModel.getInstance().getFreeActivityTime().observe(lifecycleOwner, holder.timeObserver);
            }
        } else {
            holder.costPanel.setVisibility(View.VISIBLE);
            holder.freePanel.setVisibility(View.GONE);
        }

        // A discount of 20 fills the discount template with "20%"; zero or a negative value hides
        // the label.
        if (data.discount > 0) {
            holder.discountText.setVisibility(View.VISIBLE);
            holder.discountText.setText(String.format(context.getString(R.string.discount), data.discount + "%"));
        } else {
            holder.discountText.setVisibility(View.GONE);
        }

        String type = data.type;
        // A null type falls through to the PayPal icon; only "card" gets the Amazon one.
        if (type != null && type.equals("card")) {
            holder.paypalIcon.setImageResource(R.drawable.ic_withdraw_amazon);
        } else {
            holder.paypalIcon.setImageResource(R.drawable.ic_withdraw_paypal);
        }

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popDialog(v, data, holder);
            }
        });

        // Every bind clears the highlight, so the notifyDataSetChanged in the dialog and request
        // callbacks removes the selection that popDialog sets.
        holder.itemLayout.setSelected(false);
    }

    private void popDialog(View v, WithdrawData data, ViewHolder holder) {
        ClickTracker.trackClick(v);

        EventReport.reportWithdrawGearClick(AppContextHolder.getContext(), data.cash_amount + "", data.id);

        // Options paid with the "free" asset skip all balance and limit checks and open the offer
        // wall screen instead.
        if (data.asset_name.equals("free")) {
            WithdrawOfferwallActivity.start(AppContextHolder.getContext());
            return;
        }

        if (data.asset_name.equals("ticket")) {
            // Only ticket-paid options reach this check; for example, a row costing 5 tickets with
            // 3 held shows the tickets dialog and stops there.
            int userTickets = getTicketCount(WithdrawAdapter.this);
            if (userTickets < data.asset_amount) {
                holder.itemLayout.setSelected(true);

                NotEnoughTicketsDialog dialog = new NotEnoughTicketsDialog(AppContextHolder.getContext());
                dialog.show();
                // Registered after show, yet it still fires, because the dialog reads its listener
                // when it is dismissed.
                dialog.setDismissListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClickTracker.trackClick(v);

                        notifyDataSetChanged();
                    }
                });

                return;
            }
        }

        int coins = getCoinBalance(WithdrawAdapter.this);
        // Every option that reaches this point has its coin cost checked, including ticket-paid
        // ones that passed the ticket check; for example, a balance of 500 against a cost of 1000
        // shows the coins dialog.
        if (coins < data.coins) {
            holder.itemLayout.setSelected(true);
            NotEnoughCoinsDialog dialog = new NotEnoughCoinsDialog(AppContextHolder.getContext());
            dialog.show();
            dialog.setDismissListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);

                    notifyDataSetChanged();
                }
            });
            return;
        }

        String id = data.id;
        // The newbie and free withdrawals skip the amount and daily limit checks.
        if (id.equals("withdrawnew") || id.equals("withdrawfree")) {
            holder.itemLayout.setSelected(true);
            WithdrawRequester.requestWithdraw(data, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClickTracker.trackClick(v);

                    notifyDataSetChanged();
                }
            }, false);

            return;
        }

        // WithdrawHelper is loaded with the latest records from PriraToManager before both counts
        // below are computed from them.
        WithdrawHelper.getInstance().setRecords(PriraToManager.getInstance().getWithdrawRecords().getValue());

        // With zero or fewer left for this option, the countdown dialog opens in "amount" mode and
        // the row is not selected.
        int remaining = WithdrawHelper.getInstance().getRemainingCount(data);
        if (remaining <= 0) {
            NoExchangeTimesDialog dialog = new NoExchangeTimesDialog(AppContextHolder.getContext(), "amount");
            dialog.show();
            return;
        }

        int dayLimit = TaskConfig.getInstance().getDailyWithdrawLimit();
        int triedTimes = WithdrawHelper.getInstance().countRecentRecords();
        // Runs only after the per-option check passes; with a daily limit of 3 and 3 recent
        // records, the "day" dialog opens.
        if (triedTimes >= dayLimit) {
            NoExchangeTimesDialog dialog = new NoExchangeTimesDialog(AppContextHolder.getContext(), "day");
            dialog.show();
            return;
        }

        holder.itemLayout.setSelected(true);
        // All checks passed; the row stays selected until the request callback triggers a rebind.
        WithdrawRequester.requestWithdraw(data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                notifyDataSetChanged();
            }
        }, false);
    }

    /**
     * These static accessors read the adapter's fields; popDialog passes the enclosing instance.
     */
    public static int getCoinBalance(WithdrawAdapter adapter) {
        return adapter.coinBalance;
    }

    public static int getTicketCount(WithdrawAdapter adapter) {
        return adapter.ticketCount;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    public void setItems(List<WithdrawData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * The new balances take effect on the next tap in popDialog; the rebind here also clears any
     * row highlight.
     */
    public void setBalance(int coinBalance, int ticketCount) {
        this.coinBalance = coinBalance;
        this.ticketCount = ticketCount;
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View itemLayout;
        public TextView moneyText;
        public TextView coinsText;
        public TextView ticketsText;
        public View ticketsPanel;
        public View costPanel;
        public View freePanel;
        public TextView activityTimeText;
        public TextView discountText;
        public ImageView paypalIcon;
        /**
         * Writes each new time value into this row's activityTimeText; because it is a final
         * field, the same instance can be removed and added again across rebinds.
         */
        public final Observer<String> timeObserver = new Observer<String>() {
            @Override
            public void onChanged(String s) {
                activityTimeText.setText(s);
            }
        };

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // View lookups happen once per inflated row and are reused on every rebind.
            itemLayout = itemView.findViewById(R.id.withddraw_item);
            moneyText = itemView.findViewById(R.id.money);
            coinsText = itemView.findViewById(R.id.coins);
            ticketsText = itemView.findViewById(R.id.tickets);
            ticketsPanel = itemView.findViewById(R.id.tickets_panel);
            costPanel = itemView.findViewById(R.id.cost);
            freePanel = itemView.findViewById(R.id.free);
            activityTimeText = itemView.findViewById(R.id.activity_time);
            discountText = itemView.findViewById(R.id.withdraw_newbie);
            paypalIcon = itemView.findViewById(R.id.paypal_icon);
        }
    }
}
