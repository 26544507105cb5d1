/*
 * Sends a reward claim for one offer to MetaOfferWallManager and keeps the ids of claims still in
 * flight in a shared set. requestReward adds the id before the call and skips the call if the id
 * is already there. Both callbacks remove the id, so a failed claim can be tried again on a later
 * bind.
 */
package app.habit2;

import android.content.Context;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import java.util.HashSet;
import java.util.Set;

import app.prirato.bridge.PriraToManager;
import app.util.Logger;

/**
 * Claims the reward of a use-time offer whose play time is reached ("rewarding"). A card is bound
 * again and again while it waits, so an offer already being claimed is not sent twice.
 */
public class OfferManager {

    private static OfferManager instance;

    /**
     * Every access to the set is synchronized on the set itself.
     */
    private final Set<Long> pending = new HashSet<>();

    public static synchronized OfferManager getInstance() {
        if (instance == null) {
            instance = new OfferManager();
        }
        return instance;
    }

    public void requestReward(Context context, MetaAdvertiser advertiser, final MetaOffer offer) {
        synchronized (pending) {
            // add returns false for an id already present, which is how a duplicate request is
            // dropped.
            if (!pending.add(offer.getId())) {
                return;
            }
        }
        MetaOfferWallManager.getInstance().receiveOfferReward(context, advertiser, offer,
                new MetaOfferWallManager.ReceiveOfferRewardListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        Logger.log("OfferManager", "reward failed : " + code + ", " + msg);
                        done(offer);
                    }

                    @Override
                    public void onSuccess() {
                        // The offer is marked finished and the assets are refreshed before the id
                        // is released.
                        offer.setFinished(true);
                        PriraToManager.getInstance().refreshAssets();
                        done(offer);
                    }
                });
    }

    private void done(MetaOffer offer) {
        synchronized (pending) {
            pending.remove(offer.getId());
        }
    }
}
