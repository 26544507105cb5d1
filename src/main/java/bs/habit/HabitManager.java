/*
 * Keeps the drink log for the drink screens. Every write (adding a drink, deleting a row, changing
 * the cup size) goes to SQLite or the preferences and then calls refresh. refresh reads today's
 * rows again and pushes the goal, the cup size, the progress and a copy of the rows into the
 * LiveData. todayItems is the cached list of today's rows that the sum and getHabitItems read, so
 * it is only as current as the last refresh. The marker status is kept apart: saveDrinkCount
 * stores it as JSON, and the constructor restores it only on the same calendar day.
 */
package bs.habit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.core.AppContextHolder;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.util.DateUtils;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.drink.DrinkProgressStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Water drinking: the drink records {time, ml} in a small SQLite table, the cup size and the daily
 * goal from LuckyHealthPrefs, and the LiveData the drink screens observe (progress = drunk / goal,
 * goal, cup size, today's records, today's markers).
 */
public class HabitManager {

    private static final String TABLE = "drink_record";

    /**
     * getInstance reads this first without a lock; volatile makes sure other threads see the fully
     * built instance in that double-checked creation.
     */
    public static volatile HabitManager sInstance;

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final MutableLiveData<Float> progressLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> targetLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> cupCapacityLiveData = new MutableLiveData<>();
    private final MutableLiveData<List<HabitItem>> recordsLiveData = new MutableLiveData<>();
    private final MutableLiveData<DrinkProgressStatus> progressStatus = new MutableLiveData<>();
    /**
     * Each refresh replaces this list and nothing here changes it in place; callers only ever get
     * copies through getHabitItems.
     */
    private List<HabitItem> todayItems = new ArrayList<>();

    public static HabitManager getInstance() {
        if (sInstance == null) {
            synchronized (HabitManager.class) {
                if (sInstance == null) {
                    sInstance = new HabitManager(AppContextHolder.getAppContext());
                }
            }
        }
        return sInstance;
    }

    private HabitManager(Context context) {
        // Only the application context is kept, so this long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "drink_records.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // queryRecords reads the columns by index 0, 1 and 2, so it depends on this order:
                // id, time, amount.
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, amount INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        DrinkProgressStatus status = null;
        String json = LuckyHealthPrefs.INSTANCE.getProgressDrinkStatus(this.context);
        if (!TextUtils.isEmpty(json)) {
            status = new Gson().fromJson(json, DrinkProgressStatus.class);
        }
        // Today's markers start fresh in three cases: the preference is empty, the JSON parses to
        // null, or the status was saved on an earlier day.
        if (status == null || !DateUtils.isSameDay(status.mUpdateTime, System.currentTimeMillis())) {
            status = new DrinkProgressStatus();
        }
        set(progressStatus, status);
        // Fills every LiveData once at creation, so observers have values before the first write.
        refresh(this.context);
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        // On the main thread, setValue delivers at once. On any other thread, postValue hands the
        // value to the main thread, and several quick posts there collapse to the last one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    /** Adds a record of fraction x the cup's ml; code -1 is a full cup, source 1 the drink report. */
    public void drink(float fraction, int code, int source) {
        addRecord(fraction, code, source);
    }

    public void addRecord(float fraction, int code, int source) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        // The stored ml is the cup fraction rounded to a whole number. For example, 0.25 of a 300
        // ml cup stores 75, and a fraction of 1 stores the whole cup size.
        values.put("amount", Math.round(fraction * getCapacityMl()));
        helper.getWritableDatabase().insert(TABLE, null, values);
        // A code of -1 is reported as a full-cup event; any other code goes with the non-full-cup
        // event as its detail.
        if (code == -1) {
            EventReport.reportDrinkFullCup(context, source);
        } else {
            EventReport.reportDrinkNonFullCup(context, source, code);
        }
        // Reads again so the progress and record observers include the new row.
        refresh(context);
    }

