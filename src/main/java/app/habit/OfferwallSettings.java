/*
 * Reads offerwall switches from the JSON string that ConfigStore returns, parsing it afresh on
 * every call so a changed config applies at once.
 */
package app.habit;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigStore;
import org.json.JSONArray;
import org.json.JSONObject;

public class OfferwallSettings {

    public static OfferwallSettings sInstance;

    /**
     * Lazily created singleton; the second null check inside the lock stops two threads that both
     * saw null from creating two instances.
     */
    public static OfferwallSettings getInstance() {
        if (sInstance == null) {
            synchronized (OfferwallSettings.class) {
                if (sInstance == null) {
                    sInstance = new OfferwallSettings();
                }
            }
        }

        return sInstance;
    }

    /**
     * False when the config is empty, lacks an enable flag, or fails to parse.
     */
    public boolean isEnabled() {
        String config = ConfigStore.getInstance().getOfferwallConfig();
        if (TextUtils.isEmpty(config)) {
            return false;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optBoolean("enable", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Yields 0 for an empty or unparsable config or a missing amount.
     */
    public int getAmount() {
        String config = ConfigStore.getInstance().getOfferwallConfig();
        if (TextUtils.isEmpty(config)) {
            return 0;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            return jsonObject.optInt("amount", 0);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Returns null, not an empty list, when the config is empty, has no priority array, the array
     * is empty, or an element cannot be read as a long; e.g. priority [3, 1] gives [3, 1] in array
     * order.
     */
    public List<Long> getPriorityList() {
        String config = ConfigStore.getInstance().getOfferwallConfig();
        if (TextUtils.isEmpty(config)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(config);
            JSONArray array = jsonObject.optJSONArray("priority");
            if (array != null && array.length() > 0) {
                int count = array.length();
                List<Long> priorityList = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    priorityList.add(array.getLong(i));
                }
                return priorityList;
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }
}
