/*
 * Loads the claimed rewards saved as JSON, then observes the task list from InviteViewModel and
 * shows only the students not yet in that history. When an item is saved through the
 * InviteListener callback, the history gains it at the front, is saved again, and both lists are
 * redrawn. The share button hands off to InviteHelper, and opening the page reports an event.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteRecord;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;
import com.prirato.strategy.normal.bean.TaskItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.invite.InviteHelper;
import app.invite.InviteHistoryAdapter;
import app.invite.InviteListener;
import app.invite.InviteSettings;
import app.invite.InviteTaskAdapter;
import app.invite.InviteViewModel;
import app.prirato.bridge.PriraToManager;
import app.report.EventReport;
import app.track.ClickTracker;

/**
 * The invite screen: the invited students whose rewards can be claimed, the claimed rewards, and
 * the share button.
 */
public class InviteActivity extends BaseActivity implements InviteListener {
    public InviteTaskAdapter taskAdapter;
    public InviteHistoryAdapter historyAdapter;
    /**
     * Newest first; its user ids decide which tasks are hidden.
     */
    public List<InviteItem> history = new ArrayList<>();
    /**
     * The latest task list, kept so showTasks can filter it again after a claim.
     */
    public List<TaskItem> tasks = new ArrayList<>();
    public View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, InviteActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        findViewById(R.id.invite_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        findViewById(R.id.invite_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                InviteHelper.shareInvite(InviteActivity.this);
            }
        });
        emptyView = findViewById(R.id.invite_task_empty);

        taskAdapter = new InviteTaskAdapter();
        taskAdapter.setListener(this);
        RecyclerView taskList = findViewById(R.id.invite_task_list);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setAdapter(taskAdapter);

        historyAdapter = new InviteHistoryAdapter();
        RecyclerView historyList = findViewById(R.id.invite_history_list);
        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setAdapter(historyAdapter);

        // Read before the task observer is set up, so the first filtering already knows the saved
        // claims; an empty or absent value leaves the history empty.
        String saved = InviteSettings.INSTANCE.getRewardHistory(this);
        if (!TextUtils.isEmpty(saved)) {
            InviteRecord record = new Gson().fromJson(saved, InviteRecord.class);
            // A parsed record without a list adds nothing.
            if (record != null && record.mRewardList != null) {
                history.addAll(record.mRewardList);
            }
        }
        historyAdapter.setItems(history);

        InviteViewModel.getInstance().getTaskList().observe(this, new Observer<List<TaskItem>>() {
            @Override
            public void onChanged(List<TaskItem> list) {
                // Copied so later filtering works on a snapshot, not on the LiveData's list.
                tasks = new ArrayList<>(list);
                showTasks();
            }
        });
        // Starts the load whose result arrives through the observer above.
        InviteViewModel.getInstance().loadInitialTasks();
        EventReport.reportInvitePageShow(this);
    }

    /** Shows the students whose rewards are not claimed yet. */
    public final void showTasks() {
        // Example: tasks for s1, s2 and s3, with s2 in the history, show s1 and s3.
        Set<String> rewarded = new HashSet<>();
        for (InviteItem item : history) {
            rewarded.add(item.mUserId);
        }
        // Keeps the task order; a student listed twice keeps its first place but holds the later
        // task.
        Map<String, TaskItem> open = new LinkedHashMap<>();
        for (TaskItem task : tasks) {
            if (!rewarded.contains(task.getStudentId())) {
                open.put(task.getStudentId(), task);
            }
        }
        taskAdapter.setTasks(open);
        // The empty view shows when every task is claimed or there are none.
        emptyView.setVisibility(open.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Moves the claimed student to the history, which is kept locally and on the server. */
    @Override
    public void onItemSaved(String userId, InviteItem item) {
        // Added at the front, so the history stays newest first.
        history.add(0, item);
        InviteRecord record = new InviteRecord();
        // The record wraps the live history list, so the whole history is serialized each time.
        record.mRewardList = history;
        String json = new Gson().toJson(record);
        // The same JSON is saved locally here and, below, under the key invite_reward_history
        // through PriraToManager.
        InviteSettings.INSTANCE.setRewardHistory(this, json);
        PriraToManager.getInstance().savePrivacyData("invite_reward_history", json, null);
        // The adapter and views are touched on the main thread whichever thread calls back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                historyAdapter.setItems(history);
                showTasks();
            }
        });
    }
}
