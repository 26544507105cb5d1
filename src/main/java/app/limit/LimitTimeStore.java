/*
 * Keeps two timestamps in a private SharedPreferences file, the double-reward stamp and the
 * dialog's last show time, each read as -1 until written.
 */
package app.limit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 时间存储管理类
 * 封装 SharedPreferences 操作
 */
public class LimitTimeStore {

    /**
     * Created eagerly, so every caller shares one cached preferences handle.
     */
    public static final LimitTimeStore instance = new LimitTimeStore();

    public SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls open the file once; the first caller's context
     * is used and later contexts are ignored.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("lucky_health_limit_double_pref", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 获取限时双倍时间戳
     */
    public long getLimitTimeDouble(Context context) {
        return getPrefs(context).getLong("limit_time_double_ts", -1);
    }

    /**
     * 设置限时双倍时间戳
     */
    public void setLimitTimeDouble(Context context, long ts) {
        // apply() writes to disk in the background, while the new value is readable at once.
        getPrefs(context).edit().putLong("limit_time_double_ts", ts).apply();
    }

    /**
     * 获取今日显示时间
     */
    public long getTodayShowTime(Context context) {
        return getPrefs(context).getLong("today_show_time", -1);
    }

    /**
     * 设置今日显示时间
     */
    public void setTodayShowTime(Context context, long ts) {
        getPrefs(context).edit().putLong("today_show_time", ts).apply();
    }
}
