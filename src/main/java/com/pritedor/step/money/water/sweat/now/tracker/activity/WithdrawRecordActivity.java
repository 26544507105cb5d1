/*
 * Observes the withdraw records of PriraToManager, keeps a reversed copy in records, and lets an
 * inner adapter bind each record's amount, date and status from it. The empty view is toggled on
 * each update, and the back button tracks the click before closing.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.prirato.bridge.PriraToManager;
import app.track.ClickTracker;
import app.util.DateUtils;
import app.util.NumberFormatter;

/**
 * The user's withdraw requests, newest first, with their amount, time and status.
 */
public class WithdrawRecordActivity extends BaseActivity {
    /**
     * Replaced, not changed, on every update; the adapter reads it by position.
     */
    public List<StrategyWithdrawRecord> records = new ArrayList<>();

    /**
     * NEW_TASK lets it start from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WithdrawRecordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        findViewById(R.id.withdraw_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        // Shown only while there are no records.
        final View emptyView = findViewById(R.id.withdraw_record_empty);
        RecyclerView list = findViewById(R.id.withdraw_record_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        final RecordAdapter adapter = new RecordAdapter();
        list.setAdapter(adapter);
        // Lifecycle-bound, so updates stop once the activity is destroyed.
        PriraToManager.getInstance().getWithdrawRecordsLiveData().observe(this, new Observer<List<StrategyWithdrawRecord>>() {
            @Override
            public void onChanged(List<StrategyWithdrawRecord> list) {
                // Copied so the reversal below never reorders the LiveData's own list; null
                // becomes an empty list.
                records = list == null ? new ArrayList<StrategyWithdrawRecord>() : new ArrayList<>(list);
                // A list given oldest first as A, B, C is shown as C, B, A.
                Collections.reverse(records);
                emptyView.setVisibility(records.isEmpty() ? View.VISIBLE : View.GONE);
                // The whole list may change, so every row is rebound.
                adapter.notifyDataSetChanged();
            }
        });
        // Fetched on opening, so each record shows its current status and a failed one's coins
        // come back.
        PriraToManager.getInstance().fetchStrategy();
    }

    /**
     * Inner, not static, so it always reads the activity's current records.
     */
    public class RecordAdapter extends RecyclerView.Adapter<RecordHolder> {
        @NonNull
        @Override
        public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_record_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
            StrategyWithdrawRecord record = records.get(position);
            // The cash amount is formatted and prefixed with a dollar sign.
            holder.amount.setText("$" + NumberFormatter.formatCash(record.getCashAmount()));
            holder.time.setText(DateUtils.formatDate(record.getCreateTime()));
            int status = record.getStatus();
            // Any status other than paid or failed, unknown codes included, shows as pending.
            holder.status.setText(status == StrategyWithdrawRecord.STATUS_PAID ? R.string.withdraw_record_paid
                    : status == StrategyWithdrawRecord.STATUS_FAILED ? R.string.withdraw_record_failed
                    : R.string.withdraw_record_pending);
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    /**
     * Looks up the three text views once per row view, so binding only sets text.
     */
    public static class RecordHolder extends RecyclerView.ViewHolder {
        public final TextView amount;
        public final TextView time;
        public final TextView status;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            amount = itemView.findViewById(R.id.record_amount);
            time = itemView.findViewById(R.id.record_time);
            status = itemView.findViewById(R.id.record_status);
        }
    }
}
