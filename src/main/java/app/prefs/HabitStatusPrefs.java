/*
 * Reads and writes habit, task and reward state in one private SharedPreferences file, reached
 * through the shared INSTANCE. Every accessor goes through getPrefs, which opens the file once and
 * caches it. Getters return a sentinel (-1 or an empty string) when a key was never written.
 * Per-task and per-date values use a fixed key prefix with the id or date appended.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.DateUtils;

public class HabitStatusPrefs {

    public static final HabitStatusPrefs INSTANCE = new HabitStatusPrefs();
    /**
     * Null until the first getPrefs call; after that every accessor reuses this one handle.
     */
    public SharedPreferences prefs;
    private static final String KEY_HABIT_FIRST_INSTALL_TIME = "habit_first_install_time";
    private static final String KEY_HABIT_FIRST_READY_TIME = "habit_first_ready_time";
    private static final String KEY_OFFER_WALL_TASK_REWARD_STATUS = "offer_wall_task_reward_status";
    private static final String KEY_HABIT_LOCAL_STATUS = "habit_local_status_";
    private static final String KEY_HABIT_ESTABLISHED_STATUS = "habit_established_status_";
    private static final String KEY_HABIT_DAILY_TASK_FINISH = "habit_daily_task_finish";
    private static final String KEY_HABIT_WATCH_VIDEO = "habit_watch_video";
    private static final String KEY_HABIT_STEP = "habit_steps";
    private static final String KEY_HABIT_DRINK = "habit_drink_status";
    private static final String KEY_UNLOCK_SCREEN_STATUS = "unlock_screen_status_";
    private static final String KEY_LAST_TICKET_AMOUNT = "last_ticket_amount";

    private static final String KEY_DAILY_USE_TIME_INFO = "daily_use_time_info";

    /**
     * Synchronized so that two threads racing on the first call do not both assign the handle; the
     * context passed on that first call is the one used.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("fit_gift_local_habit_status_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public long getFirstInstallTime(Context context) {
        // -1 marks that no install time has been stored yet.
        return getPrefs(context).getLong(KEY_HABIT_FIRST_INSTALL_TIME, -1L);
    }

    public void setFirstInstallTime(Context context, long tm) {
        getPrefs(context).edit().putLong(KEY_HABIT_FIRST_INSTALL_TIME, tm).commit();
    }

    public long getFirstReadyTime(Context context) {
        return getPrefs(context).getLong(KEY_HABIT_FIRST_READY_TIME, -1L);
    }

    public void setFirstReadyTime(Context context, long tm) {
        getPrefs(context).edit().putLong(KEY_HABIT_FIRST_READY_TIME, tm).commit();
    }

    public String getLocalStatus(Context context, String taskId) {
        // The key is the prefix plus taskId, so task "walk" reads habit_local_status_walk; an
        // unset task gives an empty string.
        return getPrefs(context).getString(KEY_HABIT_LOCAL_STATUS + taskId, "");
    }

    public void setLocalStatus(Context context, String taskId, String status) {
        getPrefs(context).edit().putString(KEY_HABIT_LOCAL_STATUS + taskId, status).commit();
    }

    public int getEstablishedStatus(Context context, String taskId) {
        // Returns -1 when nothing was stored for this task.
        return getPrefs(context).getInt(KEY_HABIT_ESTABLISHED_STATUS + taskId, -1);
    }

    public void setEstablishedStatus(Context context, String taskId, int status) {
        getPrefs(context).edit().putInt(KEY_HABIT_ESTABLISHED_STATUS + taskId, status).commit();
    }

    //每日任务完成时间(一天只记录一次)
    public long getDailyTaskFinishTime(Context context) {
        return getPrefs(context).getLong(KEY_HABIT_DAILY_TASK_FINISH, -1L);
    }

    public void setDailyTaskFinishTime(Context context, long millis) {
        // The stored time is compared with DateUtils.isSameDay, so only the first finish time of a
        // given day is kept: a 09:00 call is saved and a later 18:00 call that day writes nothing.
        long taskFinishTime = getDailyTaskFinishTime(context);
        if (DateUtils.isSameDay(taskFinishTime, millis)) {
            return;
        }
        // commit writes to disk before returning, as in every other setter here except
        // setDailyUseTimeInfo.
        getPrefs(context).edit().putLong(KEY_HABIT_DAILY_TASK_FINISH, millis).commit();
    }

    public long getOfferWallTaskRewardStatus(Context context) {
        return getPrefs(context).getLong(KEY_OFFER_WALL_TASK_REWARD_STATUS, -1L);
    }

    public void setOfferWallTaskRewardStatus(Context context, long value) {
        getPrefs(context).edit().putLong(KEY_OFFER_WALL_TASK_REWARD_STATUS, value).commit();
    }

    public String getHabitSteps(Context context) {
        return getPrefs(context).getString(KEY_HABIT_STEP, "");
    }

    public void setHabitSteps(Context context, String value) {
        getPrefs(context).edit().putString(KEY_HABIT_STEP, value).commit();
    }

    public void setDrinkStatus(Context context, String value) {
        getPrefs(context).edit().putString(KEY_HABIT_DRINK, value).commit();
    }

    public String getDrinkStatus(Context context) {
        return getPrefs(context).getString(KEY_HABIT_DRINK, "");
    }

    public String getUnlockScreenStatus(Context context, String date) {
        // One entry per date string, so each day's unlock data is kept under its own key.
        return getPrefs(context).getString(KEY_UNLOCK_SCREEN_STATUS + date, "");
    }

    public void setUnlockScreenStatus(Context context, String date, String data) {
        getPrefs(context).edit().putString(KEY_UNLOCK_SCREEN_STATUS + date, data).commit();
    }

    public void setWatchVideo(Context context, String value) {
        getPrefs(context).edit().putString(KEY_HABIT_WATCH_VIDEO, value).commit();
    }

    public void setLastTicketAmount(Context context, int value) {
        getPrefs(context).edit().putInt(KEY_LAST_TICKET_AMOUNT, value).commit();
    }

    public int getLastTicketAmount(Context context) {
        // -1 means no ticket amount has been saved.
        return getPrefs(context).getInt(KEY_LAST_TICKET_AMOUNT, -1);
    }

    public String getDailyUseTimeInfo(Context context) {
        return getPrefs(context).getString(KEY_DAILY_USE_TIME_INFO, "");
    }

    public void setDailyUseTimeInfo(Context context, String info) {
        // apply updates the in-memory value at once and writes to disk in the background, unlike
        // the commit calls above.
        getPrefs(context).edit().putString(KEY_DAILY_USE_TIME_INFO, info).apply();
    }

    /**
     * Reward times a habit still needs before it is established: the remaining total that
     * OfferWallManager.setTaskTotal stores.
     */
    public static class HabitRewardCalculator {

        /**
         * Reads the same per-type key as getEstablishedStatus, so -1 comes back when no total has
         * been stored.
         */
        public static int getRewardTimes(Context context, String type) {
            return INSTANCE.getEstablishedStatus(context, type);
        }
    }

}
