/*
 * Wraps the OfferWallServer instance for the offer-wall screens. Reads get JSON from the server on
 * the caller's thread and parse it with Gson. Each advertiser's device-side fields are then filled
 * from its usage-stats play time before the result is handed on. Every callback, whether to a
 * per-request listener or to the registered status listeners, is posted to the main looper and so
 * runs after the method returns. Install and play-time reports go to the server before the
 * advertiser is fetched again. init must run first; until then, calls that need the server fail
 * with ERR_NOT_INITIALIZED or skip the server.
 */
package com.app.meta.sdk.api.offerwall;

import android.app.Activity;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.taskdetail.TaskDetailViewModel;
import app.util.Logger;
import app.util.PackageUtils;

import com.app.meta.sdk.server.OfferWallServer;
import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client of the offer-wall server: advertiser pages and details, starting an advertiser, the play
 * time and install reports that move offers on, and reward claims. Results and status changes are
 * delivered on the main thread.
 */
public class MetaOfferWallManager {
    private static final String TAG = "MetaOfferWallManager";
    /**
     * This code is passed to onFail when OfferWallServer.getInstance() returns null, that is,
     * before init has started the server.
     */
    private static final int ERR_NOT_INITIALIZED = -1;

    private static final MetaOfferWallManager instance = new MetaOfferWallManager();

    /**
     * A copy-on-write list, so listeners can be added or removed from any thread while a loop here
     * walks the list.
     */
    private final List<OfferWallStatusChangeListener> statusListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    public static MetaOfferWallManager getInstance() {
        return instance;
    }

