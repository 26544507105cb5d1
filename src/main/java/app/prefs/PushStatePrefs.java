/*
 * Keeps push-related counters as longs in their own private SharedPreferences file, reached
 * through the shared INSTANCE. Every accessor opens the file through getPrefs, which caches the
 * handle on first use. Each getter returns -1 when its key was never written, and each setter
 * commits synchronously.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PushStatePrefs {

    public static final PushStatePrefs INSTANCE = new PushStatePrefs();
    /**
     * Null until the first getPrefs call, then reused by every accessor.
     */
    public SharedPreferences prefs;
    private static final String KEY_PUSH_ACTIVE_REWARDED = "push_active_rewarded";
    private static final String KEY_PUSH_ACTIVE_NOT_FINISH = "push_active_not_finish";
    private static final String KEY_PUSH_ACTIVE_NOT_REWARD = "push_active_not_reward";
    private static final String KEY_PUSH_ACTIVE_FINISH = "push_active_finish";
    private static final String KEY_PUSH_COIN_CASHED_80000 = "push_coin_cashed_80000";
    private static final String KEY_PUSH_COIN_NOT_CASHED_80000 = "push_coin_not_cashed_80000";

    /**
     * Synchronized so the handle is assigned once; the context from the first call opens the file.
     */
    public final synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("fit_gift_local_push_sp", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public long getPushActiveRewarded(Context context) {
        // -1 separates a value that was never stored from a stored 0.
        return getPrefs(context).getLong(KEY_PUSH_ACTIVE_REWARDED, -1L);
    }

    public void setPushActiveRewarded(Context context, long count) {
        // commit overwrites the value on disk before returning; its success result is ignored.
        getPrefs(context).edit().putLong(KEY_PUSH_ACTIVE_REWARDED, count).commit();
    }

    public long getPushActiveNotFinish(Context context) {
        return getPrefs(context).getLong(KEY_PUSH_ACTIVE_NOT_FINISH, -1L);
    }

    public void setPushActiveNotFinish(Context context, long count) {
        getPrefs(context).edit().putLong(KEY_PUSH_ACTIVE_NOT_FINISH, count).commit();
    }

    public long getPushActiveNotReward(Context context) {
        return getPrefs(context).getLong(KEY_PUSH_ACTIVE_NOT_REWARD, -1L);
    }

    public void setPushActiveNotReward(Context context, long count) {
        getPrefs(context).edit().putLong(KEY_PUSH_ACTIVE_NOT_REWARD, count).commit();
    }


    public long getPushActiveFinish(Context context) {
        return getPrefs(context).getLong(KEY_PUSH_ACTIVE_FINISH, -1L);
    }

    public void setPushActiveFinish(Context context, long count) {
        getPrefs(context).edit().putLong(KEY_PUSH_ACTIVE_FINISH, count).commit();
    }

    public long getPushCoinCashed80000(Context context) {
        // The 80000 is only part of the key string; the stored value is whatever count the caller
        // passes.
        return getPrefs(context).getLong(KEY_PUSH_COIN_CASHED_80000, -1L);
    }

    public void setPushCoinCashed80000(Context context, long count) {
        getPrefs(context).edit().putLong(KEY_PUSH_COIN_CASHED_80000, count).commit();
    }


    public long getPushCoinNotCashed80000(Context context) {
        // Uses a separate key from the cashed counter, so the two values are read and written
        // independently.
        return getPrefs(context).getLong(KEY_PUSH_COIN_NOT_CASHED_80000, -1L);
    }

    public void setPushCoinNotCashed80000(Context context, long count) {
        getPrefs(context).edit().putLong(KEY_PUSH_COIN_NOT_CASHED_80000, count).commit();
    }

}
