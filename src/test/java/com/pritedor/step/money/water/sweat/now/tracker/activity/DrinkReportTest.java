/*
 * Drives the drink report screen under Robolectric and checks what the user sees: the goal text
 * and percent after a drink, the cup sizes, deleting records, the progress markers with their
 * countdown, and the weekly bar chart. Before each test the habit, step-database, toast and prefs
 * singletons are dropped, so no store carries records between tests. openReport then starts the
 * screen from the intent that launch produced and drains the main looper. The helpers read views
 * by id, write old records straight into the SQLite table, and parse the JSON option last handed
 * to the chart's web view.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.prefs.LuckyHealthPrefs;
import app.steps.StepDatabase;
import app.util.HourUtils;
import bs.habit.HabitItem;
import bs.habit.HabitManager;
import ui.widget.ToastHelper;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.step.RunService;
import com.pritedor.step.money.water.sweat.now.tracker.third.echarts.EchartsView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The drink report: drinking, the cup size, the records, the markers and the weekly chart. */
@RunWith(RobolectricTestRunner.class)
public class DrinkReportTest {
    /**
     * Milliseconds in one day (24 × 60 × 60 × 1000), used to place records whole days back.
     */
    static final long DAY = 86400000L;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can recreate, pause or destroy the screen; report is its activity and must be
     * reassigned after a recreate.
     */
    ActivityController<ReportDrinkActivity> screen;
    ReportDrinkActivity report;

    /**
     * Robolectric keeps static fields from one test to the next in the same JVM. Nulling them
     * makes each test start with empty stores instead of records an earlier test left behind.
     */
    @Before
    public void freshStores() {
        HabitManager.sInstance = null;
        StepDatabase.sDatabase = null;
        ToastHelper.instance = null;
        LuckyHealthPrefs.INSTANCE.prefs = null;
    }

    /** Opens the report as the health tab does. */
    void openReport() {
        ReportDrinkActivity.launch(app);
        // launch only starts an intent, so the intent is read back from the shadow application and
        // built, giving the activity exactly what launch put in it.
        screen = Robolectric.buildActivity(ReportDrinkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        report = screen.get();
        // Lets work the screen posted while it was being created run before any assertion reads a
        // view.
        idle();
    }

    /** How many fragments a screen holds in one container. */
    static int fragmentsIn(FragmentActivity screen, int container) {
        int count = 0;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            // Counts only fragments whose container id matches. A screen that added its fragments
            // again on recreate would give 2 here.
            count += fragment.getId() == container ? 1 : 0;
        }
        return count;
    }