    /**
     * Connects the server and watches package installs, so an advertiser's install is reported as
     * soon as it happens.
     */
    public void init(Context context) {
        OfferWallServer.start(context);
        // Any listeners registered before this init are dropped, so registration has to come after
        // init.
        statusListeners.clear();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry a package: URI, and without this data scheme the filter
        // matches none of them.
        filter.addDataScheme("package");
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getData() != null) {
                    // The scheme-specific part of the URI is the package name. onReceive runs on
                    // the main thread, so the server calls inside reportInstall run there too.
                    reportInstall(context, intent.getData().getSchemeSpecificPart());
                }
            }
        };
        // From API 33 the receiver is registered with the exported flag; older releases use the
        // plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void requestOfferWall(Context context, String statusCsv, int offset, int limit,
                                 RequestOfferWallListener listener) {
        OfferWallServer server = OfferWallServer.getInstance();
        if (server == null) {
            // Failure is posted the same way as success, so the listener always hears back on the
            // main thread.
            mainHandler.post(() -> listener.onFail(ERR_NOT_INITIALIZED, "MetaSDK is not initialized"));
            return;
        }
        // The server call and the parsing both run on the caller's thread; statusCsv, offset and
        // limit are passed through unchanged.
        MetaOfferWall offerWall = gson.fromJson(server.offerWall(statusCsv, offset, limit), MetaOfferWall.class);
        for (MetaAdvertiser advertiser : offerWall.getAdvertiserList()) {
            // Each advertiser's offers get their progress from that advertiser's own play time
            // before the page is handed over.
            fillLocalFields(advertiser, playTime(context, advertiser));
        }
        mainHandler.post(() -> listener.onSuccess(offerWall));
    }

    /**
     * Reports the advertiser's install and play time first, so the answer holds what they changed.
     */
    public void requestAdvertiser(Context context, long advertiserId, String requestTrackingId,
                                  RequestAdvertiserListener listener) {
        try {
            // This first copy only supplies the package and offers that the install and play-time
            // reports need.
            MetaAdvertiser advertiser = fetch(advertiserId);
            updateAdvertiserStatus(context, advertiser);
            // Fetched again because those reports may have changed the offer states on the server.
            MetaAdvertiser current = fetch(advertiserId);
            fillLocalFields(current, playTime(context, current));
            mainHandler.post(() -> listener.onSuccess(current));
        } catch (OfferWallServer.ServerError e) {
            mainHandler.post(() -> listener.onFail(e.code, e.getMessage()));
        }
    }

    public void startAdvertiser(Context context, MetaAdvertiser advertiser) {
        // Uses the advertiser's start offer, which may be null.
        startAdvertiser(context, advertiser, advertiser.getStartOffer());
    }

    /**
     * Reports the start, then opens the app if it is installed, or else sends the user to install
     * it (the click URL if the advertiser has one, otherwise its store page).
     * @param offer the offer the user starts; may be null
     */
    public void startAdvertiser(Context context, MetaAdvertiser advertiser, MetaOffer offer) {
        OfferWallServer server = OfferWallServer.getInstance();
        try {
            if (server != null) {
                // With no offer, the id sent is 0.
                server.start(advertiser.getId(), offer != null ? offer.getId() : 0);
            }
        } catch (OfferWallServer.ServerError e) {
            // A failed start report is only logged; the app is still opened or its install page
            // still shown.
            Logger.log(TAG, "startAdvertiser: " + e.getMessage());
        }
        String packageName = advertiser.getPackageName();
        // The launch intent is also null when the package has no launcher activity, and that case
        // takes the install path below.
        Intent launch = PackageUtils.isInstalled(context, packageName)
                ? context.getPackageManager().getLaunchIntentForPackage(packageName) : null;
        if (launch != null) {
            // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the
            // application context.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
            // Opening an installed app also runs the install report for its package.
            reportInstall(context, packageName);
            return;
        }
        // An empty click URL falls back to the store's market: link for the package.
        String url = !TextUtils.isEmpty(advertiser.getClickUrl()) ? advertiser.getClickUrl()
                : "market://details?id=" + packageName;
        try {
            context.startActivity(viewIntent(url));
        } catch (ActivityNotFoundException e) {
            // If no app handles the first link, whether it was the click URL or the market: link,
            // the store's web page is opened instead.
            context.startActivity(viewIntent("https://play.google.com/store/apps/details?id=" + packageName));
        }
    }

    /**
     * Reports the advertiser's install and play time to the server, tells the listeners what moved,
     * and fills the advertiser's local fields in place. Safe to call off the main thread.
     */
    public void updateAdvertiserStatus(Context context, MetaAdvertiser advertiser) {
        OfferWallServer server = OfferWallServer.getInstance();
        // When the server is not running, this returns without touching the advertiser, so its
        // local fields keep their previous values.
        if (server == null || advertiser == null) {
            return;
        }
        // The install is reported first; the play time is then read from the usage stats starting
        // at the install time.
        if (PackageUtils.isInstalled(context, advertiser.getPackageName())) {
            reportInstall(context, advertiser.getPackageName());
        }
        long playTime = playTime(context, advertiser);
        try {
            // The server answers with the ids of the offers this report completed; an empty list
            // means nothing moved and no re-fetch happens.
            List<Long> completed = server.playTime(advertiser.getId(), playTime);
            if (!completed.isEmpty()) {
                // One fresh copy serves all the completed offers, so listeners see the server's
                // state after the report.
                MetaAdvertiser current = fetch(advertiser.getId());
                for (long offerId : completed) {
                    MetaOffer offer = current.getOffer(offerId);
                    for (OfferWallStatusChangeListener l : statusListeners) {
                        // There is one post per listener per completed offer; for example, two
                        // completed offers and three listeners give six main-thread calls.
                        mainHandler.post(() -> l.onOfferComplete(current, offer));
                    }
                }
            }
        } catch (OfferWallServer.ServerError e) {
            Logger.log(TAG, "updateAdvertiserStatus: " + e.getMessage());
        }
        // This runs even when the report failed, using the same play time, so the caller's object
        // still gets its local progress.
        fillLocalFields(advertiser, playTime);
    }

    public void updateAdvertiserStatus(Context context, List<MetaAdvertiser> advertisers) {
        // Runs sequentially: each advertiser costs several server calls on the caller's thread.
        for (MetaAdvertiser advertiser : advertisers) {
            updateAdvertiserStatus(context, advertiser);
        }
    }

    /**
     * Claims a rewarding offer; the tickets are credited by the server.
     */
    public void receiveOfferReward(Context context, MetaAdvertiser advertiser, MetaOffer offer,
                                   ReceiveOfferRewardListener listener) {
        try {
            OfferWallServer server = OfferWallServer.getInstance();
            if (server == null) {
                // Thrown here so that a missing server takes the same onFail path as a server
                // error.
                throw new OfferWallServer.ServerError(ERR_NOT_INITIALIZED, "MetaSDK is not initialized");
            }
            // Claiming first and then fetching again gives listeners the offer as it stands after
            // the claim.
            server.claim(advertiser.getId(), offer.getId());
            MetaAdvertiser current = fetch(advertiser.getId());
            MetaOffer rewarded = current.getOffer(offer.getId());
            // A single post, in which the request listener hears of success before the status
            // listeners get onOfferReward.
            mainHandler.post(() -> {
                listener.onSuccess();
                for (OfferWallStatusChangeListener l : statusListeners) {
                    l.onOfferReward(current, rewarded);
                }
            });
        } catch (OfferWallServer.ServerError e) {
            mainHandler.post(() -> listener.onFail(e.code, e.getMessage()));
        }
    }

    /**
     * The user gives the advertiser up.
     */
    public void reportAdvertiserFinish(Context context, MetaAdvertiser advertiser) {
        try {
            // There is no callback: a missing server is skipped silently, and a server error is
            // only logged.
            if (OfferWallServer.getInstance() != null) {
                OfferWallServer.getInstance().finish(advertiser.getId());
            }
        } catch (OfferWallServer.ServerError e) {
            Logger.log(TAG, "reportAdvertiserFinish: " + e.getMessage());
        }
    }

    public void showOfferDebugInfoDialog(Activity activity, MetaAdvertiser advertiser, MetaOffer offer) {
        TaskDetailViewModel.showOfferDetailDialog(activity, advertiser, offer);
    }

    public void registerOfferWallStatusChangeListener(OfferWallStatusChangeListener listener) {
        // Null and repeated listeners are ignored, so each registered listener is told once per
        // event.
        if (listener != null && !statusListeners.contains(listener)) {
            statusListeners.add(listener);
        }
    }

    public void unRegisterOfferWallStatusChangeListener(OfferWallStatusChangeListener listener) {
        statusListeners.remove(listener);
    }

    /**
     * Tells the server that the package is installed; each advertiser of it whose install was not
     * counted yet goes to the listeners.
     */
    private void reportInstall(Context context, String packageName) {
        OfferWallServer server = OfferWallServer.getInstance();
        if (server == null) {
            return;
        }
        // One package can belong to several advertisers, and each one is reported on its own.
        for (long advertiserId : server.advertiserIds(packageName)) {
            try {
                // Listeners hear only of advertisers for which install returns true; a false
                // answer produces no callback.
                if (server.install(advertiserId)) {
                    Logger.log(TAG, "installed: " + packageName);
                    MetaAdvertiser current = fetch(advertiserId);
                    for (OfferWallStatusChangeListener l : statusListeners) {
                        mainHandler.post(() -> l.onAdvertiserInstalled(current));
                    }
                }
            } catch (OfferWallServer.ServerError e) {
                // A failure for one advertiser is logged, and the loop goes on to the next one.
                Logger.log(TAG, "reportInstall: " + e.getMessage());
            }
        }
    }

    private MetaAdvertiser fetch(long advertiserId) throws OfferWallServer.ServerError {
        OfferWallServer server = OfferWallServer.getInstance();
        if (server == null) {
            throw new OfferWallServer.ServerError(ERR_NOT_INITIALIZED, "MetaSDK is not initialized");
        }
        // Parses the server's JSON for one advertiser; a missing server is raised as a ServerError
        // instead.
        return gson.fromJson(server.advertiser(advertiserId), MetaAdvertiser.class);
    }

    /**
     * Foreground time of the advertiser's app since its install, from the usage stats (0 without
     * usage access).
     */
    private long playTime(Context context, MetaAdvertiser advertiser) {
        // An app that is not installed, or an install time of 0 or less, gives 0 without querying
        // the usage stats.
        long since = PackageUtils.isInstalled(context, advertiser.getPackageName()) ? advertiser.getInstallTime(context) : 0;
        if (since <= 0) {
            return 0;
        }
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // A null service yields no stats and therefore 0. INTERVAL_BEST lets the system choose
        // bucket sizes for the span from install until now.
        List<UsageStats> stats = manager != null
                ? manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, since, System.currentTimeMillis()) : null;
        long total = 0;
        if (stats != null) {
            for (UsageStats s : stats) {
                // Buckets for the same package are summed; for example, 600000 ms and 300000 ms
                // give 900000 ms.
                if (advertiser.getPackageName().equals(s.getPackageName())) {
                    total += s.getTotalTimeInForeground();
                }
            }
        }
        return total;
    }

    /**
     * The fields the device knows: each offer's goal and progress, the unlock time it counts down
     * to, and which offer of each category is the one to play now (the first unlocked, unfinished).
     */
    private void fillLocalFields(MetaAdvertiser advertiser, long playTime) {
        boolean durationActive = false;
        boolean activationActive = false;
        for (MetaOffer offer : advertiser.getOfferList()) {
            // Current time is capped at the duration. For example, a duration of 1800000 ms with
            // 2400000 ms played gives current 1800000 and spare 0; with 600000 ms played, it gives
            // current 600000 and spare 1200000.
            long duration = offer.getCondition().getDuration();
            offer.setPlayDuration(duration);
            offer.setCurrentTime(Math.min(playTime, duration));
            offer.setSpareTime(duration - offer.getCurrentTime());
            // The start time is 0 for an unlocked offer and the offer's unlock time otherwise.
            offer.setStartTime(offer.isUnLock() ? 0 : offer.getUnLockTime());
            // A locked or finished offer can never be active.
            boolean playable = offer.isUnLock() && !offer.isFinishedStatus();
            boolean active = false;
            // Only the first playable offer of each category, in list order, is active. For
            // example, duration offers that are locked, unlocked and unlocked make only the second
            // one active. An offer in neither category is never active.
            if (offer.isDurationCategory() && playable && !durationActive) {
                active = durationActive = true;
            } else if (offer.isActivationCategory() && playable && !activationActive) {
                active = activationActive = true;
            }
            offer.setIsActive(active);
        }
    }

    private static Intent viewIntent(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed here because the context may be the application
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Every method of this interface is called on the main thread through mainHandler.
     */
    public interface OfferWallStatusChangeListener {
        /**
         * An offer's goal was reached; its reward can be claimed.
         */
        void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer);

        /**
         * Called after a successful claim, with the advertiser fetched again after the claim.
         */
        void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer);

        /**
         * Called with a freshly fetched copy once install returns true for that advertiser.
         */
        void onAdvertiserInstalled(MetaAdvertiser advertiser);
    }

    /**
     * Exactly one of the two callbacks arrives per request.
     */
    public interface RequestOfferWallListener {
        void onSuccess(MetaOfferWall offerWall);

        void onFail(int code, String message);
    }

    public interface RequestAdvertiserListener {
        void onSuccess(MetaAdvertiser advertiser);

        void onFail(int code, String message);
    }

    public interface ReceiveOfferRewardListener {
        void onSuccess();

        void onFail(int code, String message);
    }
}
