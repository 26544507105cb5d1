/*
 * Reads invite settings from the remotely stored invite config, a JSON object whose entries are
 * keyed by the install's media source. Every getter parses the config again through loadConfig.
 * Each falls back to a fixed default when the config, the source or the key is missing. Two
 * further getters read the offer config and single remote values.
 */
package app.invite;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import app.prefs.LuckyHealthPrefs;
import app.config.ConfigStore;
import app.core.AppContextHolder;
import app.task.TaskConfig;

/**
 * <p> 从后台配置里面读取邀请设置参数
 */
public class RewardConfig {

    private static RewardConfig instance;

    public static RewardConfig getInstance() {
        if (instance == null) {
            synchronized (RewardConfig.class) {
                if (instance == null) {
                    instance = new RewardConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when the config text is empty, the media source is empty, the text is not valid
     * JSON, or there is no object under that source; the context is only used to read the source.
     */
    private JSONObject loadConfig(Context context) {

        String text = ConfigStore.getInstance().getInviteConfig();
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        JSONObject result = null;

        try {
            JSONObject config = new JSONObject(text);

            String channel = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context);
            if (TextUtils.isEmpty(channel)) {
                return null;
            }

            result = config.optJSONObject(channel);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 道具邀请奖励
     */
    public int getCoinReward(Context context) {
        JSONObject value = loadConfig(context);
        if (value == null) {
            return 21000;
        }
        int result = 21000;
        try {
            // optInt returns the default for a missing key or for a value it cannot read as a
            // number, so 21000 applies in each of those cases.
            result = value.optInt("coin_reward", 21000);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 礼品券邀请奖励
     */
    public int getTicketReward(Context context) {
        JSONObject value = loadConfig(context);
        if (value == null) {
            return 500;
        }
        int result = 500;
        try {
            result = value.optInt("ticket_reward", 500);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 邀请提现门槛
     */
    public double getThreshold(Context context) {
        JSONObject value = loadConfig(context);
        if (value == null) {
            // Without config the threshold is 999999, so the amount check in
            // InviteHelper.showInviteDialog fails unless the stored amount reaches that value.
            return 999999;
        }

        double result = 999999;
        try {
            result = value.optDouble("threshold", 999999);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 是否显示邀请入口
     */
    public boolean isSwitchOn(Context context) {
        JSONObject value = loadConfig(context);
        if (value == null) {
            // A missing config turns invite mode off.
            return false;
        }

        boolean result = false;
        try {
            result = value.optBoolean("switch", false);
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getRewardUrl(Context context) {
        JSONObject value = loadConfig(context);
        if (value == null) {
            return "";
        }

        String result = "";
        try {
            result = value.optString("url", "");
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Cash amount of the newbie withdraw: the "new" entry of the offer config for the media
     * source, else its "default" entry; 0 without one.
     */
    public double getNewbieReward() {
        JSONObject config = TaskConfig.getInstance().getOfferConfig();
        // Example: with the source "SourceA", the object under "new" named "sourcea" is used, or
        // "default" if there is none; a cash_amount of 0.5 there returns 0.5.
        JSONObject newbie = config == null ? null : config.optJSONObject("new");
        if (newbie == null) {
            return 0;
        }
        String source = LuckyHealthPrefs.INSTANCE.getAfMediaSource(AppContextHolder.getContext());
        // The source is lower-cased before the lookup.
        JSONObject entry = newbie.optJSONObject(source.toLowerCase());
        if (entry == null) {
            entry = newbie.optJSONObject("default");
        }
        return entry == null ? 0 : entry.optDouble("cash_amount", 0);
    }

    /** A remote config value read as a number, 0 when absent or not a number. */
    public double getReward(String key) {
        try {
            // A missing value or text that is not a number, such as "abc", throws and yields 0;
            // "12.5" yields 12.5.
            return Double.parseDouble(ConfigStore.getInstance().getString(key));
        } catch (Exception e) {
            return 0;
        }
    }

}
