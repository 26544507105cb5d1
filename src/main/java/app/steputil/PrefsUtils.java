/*
 * Reads and writes the step settings in one private SharedPreferences file, always opened through
 * the application context. saveBodyInfo turns the body form's JSON into height in cm, weight in kg
 * and a gender text. It stores them together and then posts a StepEvent so that readers reload.
 */
package app.steputil;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.StepEvent;
import bs.util.UnitConverter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The step settings StepDatabase reads (cur_weight, cur_height, sp_current_gender, cur_target,
 * cur_step_length, is_steplength_auto_cul).
 */
public class PrefsUtils {

    private static final String NAME = "step_settings";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        return prefs(context).getFloat(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static int getInt(Context context, String key, int def) {
        return prefs(context).getInt(key, def);
    }

    /**
     * Takes the body form's JSON (gender 1 female / 2 male; type 1 cm+kg, 2 ft/in+lbs) into the
     * step settings, then tells the step report that the weight changed.
     */
    public static void saveBodyInfo(Context context, String json) {
        try {
            JSONObject info = new JSONObject(json);
            // Weight arrives as text; a missing value gives 0.
            float height, weight = Float.parseFloat(info.optString("weight", "0"));
            JSONObject imperial = info.optJSONObject("height");
            // Imperial input is recognised by height being a nested object, not by the type field.
            if (imperial != null) {
                height = UnitConverter.feetInchesToCm(Integer.parseInt(imperial.optString("height_ft", "0")),
                        Integer.parseInt(imperial.optString("height_in", "0")));
                // Pounds are rounded to a whole number before conversion, so "150.6" becomes 151
                // lbs.
                weight = UnitConverter.poundsToKg(Math.round(weight));
            } else {
                height = Float.parseFloat(info.optString("height", "0"));
            }
            // Gender 2 gives "male" and any other or missing value "female"; the three values go
            // into one apply, so they are written together.
            prefs(context).edit().putString("sp_current_gender", info.optInt("gender", 1) == 2 ? "male" : "female")
                    .putFloat("cur_height", height).putFloat("cur_weight", weight).apply();
            // Posted after apply, whose in-memory update is immediate, so handlers already read
            // the new values.
            EventBus.getDefault().post(new StepEvent(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
