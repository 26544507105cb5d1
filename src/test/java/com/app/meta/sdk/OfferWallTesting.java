/*
 * Shared helpers that act as the device and the user in the offer-wall tests. Device state is set
 * through Robolectric shadows: installs through the package manager, foreground time through usage
 * stats, and usage access through app ops. SDK requests are answered by draining the main looper,
 * so the one-slot arrays hold the callback's result when returned. advertiser, claim and tickets
 * read the state back, and Events records the status changes the SDK reports as short strings.
 */
package com.app.meta.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.prirato.strategy.normal.bean.NormalAssetStock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** What the offer-wall tests do as the device and the user: installs, play time, answers. */
public class OfferWallTesting {
    /**
     * One minute in milliseconds.
     */
    public static final long MIN = 60 * 1000L;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user grants (or withholds) the usage access that the SDK needs to measure play time. */
    public static void usageAccess(boolean granted) {
        // Sets the usage-stats app op for this app's own uid and package; MODE_IGNORED stands for
        // access withheld.
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app().getPackageName(),
                granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    /** Installs the package (one minute ago) with a launcher activity, and tells the system's broadcast. */
    public static void install(String packageName) throws Exception {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The install time is set one minute in the past.
        info.firstInstallTime = System.currentTimeMillis() - MIN;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        pm.installPackage(info);
        // A launcher activity is added so the package can be started with a MAIN/LAUNCHER intent,
        // as StartAdvertiserTest expects.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // The broadcast uses a "package:" URI, and the looper is drained so receivers have run
        // before install returns.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        idle();
    }

    /** The package was in the foreground for playedMs since its install. */
    public static void play(String packageName, long playedMs) {
        UsageStatsManager manager = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        // The usage entry covers the last 30 seconds but reports playedMs of foreground time, and
        // it is added under INTERVAL_BEST.
        shadowOf(manager).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder
                .newBuilder().setPackageName(packageName).setFirstTimeStamp(now - 30 * 1000).setLastTimeStamp(now)
                .setTotalTimeInForeground(playedMs).build());
    }

    /** The advertiser as the server has it now (after the SDK reported install and play time). */
    public static MetaAdvertiser advertiser(long id) {
        MetaAdvertiser[] out = new MetaAdvertiser[1];
        MetaOfferWallManager.getInstance().requestAdvertiser(app(), id, "", new MetaOfferWallManager.RequestAdvertiserListener() {
            @Override
            public void onSuccess(MetaAdvertiser advertiser) {
                out[0] = advertiser;
            }

            @Override
            public void onFail(int code, String message) {
            }
        });
        idle();
        // Null if the request failed or no answer had arrived.
        return out[0];
    }

    /** Claims the offer: null on success, else the error code. */
    public static Integer claim(MetaAdvertiser advertiser, MetaOffer offer) {
        // Starting at -1 tells "no callback ran" apart from success, which sets null, and from a
        // failure code.
        Integer[] out = {-1};
        MetaOfferWallManager.getInstance().receiveOfferReward(app(), advertiser, offer, new MetaOfferWallManager.ReceiveOfferRewardListener() {
            @Override
            public void onSuccess() {
                out[0] = null;
            }

            @Override
            public void onFail(int code, String message) {
                out[0] = code;
            }
        });
        idle();
        return out[0];
    }

    public static void registerVisitor() {
        PriraToManager.getInstance().registerVisitor(app(), null);
        idle();
    }

    public static double tickets() {
        // The assets are refreshed and the looper drained, so the posted list holds the latest
        // balances.
        PriraToManager.getInstance().refreshAssets();
        idle();
        List<NormalAssetStock> stocks = PriraToManager.getInstance().getAssetStockLiveData().getValue();
        // A null stock list is treated as empty, and with no "ticket" entry the result is 0.
        for (NormalAssetStock stock : stocks != null ? stocks : new ArrayList<NormalAssetStock>()) {
            if ("ticket".equals(stock.getAssetName())) {
                return stock.getAssetAmount();
            }
        }
        return 0;
    }

    /** Records the status changes the SDK tells its listeners about, as "installed:1001", "complete:10011", "reward:10011". */
    public static class Events implements MetaOfferWallManager.OfferWallStatusChangeListener {
        public final List<String> heard = new ArrayList<>();

        /**
         * Registering in the constructor means only events after construction are recorded, which
         * is why tests create Events at a chosen point.
         */
        public Events() {
            MetaOfferWallManager.getInstance().registerOfferWallStatusChangeListener(this);
        }

        @Override
        public void onOfferComplete(MetaAdvertiser advertiser, MetaOffer offer) {
            heard.add("complete:" + offer.getId());
        }

        @Override
        public void onOfferReward(MetaAdvertiser advertiser, MetaOffer offer) {
            heard.add("reward:" + offer.getId());
        }

        @Override
        public void onAdvertiserInstalled(MetaAdvertiser advertiser) {
            heard.add("installed:" + advertiser.getId());
        }
    }
}
