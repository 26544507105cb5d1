/*
 * Passes the offers that SdkManager holds as ongoing to the offer-wall SDK's status update,
 * through one shared instance.
 */
package app.sync;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import java.util.ArrayList;
import java.util.List;

import app.offerwall.SdkManager;

/**
 * Brings the user's ongoing offers up to date with the offer wall: their installs and play time
 * are reported, which may complete offers. Runs off the main thread.
 */
public class OfferSyncManager {
    private static final OfferSyncManager INSTANCE = new OfferSyncManager();

    public static OfferSyncManager getInstance() {
        return INSTANCE;
    }

    public void sync(Context context) {
        // The current value may be null before any list was set; then nothing is sent.
        List<MetaAdvertiser> ongoing = SdkManager.getInstance().getOngoingAdvertisers().getValue();
        if (ongoing != null) {
            // A copy is handed over, so the SDK works on its own list, not the one SdkManager
            // holds.
            MetaOfferWallManager.getInstance().updateAdvertiserStatus(context, new ArrayList<>(ongoing));
        }
    }
}
