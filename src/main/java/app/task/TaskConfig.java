/*
 * Reads withdraw options and limits from ConfigStore through one shared instance. Option lists are
 * parsed from JSON with Gson on every call, and the newbie config is parsed into a JSONObject on
 * every call. Each call therefore reflects the current stored text and returns a fresh object.
 */
package app.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigStore;

/**
 * Withdraw options from the app config: the main and card option lists, the newbie/free options
 * per media source ({"new": {source|"default": option}, "free": {...}}), the daily limit and the
 * times shown in the rules text.
 */
public class TaskConfig {
    private static final TaskConfig INSTANCE = new TaskConfig();

    public static TaskConfig getInstance() {
        return INSTANCE;
    }

    public List<WithdrawData> getWithdrawList(Context context) {
        return parseList("withdraw_list");
    }

    public List<WithdrawData> getCardWithdrawList() {
        return parseList("withdraw_card_list");
    }

    public int getWithdrawTimes() {
        return ConfigStore.getInstance().getInt("withdraw_times");
    }

    public int getDailyWithdrawLimit() {
        return ConfigStore.getInstance().getInt("withdraw_daily_limit");
    }

    /**
     * A missing or malformed string gives an empty object, so callers' optJSONObject look-ups
     * return null instead of throwing.
     */
    public JSONObject getNewbieWithdrawConfig() {
        try {
            return new JSONObject(ConfigStore.getInstance().getString("newbie_withdraw"));
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The newbie ("new") and free ("free") cash-out options, the same config the withdraw tab reads. */
    public JSONObject getOfferConfig() {
        // Returns a fresh parse of the same config on each call.
        return getNewbieWithdrawConfig();
    }

    private List<WithdrawData> parseList(String key) {
        String json = ConfigStore.getInstance().getString(key);
        List<WithdrawData> list = null;
        // An empty or missing value skips parsing.
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<WithdrawData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Gson gives null for the text "null"; either way callers always get a list, never null.
        return list != null ? list : new ArrayList<WithdrawData>();
    }
}
