/*
 * Writes one boolean under a fixed key in a private preferences file. apply() saves to disk in the
 * background but updates the in-memory copy at once, so a read right afterwards sees the new
 * value.
 */
package core.offerdata.local;

import android.content.Context;

/**
 * Offer-wall flags kept on the device.
 */
public class OfferWallPrefs {
    private static final String FILE = "offer_wall_pref";

    /** Stored when the user opens the "my apps" list from the offer-wall tab. */
    public static void setOngoingVisible(Context context, boolean visible) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putBoolean("ongoing_visible", visible).apply();
    }
}
