/*
 * Keeps one SDK status listener (dispatcher) that moves each install, completion and reward event
 * to the main thread. It then hands the event to a list of app listeners, so screens can subscribe
 * and unsubscribe without touching the SDK. Adding a listener is what registers the dispatcher, so
 * no events arrive before the first add. Impressions are reported once per advertiser id for the
 * life of the process. Offer-wall requests are wrapped so that a null callback is tolerated.
 */
package app.offerwall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.offerwall.track.OfferWallTracker;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's door to MetaOfferWallManager: one registration with the SDK hands every status change
 * on to the repository's own subscribers on the main thread; it also wraps the offer-wall requests.
 */
public class OfferWallRepository {
    private static final OfferWallRepository INSTANCE = new OfferWallRepository();

    /**
     * Copy-on-write, so a listener that removes itself during a notification does not disturb the
     * loop, and adds from other threads need no lock.
     */
    private final List<MetaOfferWallManager.OfferWallStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Ids already reported as impressions; the set is never cleared.
     */
    private final Set<Long> shownAdvertisers = new HashSet<>();

    private final MetaOfferWallManager.OfferWallStatusChangeListener dispatcher = new MetaOfferWallManager.OfferWallStatusChangeListener() {
        @Override
        public void onOfferComplete(final MetaAdvertiser advertiser, final MetaOffer offer) {
            // Each event reaches the listeners present when the runnable runs, not those present
            // when the SDK fired it.
            post(new Runnable() {
                @Override
                public void run() {
                    for (MetaOfferWallManager.OfferWallStatusChangeListener listener : listeners) {
                        listener.onOfferComplete(advertiser, offer);
                    }
                }
            });
        }

        @Override
        public void onOfferReward(final MetaAdvertiser advertiser, final MetaOffer offer) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (MetaOfferWallManager.OfferWallStatusChangeListener listener : listeners) {
                        listener.onOfferReward(advertiser, offer);
                    }
                }
            });
        }

        @Override
        public void onAdvertiserInstalled(final MetaAdvertiser advertiser) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (MetaOfferWallManager.OfferWallStatusChangeListener listener : listeners) {
                        listener.onAdvertiserInstalled(advertiser);
                    }
                }
            });
        }
    };

    public static OfferWallRepository getInstance() {
        return INSTANCE;
    }

    private void post(Runnable runnable) {
        // On the main thread the listeners run at once, inside the SDK's call; from any other
        // thread they run later on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /** The repository's own listener is registered with the SDK once; the SDK ignores repeats. */
    public synchronized void addStatusListener(MetaOfferWallManager.OfferWallStatusChangeListener listener) {
        MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(dispatcher);
        // Null and already-added listeners are ignored, so adding the same listener twice still
        // gives one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeStatusListener(MetaOfferWallManager.OfferWallStatusChangeListener listener) {
        // Removing an unknown listener does nothing. The dispatcher stays registered with the SDK
        // even when the list becomes empty.
        listeners.remove(listener);
    }

    public void addListener(MetaOfferWallManager.OfferWallStatusChangeListener listener) {
        addStatusListener(listener);
    }

    public void removeListener(MetaOfferWallManager.OfferWallStatusChangeListener listener) {
        removeStatusListener(listener);
    }

    /** Reports the first impression of an advertiser in this process. */
    public void onAdvertiserShown(Context context, MetaAdvertiser advertiser) {
        // Set.add returns false for an id already seen. For example, showing advertiser 42 in two
        // lists sends one impression.
        if (advertiser != null && shownAdvertisers.add(advertiser.getId())) {
            OfferWallTracker.trackImpression(context, advertiser.getName());
        }
    }

    public void markShown(Context context, MetaAdvertiser advertiser) {
        onAdvertiserShown(context, advertiser);
    }

    /**
     * status, offset and limit pass straight to the SDK, and the result is not cached here.
     */
    public void requestOfferWall(Context context, String status, int offset, int limit, final OfferWallCallback<MetaOfferWall> callback) {
        MetaOfferWallManager.getInstance().requestOfferWall(context, status, offset, limit, new MetaOfferWallManager.RequestOfferWallListener() {
            @Override
            public void onSuccess(MetaOfferWall offerWall) {
                if (callback != null) {
                    callback.onSuccess(offerWall);
                }
            }

            @Override
            public void onFail(int code, String message) {
                if (callback != null) {
                    callback.onFailed(code, message);
                }
            }
        });
    }

    /**
     * Opens the offer wall for a signed-in user: the first page of not-started advertisers is
     * loaded, and the user id becomes the offer wall's local user id.
     */
    public void loadOfferWall(final Context context, final String userId, final OfferWallCallback<String> callback) {
        // Asks for a fixed page of the first 20 not-started advertisers. The loaded wall is
        // discarded, and the callback gets back the userId it was called with.
        requestOfferWall(context, MetaAdvertiser.Status.Init, 0, 20, new OfferWallCallback<MetaOfferWall>() {
            @Override
            public void onSuccess(MetaOfferWall result) {
                // Unlike requestOfferWall, this callback must be non-null.
                callback.onSuccess(userId);
            }

            @Override
            public void onFailed(int code, String message) {
                callback.onFailed(code, message);
            }
        });
    }
}
