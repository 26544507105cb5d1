/*
 * Reads the invite config string from ConfigStore and parses it again on every getter call, so
 * each value reflects the config currently stored. Missing, empty or unparsable text yields an
 * empty object, and each getter then returns its default.
 */
package bs.data;

import android.text.TextUtils;

import org.json.JSONObject;

import app.config.ConfigStore;

/**
 * Config of the invite-friends cash-out page ("invite_stimulus_config"): on/off, the reward range
 * from the first invite to the target count, the mission submitted at the target, the unlock
 * threshold and the cash-out option (a withdraw option as JSON).
 */
public class InviteConfig {
    private static final InviteConfig INSTANCE = new InviteConfig();

    public static InviteConfig getInstance() {
        return INSTANCE;
    }

    private JSONObject config() {
        String text = ConfigStore.getInstance().getString("invite_stimulus_config");
        try {
            // Bad JSON is caught and treated as empty, so no getter throws on a broken config.
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public boolean isInviteEnabled() {
        return config().optBoolean("enable", false);
    }

    public float getMinReward() {
        return (float) config().optDouble("min_reward", 0);
    }

    public float getMaxReward() {
        return (float) config().optDouble("max_reward", 0);
    }

    public int getTargetCount() {
        // Defaults to 1, so a missing key still asks for one invite.
        return config().optInt("target_count", 1);
    }

    public String getMissionId() {
        return config().optString("mission_id", "");
    }

    public float getUnlockThreshold() {
        return (float) config().optDouble("unlock_threshold", 0);
    }

    public String getWithdrawDataJson() {
        JSONObject withdraw = config().optJSONObject("withdraw");
        // An absent or non-object withdraw entry gives an empty string, which callers must handle.
        return withdraw == null ? "" : withdraw.toString();
    }
}
