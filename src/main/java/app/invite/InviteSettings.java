/*
 * Stores the invite feature's flags and values in one private SharedPreferences file, with a
 * getter and a setter for each key. The preferences object is fetched on first use and cached in
 * the shared INSTANCE. Every later call reuses it, whatever context it is given.
 */
package app.invite;

import android.content.Context;
import android.content.SharedPreferences;

public class InviteSettings {

    public static final InviteSettings INSTANCE = new InviteSettings();
    private SharedPreferences prefs;

    public boolean isInviteEventReported(Context context) {
        return getPrefs(context).getBoolean(Constants.INVITE_EVENT_REPORT_STATUS, false);
    }

    public long getDialogShowTime(Context context) {
        // -1 means that no pop-up show has been recorded yet.
        return getPrefs(context).getLong(Constants.INVITE_DIALOG_SHOW_TS, -1);
    }

    public boolean hasInviteDialogShown(Context context) {
        return getPrefs(context).getBoolean(Constants.INVITE_HAS_SHOWN, false);
    }

    public float getThresholdAmount(Context context) {
        // 0 when nothing has been stored; InviteHelper compares this with the configured
        // threshold.
        return getPrefs(context).getFloat(Constants.THRESHOLD_AMOUNT, 0f);
    }

    public String getRewardHistory(Context context) {
        return getPrefs(context).getString(Constants.REWARD_HISTORY,"");
    }

    /**
     * synchronized so that two threads making the first call cannot both assign the field; only
     * the first context passed in is used.
     */
    private synchronized SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(Constants.PREF_FILE_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public boolean isStudentBound(Context context) {
        return getPrefs(context).getBoolean(Constants.STUDENT_BIND_STATUS, false);
    }

    public void setInviteEventReported(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(Constants.INVITE_EVENT_REPORT_STATUS, value).apply();
    }

    public void setDialogShowTime(Context context, long value) {
        getPrefs(context).edit().putLong(Constants.INVITE_DIALOG_SHOW_TS, value).apply();
    }

    public void setInviteDialogShown(Context context, boolean value) {
        // commit writes synchronously and blocks the caller, unlike apply in the other setters, so
        // the value is saved by the time this returns.
        getPrefs(context).edit().putBoolean(Constants.INVITE_HAS_SHOWN, value).commit();
    }

    public void setThresholdAmount(Context context, float value) {
        getPrefs(context).edit().putFloat(Constants.THRESHOLD_AMOUNT, value).commit();
    }

    public void setRewardHistory(Context context, String value) {
        getPrefs(context).edit().putString(Constants.REWARD_HISTORY, value).apply();
    }

    public void setStudentBound(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(Constants.STUDENT_BIND_STATUS, value).apply();
    }

    private static class Constants {
        static final String PREF_FILE_NAME = "lucky_health_invite_pref";

        static final String INVITE_EVENT_REPORT_STATUS = "invite_event_report_status";
        static final String INVITE_DIALOG_SHOW_TS = "invite_dialog_show_ts";
        static final String INVITE_HAS_SHOWN = "invite_has_shown";
        static final String THRESHOLD_AMOUNT = "threshold_amount";
        static final String REWARD_HISTORY = "reward_history";
        static final String STUDENT_BIND_STATUS = "student_bind_status";
    }

}