    public void deleteRecord(HabitItem item) {
        // Matches by id alone and ignores the item's other fields; an id that is not in the table
        // deletes nothing, but the event is still reported.
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(item.id)});
        EventReport.reportDeleteDrinkRecord(context);
        refresh(context);
    }

    public void setCupCapacity(int ml) {
        LuckyHealthPrefs.INSTANCE.setDrinkCupMaxCap(context, ml);
        EventReport.reportCupCapacitySelect(context, ml);
        refresh(context);
    }

    /**
     * Gives local midnight of the given instant's day in the default time zone; for example, 15:30
     * today gives 00:00 today.
     */
    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Records of the whole days from startMillis's day to endMillis's day, oldest first. */
    public List<HabitItem> queryRecords(long startMillis, long endMillis) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(dayStart(endMillis));
        // Adds one calendar day rather than 24 hours, so on days with a clock change the exclusive
        // end still falls on the next midnight.
        end.add(Calendar.DAY_OF_YEAR, 1);
        List<HabitItem> list = new ArrayList<>();
        // The range is from the start day's midnight, inclusive, up to the midnight after the end
        // day, exclusive. Passing the same instant twice, as refresh does, therefore yields
        // exactly that day's rows.
        Cursor c = helper.getReadableDatabase().query(TABLE, null, "time >= ? AND time < ?",
                new String[]{String.valueOf(dayStart(startMillis)), String.valueOf(end.getTimeInMillis())},
                null, null, "time ASC");
        while (c.moveToNext()) {
            // A null projection returns every column in table order, which is what these fixed
            // indexes rely on.
            list.add(new HabitItem(c.getLong(0), c.getLong(1), c.getInt(2)));
        }
        c.close();
        return list;
    }

    public List<HabitItem> getHabitItems() {
        // Returns a copy, so callers can sort or remove entries without touching the cached list.
        return new ArrayList<>(todayItems);
    }

    /**
     * Sums the cached list, so the total reflects the rows as of the last refresh.
     */
    public int getDrunkAmount() {
        int sum = 0;
        for (HabitItem item : todayItems) {
            sum += item.amount;
        }
        return sum;
    }

    public int getDrinkCurrentMl() {
        return getDrunkAmount();
    }

    public int getTargetAmount() {
        return LuckyHealthPrefs.INSTANCE.getDrinkGoal(context);
    }

    public int getDrinkGoalMl() {
        return getTargetAmount();
    }

    public int getCapacityMl() {
        return LuckyHealthPrefs.INSTANCE.getDrinkCupMaxCap(context);
    }

    public int getCurrentCapacity() {
        return getCapacityMl();
    }

    public LiveData<Float> getProgressLiveData() {
        return progressLiveData;
    }

    public LiveData<Integer> getTargetLiveData() {
        return targetLiveData;
    }

    public LiveData<Integer> getCupCapacityLiveData() {
        return cupCapacityLiveData;
    }

    public LiveData<List<HabitItem>> getRecordsLiveData() {
        return recordsLiveData;
    }

    public LiveData<DrinkProgressStatus> getProgressStatus() {
        return progressStatus;
    }

    /** Reads today's records, the goal and the cup again and hands them to the observers. */
    public void refresh(Context ctx) {
        long now = System.currentTimeMillis();
        // Both bounds are now, so the query covers today from local midnight to the next midnight.
        todayItems = queryRecords(now, now);
        // Progress is a ratio, not a percent. For example, 1200 ml against a 2000 ml goal gives
        // 0.6, and drinking past the goal gives values above 1.
        int goal = getTargetAmount();
        set(targetLiveData, goal);
        set(cupCapacityLiveData, getCapacityMl());
        set(progressLiveData, getDrunkAmount() / (float) goal);
        set(recordsLiveData, getHabitItems());
    }

    /** Today's drinking sessions (0 to 6) reach the markers 0, 20, 40, 60, 80 and 100 in turn. */
    public void saveDrinkCount(Context ctx, int count) {
        // A new status is built on every call, so a lower count clears markers set earlier. For
        // example, a count of 3 sets the 0, 20 and 40 markers and clears 60, 80 and 100.
        DrinkProgressStatus status = new DrinkProgressStatus();
        status.mPercent00 = count >= 1;
        status.mPercent20 = count >= 2;
        status.mPercent40 = count >= 3;
        status.mPercent60 = count >= 4;
        status.mPercent80 = count >= 5;
        status.mPercent100 = count >= 6;
        // This stamp is how the constructor decides whether the saved markers belong to today.
        status.mUpdateTime = System.currentTimeMillis();
        LuckyHealthPrefs.INSTANCE.setProgressDrinkStatus(context, new Gson().toJson(status));
        set(progressStatus, status);
    }
}
