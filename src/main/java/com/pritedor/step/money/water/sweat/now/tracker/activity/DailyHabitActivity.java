/*
 * Fills a HabitAdapter from the offer LiveData of SdkManager and asks it to refresh its items each
 * time the screen comes back to the front; the back button tracks the click and closes the screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

import java.util.List;

import app.habit.HabitAdapter;
import app.offerwall.SdkManager;
import app.track.ClickTracker;

/**
 * All daily habits on one screen: the same list as the health tab's, refreshed on resume.
 */
public class DailyHabitActivity extends BaseActivity {

    /**
     * Built in onCreate, which always runs before onResume reads it.
     */
    private HabitAdapter adapter;

    /**
     * NEW_TASK lets it start from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DailyHabitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_habit);
        findViewById(R.id.daily_habit_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        adapter = new HabitAdapter(this);
        RecyclerView list = findViewById(R.id.daily_habit_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Bound to this activity's lifecycle, so updates arrive only while it is started and stop
        // on destroy; each new list replaces the adapter's offers.
        SdkManager.getInstance().getOfferLiveData().observe(this, new Observer<List<MetaAdvertiser>>() {
            @Override
            public void onChanged(List<MetaAdvertiser> advertisers) {
                adapter.setOffers(DailyHabitActivity.this, advertisers);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only the first, so the rows are recomputed
        // after the user leaves and comes back.
        adapter.refreshItems(this);
    }
}
