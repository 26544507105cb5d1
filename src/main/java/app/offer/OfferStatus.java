/*
 * Gives three OfferProgressPrefs flags names for the screens. Each method is a direct read, so
 * each stays false until the matching setter there has run.
 */
package app.offer;

import android.content.Context;

/**
 * Where the user stands on the offer wall, read from OfferProgressPrefs: an app installed, an
 * offer played to completion, a reward that can be cashed out.
 */
public class OfferStatus {
    public static final OfferStatus INSTANCE = new OfferStatus();

    public boolean isOfferInstalled(Context context) {
        return OfferProgressPrefs.INSTANCE.isFirstInstallDone(context);
    }

    public boolean isOfferChecked(Context context) {
        return OfferProgressPrefs.INSTANCE.isFirstCompleteDone(context);
    }

    public boolean isWithdrawAvailable(Context context) {
        return OfferProgressPrefs.INSTANCE.isFirstRewardDone(context);
    }
}
