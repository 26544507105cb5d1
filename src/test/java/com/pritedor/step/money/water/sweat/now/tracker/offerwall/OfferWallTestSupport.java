/*
 * Helpers shared by the offer-wall tests, imported statically. app and idle wrap Robolectric, and
 * installAndPlay fakes an install and its play time through the shadow package and usage-stats
 * managers. usageAccess and advertiser go through OfferWallTesting, while signIn, claim and
 * tickets go through the reward account. texts walks a view tree for the strings a user would see.
 * Callers must idle the main looper, or call a helper that does, before reading views.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.prirato.bridge.PriraToManager;

import com.app.meta.sdk.OfferWallTesting;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.prirato.strategy.normal.bean.NormalAssetStock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.ArrayList;
import java.util.List;

/** What the user does outside the app (install, play, grant usage access), and reading the screen. */
final class OfferWallTestSupport {
    /**
     * Package name of the Block Puzzle Land app, whose store page advertiser 1001 opens in the
     * tests.
     */
    static final String PUZZLE = "com.meta.demo.blockpuzzle";

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs only tasks that are already due; delayed ones need idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void usageAccess(boolean granted) {
        OfferWallTesting.usageAccess(granted);
    }

    /** The advertiser's app gets installed an hour ago and played for playedMs since. */
    static void installAndPlay(String packageName, long playedMs) {
        long now = System.currentTimeMillis();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Installed an hour ago, 3,600,000 ms.
        info.firstInstallTime = now - 3600_000L;
        shadowOf(app().getPackageManager()).installPackage(info);
        UsageStatsManager usm = (UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE);
        // One usage record running from 50 minutes ago (3,000,000 ms) to 1 s ago, inside the hour
        // since install, with playedMs in the foreground. For example, 11 * 60_000 gives eleven
        // minutes.
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 3000_000L).setLastTimeStamp(now - 1000L)
                .setTotalTimeInForeground(playedMs).build());
    }

    /** The guest sign-in of the app's start, which opens the user's account on the reward server. */
    static void signIn() {
        PriraToManager.getInstance().registerVisitor(app(), null);
        // idle lets the sign-in's posted results arrive before the test reads the account.
        idle();
    }

    static MetaAdvertiser advertiser(long id) {
        return OfferWallTesting.advertiser(id);
    }

    /** The SDK's claim of a rewarding offer, as the reward dialog makes it. */
    static void claim(MetaAdvertiser advertiser, long offerId) {
        // The result listener is empty; callers check the ticket balance instead, after the idle
        // below.
        MetaOfferWallManager.getInstance().receiveOfferReward(app(), advertiser, advertiser.getOffer(offerId),
                new MetaOfferWallManager.ReceiveOfferRewardListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
        idle();
    }

    static double tickets() {
        // Reads the value the asset-stock LiveData currently holds, without observing it.
        List<NormalAssetStock> stocks = PriraToManager.getInstance().getAssetStockLiveData().getValue();
        if (stocks != null) {
            for (NormalAssetStock stock : stocks) {
                if ("ticket".equals(stock.getAssetName())) {
                    return stock.getAssetAmount();
                }
            }
        }
        // Returns 0 when no stock list has arrived yet or the list has no ticket entry.
        return 0;
    }

    /** The visible texts under a view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden view adds nothing and neither do its children, so GONE or INVISIBLE rows and
        // panels drop out.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews are skipped. Buttons count too, since they are TextViews.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Children are walked depth first in index order, which gives layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