    static void idle() {
        // Runs every task due now on the main looper without moving the clock, so delayed tasks
        // stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void tap(int id) {
        report.findViewById(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) report.findViewById(id)).getText().toString();
    }

    /** A record drunk at a given time, as an earlier day left it in the store. */
    void record(long time, int ml) {
        // Called first so the habit manager opens its database before the raw insert. The insert
        // needs the drink_record table to exist already.
        HabitManager.getInstance();
        SQLiteDatabase db = app.openOrCreateDatabase("drink_records.db", 0, null);
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("amount", ml);
        // Bypasses the screen entirely, so the row looks like one written on an earlier day.
        db.insert("drink_record", null, values);
        db.close();
    }

    /** The bar values the chart page was last handed. */
    JSONArray bars() throws Exception {
        // The chart is driven by evaluating JavaScript, so the last script holds the most recent
        // chart option.
        String js = shadowOf((EchartsView) report.findViewById(R.id.lineChart)).getLastEvaluatedJavascript();
        // Drops the "setOption(" prefix and the last two characters, leaving the JSON object
        // between them.
        JSONObject option = new JSONObject(js.substring("setOption(".length(), js.length() - 2));
        // The first series' data array: seven values, one per weekday, with Monday at index 0 and
        // Sunday at index 6, as the week test confirms.
        return option.getJSONArray("series").getJSONObject(0).getJSONArray("data");
    }

    void chartLoaded() {
        EchartsView chart = report.findViewById(R.id.lineChart);
        // Reports that the chart page finished loading. bars() can read an option only once the
        // chart counts as loaded.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, EchartsView.PAGE);
        idle();
    }

    @Test
    public void drinkingAFullOrPartCupRaisesTheProgress() {
        openReport();
        tap(R.id.report_drink_drink);
        // With no prior records, the default 400 ml cup against a 2000 ml goal gives 400 / 2000 =
        // 20%.
        assertEquals("400/2000 ml", text(R.id.report_drink_finish));
        assertEquals("20%", text(R.id.report_drink_progress_value));

        tap(R.id.report_drink_capacity_set);
        assertEquals(View.VISIBLE, report.findViewById(R.id.report_drink_ratio_panel).getVisibility());
        // Choosing a ratio both drinks and closes the panel, which is why the panel must be
        // reopened before picking the quarter.
        tap(R.id.report_drink_capacity_half);
        assertEquals(View.GONE, report.findViewById(R.id.report_drink_ratio_panel).getVisibility());
        tap(R.id.report_drink_capacity_set);
        tap(R.id.report_drink_capacity_quarter);
        // Half of 400 adds 200 and a quarter adds 100, so 400 + 200 + 100 = 700, which is 35% of
        // 2000.
        assertEquals("700/2000 ml", text(R.id.report_drink_finish));
        assertEquals("35%", text(R.id.report_drink_progress_value));
    }

    @Test
    public void theChosenCupSizeIsWhatTheNextDrinkAdds() {
        openReport();
        tap(R.id.report_cup_max_capacity);
        // Picks item index 2 of the cup dialog, which the next assertion shows is 250 ml.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle();
        assertEquals("250 ml", text(R.id.report_drink_cup_capacity));

        tap(R.id.report_drink_drink);
        assertEquals("250/2000 ml", text(R.id.report_drink_finish));
    }

    @Test
    public void deletingARecordLowersTheTotal() {
        openReport();
        tap(R.id.report_drink_drink);
        tap(R.id.report_drink_capacity_set);
        tap(R.id.report_drink_capacity_half);
        // 400 for the full cup plus 200 for the half cup.
        assertEquals("600/2000 ml", text(R.id.report_drink_finish));

        tap(R.id.report_drink_record_info);
        AlertDialog records = ShadowAlertDialog.getLatestAlertDialog();
        // One list item for each drink taken so far.
        assertEquals(2, shadowOf(records).getItems().length);
        // Item 0 is the first drink, the 400 ml one: removing it leaves 600 − 400 = 200.
        shadowOf(records).clickOnItem(0);
        idle();
        // The record is removed only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("200/2000 ml", text(R.id.report_drink_finish));
    }

    @Test
    public void aDrinkReachesTheFirstMarkerAndStartsTheCountdown() {
        openReport();
        // Before any drink, the prompt to drink shows and no marker is selected.
        assertEquals(View.VISIBLE, report.findViewById(R.id.time_to_drink).getVisibility());
        assertTrue(!report.findViewById(R.id.status_00).isSelected());

        tap(R.id.report_drink_drink);
        // One drink selects only the first marker and switches the prompt for the countdown.
        assertTrue(report.findViewById(R.id.status_00).isSelected());
        assertTrue(!report.findViewById(R.id.status_20).isSelected());
        assertEquals(View.VISIBLE, report.findViewById(R.id.countdown_panel).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.time_to_drink).getVisibility());

        // Closing the screen ends the countdown: its text no longer moves.
        String left = text(R.id.countdown_text);
        // The view is kept because report's views are gone from the activity once it is destroyed.
        TextView countdown = report.findViewById(R.id.countdown_text);
        screen.pause().stop().destroy();
        // Advances the clock by 5 s. A ticker that was still running would have changed the text
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(left, countdown.getText().toString());
    }

    @Test
    public void aRecreatedScreenHoldsOneChartAndOneProgressPanel() {
        openReport();
        // Rebuilds the activity as a configuration change would.
        report = screen.recreate().get();
        idle();
        // Exactly one fragment per container, so the restored fragments were not added a second
        // time.
        assertEquals(1, fragmentsIn(report, R.id.report_drink_report));
        assertEquals(1, fragmentsIn(report, R.id.report_drink_progress_task));
        tap(R.id.report_drink_drink);
        // The rebuilt progress panel still reacts to a drink.
        assertTrue(report.findViewById(R.id.status_00).isSelected());
    }

    @Test
    public void weeklyChartMovesWithinTheRecordedRange() throws Exception {
        // Steps were recorded from two weeks ago on; a drink a week ago and one today.
        StepDatabase.getInstance(app).insertStepRecord(RunService.getDateInt(System.currentTimeMillis() - 14 * DAY), 10, 0, 0, 0);
        // A 300 ml drink on the same weekday one week back.
        record(System.currentTimeMillis() - 7 * DAY, 300);
        openReport();
        chartLoaded();
        tap(R.id.report_drink_drink);
        // getDayOfWeek gives 1 for Monday, so subtracting 1 yields the bar index.
        int today = HourUtils.getDayOfWeek() - 1;
        assertEquals(400, bars().getInt(today));

        // Nothing lies later than the current week, so moving forward is refused with a toast.
        tap(R.id.iv_next);
        assertEquals("No more records that way", ShadowToast.getTextOfLatestToast());
        tap(R.id.iv_pre);
        // One week back, the same weekday shows the 300 ml record.
        assertEquals(300, bars().getInt(today));
        tap(R.id.iv_pre);
        // Two weeks back still lies inside the range that the first step record opens, but it
        // holds no drinks, so the bar is 0.
        assertEquals(0, bars().getInt(today));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // toasts are 2 s apart
        // Three weeks back passes the earliest step record, so the move is refused.
        tap(R.id.iv_pre);
        assertEquals("No more records that way", ShadowToast.getTextOfLatestToast());
    }

    private boolean[] markers() {
        // Ordered from the 0% marker to the 100% one, so index i is marker i.
        int[] ids = {R.id.status_00, R.id.status_20, R.id.status_40, R.id.status_60, R.id.status_80, R.id.status_100};
        boolean[] selected = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            selected[i] = report.findViewById(ids[i]).isSelected();
        }
        return selected;
    }

    @Test
    public void sessionsCountFromTheLastCountedDrinkAndStopAtSix() {
        openReport();
        long now = System.currentTimeMillis(), hour = 3600000L;
        List<HabitItem> drinks = new ArrayList<>();
        // 9 h and 8 h ago are one session; 6.5 h ago is 2.5 h after the last counted one.
        for (double h : new double[]{9, 8, 6.5, 4, 3, 1.5}) {
            // Each drink is 200 ml, placed h hours before now.
            drinks.add(new HabitItem(0, now - (long) (h * hour), 200));
        }
        report.progressFragment.updateRecords(drinks);
        idle();
        // The counted sessions fall at 9, 6.5, 4 and 1.5 h ago, each 2.5 h after the one before.
        // The drinks at 8 h and 3 h are each only 1 h after a counted drink and add nothing. Four
        // sessions light four markers.
        assertEquals("[true, true, true, true, false, false]", java.util.Arrays.toString(markers()));
        // The markers are not all lit, so the countdown to the next drink is still shown.
        assertEquals(View.VISIBLE, report.findViewById(R.id.countdown_panel).getVisibility());

        drinks.clear();
        for (int k = 0; k < 8; k++) {
            // Drinks exactly 2 h apart, each of which counts as a new session.
            drinks.add(new HabitItem(0, now - k * 2 * hour, 200));
        }
        report.progressFragment.updateRecords(drinks);
        idle();
        // Eight sessions light all six markers; the count stops at six.
        assertEquals("[true, true, true, true, true, true]", java.util.Arrays.toString(markers()));
        // The full state also reaches the progress status that the habit manager shares.
        assertTrue(HabitManager.getInstance().getProgressStatus().getValue().mPercent100);
    }

    @Test
    public void theWeekRunsFromMondayMidnightToSundayMidnight() throws Exception {
        Calendar monday = Calendar.getInstance();
        monday.set(Calendar.HOUR_OF_DAY, 0);
        monday.set(Calendar.MINUTE, 0);
        monday.set(Calendar.SECOND, 0);
        monday.set(Calendar.MILLISECOND, 0);
        // Moves back to this week's Monday: on Monday (1) it adds 0 days, and on Thursday (4) it
        // goes back 3 days.
        monday.add(Calendar.DAY_OF_YEAR, 1 - HourUtils.getDayOfWeek());
        long start = monday.getTimeInMillis(), minutes30 = 1800000L;
        record(start - minutes30, 700);             // the Sunday before
        record(start + minutes30, 100);             // Monday, early
        record(start + 7 * DAY - minutes30, 300);   // Sunday, late
        openReport();
        chartLoaded();
        // Only the 100 ml and 300 ml records fall inside the week; the 700 ml one lies 30 min
        // before Monday midnight.
        assertEquals(100, bars().getInt(0));
        assertEquals(300, bars().getInt(6));
        int total = 0;
        for (int i = 0; i < 7; i++) {
            total += bars().getInt(i);
        }
        // 100 + 300. The 700 ml record appears on no bar.
        assertEquals(400, total);
    }

    @Test
    public void imperialUnitsShowOunces() throws Exception {
        // Set before opening, because the screen reads the unit setting when it starts.
        LuckyHealthPrefs.INSTANCE.setUseUnitCmKg(app, false);
        openReport();
        chartLoaded();
        tap(R.id.report_drink_drink);
        assertEquals("14 oz", text(R.id.report_drink_cup_capacity));
        // 14 and 68 match 400 ml and 2000 ml at about 29.6 ml per ounce, rounded to whole ounces.
        assertEquals("14/68 oz", text(R.id.report_drink_finish));
        // The chart data is sent in ounces too, not in millilitres.
        assertEquals(14, bars().getInt(HourUtils.getDayOfWeek() - 1));
        assertEquals("Max 14", text(R.id.tv_max_value));
    }
}
