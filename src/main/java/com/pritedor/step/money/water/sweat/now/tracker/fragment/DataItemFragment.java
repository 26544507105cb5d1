/*
 * Bar chart of one day's hourly steps. onCreateView inflates the layout, adds 24 equal-weight
 * RunDayProcessView bars and calls updateData. updateData looks up the day's row in StepDatabase
 * by its yyyyMMdd date, scales each hour against the busiest hour and writes the title with the
 * day's total. Callers can call updateData again later to switch days; before the views exist it
 * only stores index and isToday.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.steps.StepDatabase;
import app.util.NumberFormatter;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.step.StepData;
import com.pritedor.step.money.water.sweat.now.tracker.widget.RunDayProcessView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The steps of each hour of one day (index = days before today), as 24 bars under the day's total.
 */
public class DataItemFragment extends Fragment {

    /**
     * 24 hours in milliseconds, used to step back index days from now.
     */
    private static final long ONE_DAY_MILLS = 86400000L;

    public int index;
    public boolean isToday = true;
    public TextView mTitle;
    public LinearLayout mBars;

    /**
     * The index is kept in the arguments so it survives recreation and is read back in
     * onCreateView.
     */
    public static DataItemFragment newInstance(int index, int type) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putInt("type", type);
        DataItemFragment fragment = new DataItemFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_step_data_item, container, false);
        mTitle = root.findViewById(R.id.step_data_title);
        mBars = root.findViewById(R.id.step_data_hours);
        for (int i = 0; i < 24; i++) {
            RunDayProcessView bar = new RunDayProcessView(getContext(), null);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            // These margins are raw pixels, not dp.
            lp.leftMargin = lp.rightMargin = 2;
            bar.setProcessColor(ContextCompat.getColor(requireContext(), R.color.report_step_progress));
            mBars.addView(bar, lp);
        }
        // The index from the arguments replaces any index passed to updateData before the view
        // existed, while isToday keeps its stored value.
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        updateData(index, isToday);
        return root;
    }

    /** Shows the hours of the day index days before today. */
    public void updateData(int index, boolean isToday) {
        this.index = index;
        this.isToday = isToday;
        // Before onCreateView, or when there is no context, only the fields are updated.
        if (mBars == null || getContext() == null) {
            return;
        }
        // Index 0 is now and index 1 the same time yesterday; the date of that instant selects the
        // row.
        long day = System.currentTimeMillis() - index * ONE_DAY_MILLS;
        int date = RunService.getDateInt(day);
        List<StepData> rows = StepDatabase.getInstance(getContext()).queryStepsInRange(date, date);
        // With no row every hour is null and the total is 0; the hour array holds boxed Integers
        // or nulls.
        Object[] hours = rows == null ? new Object[24] : rows.get(0).getStepsForHour();
        int max = 0, total = rows == null ? 0 : rows.get(0).getStep();
        // The busiest hour sets the scale: if 500 steps is the most in any hour, an hour with 250
        // steps gets a half-filled bar.
        for (Object h : hours) {
            max = Math.max(max, h == null ? 0 : (Integer) h);
        }
        // When every hour is 0, max stays 0 and every bar shows 0, so nothing is divided by zero.
        for (int i = 0; i < 24; i++) {
            int steps = hours[i] == null ? 0 : (Integer) hours[i];
            ((RunDayProcessView) mBars.getChildAt(i)).setProcess(max > 0 ? steps * 1f / max : 0f);
        }
        // Only index 0 with isToday set shows the today label; other days show the locale's
        // abbreviated month and day of month.
        String dayText = isToday && index == 0 ? getString(R.string.step_data_today)
                : new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date(day));
        // The title format takes the day text first, then the total formatted by NumberFormatter.
        mTitle.setText(getString(R.string.step_data_title, dayText, NumberFormatter.format(total)));
    }
}
