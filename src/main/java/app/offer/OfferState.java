/*
 * One boolean kept in its own preferences file. It reads false until it is set and is written with
 * apply; the instance holds no state of its own.
 */
package app.offer;

import android.content.Context;

/**
 * Remembers that the newbie page's offer reward has been reported.
 */
public class OfferState {
    public static final OfferState INSTANCE = new OfferState();

    public boolean isFinishReported(Context context) {
        return context.getSharedPreferences("offer_state", Context.MODE_PRIVATE).getBoolean("finish_reported", false);
    }

    public void setFinishReported(Context context, boolean reported) {
        context.getSharedPreferences("offer_state", Context.MODE_PRIVATE).edit().putBoolean("finish_reported", reported).apply();
    }
}
