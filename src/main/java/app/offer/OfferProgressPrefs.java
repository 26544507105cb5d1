/*
 * Keeps four offer-wall milestone flags in one private SharedPreferences file. Each flag reads
 * false by default, so a fresh install or cleared data reads as nothing done. Writes use apply, so
 * the next read sees the new value at once while the disk write happens in the background.
 * OfferStatus reads three of the flags.
 */
package app.offer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's first steps on the offer wall (first install, first completed offer, first reward)
 * and whether an install happened since it was last looked at.
 */
public class OfferProgressPrefs {
    /**
     * The shared instance holds no state; every call reopens the file by name through the context
     * it is given.
     */
    public static final OfferProgressPrefs INSTANCE = new OfferProgressPrefs();

    private static final String FILE = "offer_progress_pref";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public boolean isFirstInstallDone(Context context) {
        return prefs(context).getBoolean("first_install_done", false);
    }

    public void setFirstInstallDone(Context context, boolean done) {
        prefs(context).edit().putBoolean("first_install_done", done).apply();
    }

    public boolean isFirstCompleteDone(Context context) {
        return prefs(context).getBoolean("first_complete_done", false);
    }

    public void setFirstCompleteDone(Context context, boolean done) {
        prefs(context).edit().putBoolean("first_complete_done", done).apply();
    }

    public boolean isFirstRewardDone(Context context) {
        return prefs(context).getBoolean("first_reward_done", false);
    }

    public void setFirstRewardDone(Context context, boolean done) {
        prefs(context).edit().putBoolean("first_reward_done", done).apply();
    }

    public void setHasNewInstall(Context context, boolean hasNewInstall) {
        prefs(context).edit().putBoolean("has_new_install", hasNewInstall).apply();
    }
}
