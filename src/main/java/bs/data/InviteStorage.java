/*
 * Keeps the invite page's local values in one private preferences file, each behind a getter and
 * setter pair. getWithdrawState and getUnlockValue are not stored; they are worked out on each
 * call from the invite config, PriraToManager's withdraw records and InviteSettings.
 */
package bs.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import java.util.List;

import app.invite.InviteSettings;
import app.prirato.bridge.PriraToManager;

/**
 * Local state of the invite-friends cash-out page: the cached students, the rewarded student ids,
 * the start time of the cash-out wait, and the state of its withdraw request.
 */
public class InviteStorage {
    public static final InviteStorage INSTANCE = new InviteStorage();

    private SharedPreferences prefs(Context context) {
        // Uses the application context, so any context works and every caller reads the same file.
        return context.getApplicationContext().getSharedPreferences("invite_stimulus_pref", Context.MODE_PRIVATE);
    }

    public String getStudentsJson(Context context) {
        return prefs(context).getString("students", "");
    }

    public void setStudentsJson(Context context, String json) {
        // apply() updates memory at once and writes to disk in the background, so a following get
        // already sees the value.
        prefs(context).edit().putString("students", json).apply();
    }

    public boolean isRewardHistoryLoaded(Context context) {
        return prefs(context).getBoolean("history_loaded", false);
    }

    public void setRewardHistoryLoaded(Context context, boolean loaded) {
        prefs(context).edit().putBoolean("history_loaded", loaded).apply();
    }

    public String getRewardedStudentIds(Context context) {
        return prefs(context).getString("rewarded_ids", "");
    }

    public void setRewardedStudentIds(Context context, String json) {
        prefs(context).edit().putString("rewarded_ids", json).apply();
    }

    /** -1 when no cash-out wait has started. */
    public long getInviteFinishTime(Context context) {
        return prefs(context).getLong("finish_time", -1);
    }

    public void setInviteFinishTime(Context context, long time) {
        prefs(context).edit().putLong("finish_time", time).apply();
    }

    /** Status of the latest withdraw record of the page's cash-out option, -1 when there is none. */
    public int getWithdrawState(Context context) {
        // An empty withdraw config gives null from Gson, and the state then stays -1.
        WithdrawData data = new Gson().fromJson(InviteConfig.getInstance().getWithdrawDataJson(), WithdrawData.class);
        List<StrategyWithdrawRecord> records = PriraToManager.getInstance().getWithdrawRecordsLiveData().getValue();
        int state = -1;
        if (data != null && records != null) {
            for (StrategyWithdrawRecord record : records) {
                // Keeps overwriting, so the last matching record in list order wins, not the
                // first.
                if (record.getWithdrawTaskId().equals(data.id)) {
                    state = record.getStatus();
                }
            }
        }
        return state;
    }

    /** The user's cash, as the invite threshold counts it. */
    public float getUnlockValue(Context context) {
        return InviteSettings.INSTANCE.getThresholdAmount(context);
    }
}
