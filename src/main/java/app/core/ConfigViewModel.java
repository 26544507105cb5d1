/*
 * Keeps the withdraw countdowns as LiveData for screens to observe. The setters store start or end
 * times in LuckyHealthPrefs or this class's own preferences and restart the tick. Each tick
 * rereads the stored times, recomputes every value and, while either window is open, schedules the
 * next tick one second later. init must be called first; before it, the setters store their values
 * but nothing is recomputed. Every update runs on the main looper through handler, which
 * LiveData.setValue requires.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.prefs.LuckyHealthPrefs;
import app.util.DateUtils;

/**
 * The withdraw campaigns' shared state: the remaining time of the newbie and the free withdraw
 * windows as "HH:mm:ss" texts ("" once a window is closed or not started), ticking each second
 * while one is open; the account of the stored user; and whether the free-withdraw tip shows.
 */
public class ConfigViewModel {
    /** Both windows last one day from their start. */
    static final long WINDOW_MILLIS = 24 * 60 * 60 * 1000L;
    private static final String PREFS = "config_view_model";
    private static final String KEY_FREE_STARTED = "free_withdraw_started";
    private static final ConfigViewModel INSTANCE = new ConfigViewModel();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<String> newbieActivityTime = new MutableLiveData<>();
    private final MutableLiveData<String> freeActivityTime = new MutableLiveData<>();
    private final MutableLiveData<String> account = new MutableLiveData<>();
    private final MutableLiveData<Boolean> tipVisible = new MutableLiveData<>();
    private Context context;
    /**
     * True while a delayed tick is pending, so update does not schedule a second one-second chain
     * beside it.
     */
    private boolean ticking;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Cleared before update so that update can schedule the next tick.
            ticking = false;
            update();
        }
    };

    public static ConfigViewModel getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void init(Context ctx) {
        // Only the application context is kept, so a passed activity is not held by this
        // singleton.
        context = ctx.getApplicationContext();
        // The first tick fills every LiveData at once instead of a second later.
        handler.post(tick);
    }

    /** The newbie window: remaining time while open. */
    public LiveData<String> getNewbieActivityTime() {
        return newbieActivityTime;
    }

    public LiveData<String> getActivityTime() {
        return newbieActivityTime;
    }

    /** The free withdraw window: remaining time while open. */
    public LiveData<String> getFreeActivityTime() {
        return freeActivityTime;
    }

    public LiveData<String> getCountdown() {
        return freeActivityTime;
    }

    /** The stored user's JSON, "" when no user is stored. */
    public LiveData<String> getAccountLiveData() {
        return account;
    }

    public LiveData<Boolean> getTipVisibleLiveData() {
        return tipVisible;
    }

    /** Open until the newbie window, once started, has run out. */
    public boolean isNewbieWithdrawEnabled(Context ctx) {
        long end = LuckyHealthPrefs.INSTANCE.getNewbieWithdrawEndTime(ctx);
        // An end of -1 counts as open; e.g. an end one hour ahead is open, and one a second ago is
        // closed.
        return end == -1 || System.currentTimeMillis() < end;
    }

    public void setNewbieWithdrawTime(Context ctx, long time) {
        LuckyHealthPrefs.INSTANCE.setNewbieWithdrawTime(ctx, time);
        // The end is stored as start plus one day, so the window closes 86400000 ms after the
        // given time.
        LuckyHealthPrefs.INSTANCE.setNewbieWithdrawEndTime(ctx, time + WINDOW_MILLIS);
        restart();
    }

    public void setFreeWithdrawTime(Context ctx, long time) {
        // Only the start is stored; update derives the end the same way, one day later.
        LuckyHealthPrefs.INSTANCE.setNewerWithdrawStartTime(ctx, time);
        restart();
    }

    public void setFreeWithdrawStarted(Context ctx, boolean started) {
        prefs(ctx).edit().putBoolean(KEY_FREE_STARTED, started).apply();
        restart();
    }

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Drops any pending delayed tick and runs one now, so a new time shows at once rather than up
     * to a second later; before init it does nothing, since update needs the context.
     */
    private void restart() {
        if (context != null) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    private void update() {
        long now = System.currentTimeMillis();
        long newbieEnd = LuckyHealthPrefs.INSTANCE.getNewbieWithdrawEndTime(context);
        long freeStart = LuckyHealthPrefs.INSTANCE.getNewerWithdrawStartTime(context);
        // A start of -1 means no free window; the end then stays -1, so remaining gives "".
        long freeEnd = freeStart == -1 ? -1 : freeStart + WINDOW_MILLIS;
        String newbie = remaining(newbieEnd, now);
        String free = remaining(freeEnd, now);
        set(newbieActivityTime, newbie);
        set(freeActivityTime, free);
        set(account, LuckyHealthPrefs.INSTANCE.getUserInfo(context));
        set(tipVisible, prefs(context).getBoolean(KEY_FREE_STARTED, false) && !free.isEmpty());
        // Once both windows are closed no further tick is scheduled; a later setter starts the
        // ticking again.
        if ((!newbie.isEmpty() || !free.isEmpty()) && !ticking) {
            ticking = true;
            handler.postDelayed(tick, 1000L);
        }
    }

    private static String remaining(long end, long now) {
        // Closed at the exact end: when end equals now, the text is already empty.
        return end > now ? DateUtils.formatDuration(end - now) : "";
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        // Sets the value only when it changes, so observers are not called every second with the
        // same text; a null value is compared without throwing.
        if (value == null ? data.getValue() != null : !value.equals(data.getValue())) {
            data.setValue(value);
        }
    }
}
