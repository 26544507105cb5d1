/*
 * Checks that offer wall progress reaches the prefs flags and analytics events that home tracks.
 * The first test installs and plays an offer through OfferWallTesting, then feeds the advertiser's
 * status to the offer wall manager. That sets the first-install, first-complete and first-reward
 * flags, and the reward brings 100 tickets. The second test calls home's status listener directly
 * with no offer, and both events and flags are still recorded.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.events;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.OfferWallTesting;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.offer.OfferProgressPrefs;

@RunWith(RobolectricTestRunner.class)
public class OfferWallStatusTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    @Test
    public void installCompletionAndRewardSetTheHomeFlags() throws Exception {
        HomeTesting.storeUser();
        // The offer wall needs a registered visitor before installs and play time can be recorded.
        OfferWallTesting.registerVisitor();
        HomeTesting.openHome();
        // No offer has been installed yet.
        assertFalse(OfferProgressPrefs.INSTANCE.isFirstInstallDone(app()));

        OfferWallTesting.install("com.meta.demo.blockpuzzle");
        // The play time is 12 × MIN.
        OfferWallTesting.play("com.meta.demo.blockpuzzle", 12 * MIN);
        MetaOfferWallManager.getInstance().updateAdvertiserStatus(app(), advertiser(1001));
        // Lets the work that the status update posted reach home.
        idle();
        assertTrue(OfferProgressPrefs.INSTANCE.isFirstInstallDone(app()));
        assertTrue(OfferProgressPrefs.INSTANCE.isFirstCompleteDone(app()));
        assertEquals(1, events("o_first_install", ""));
        // The health tab's use-time card of the played offer asks for its reward.
        assertTrue(OfferProgressPrefs.INSTANCE.isFirstRewardDone(app()));
        // A delta of 0 requires the ticket count to be exactly 100.
        assertEquals(100, OfferWallTesting.tickets(), 0);
    }

    @Test
    public void rewardAndCompletionWithoutTheirOfferAreStillTracked() {
        HomeTesting.storeUser();
        OfferWallTesting.registerVisitor();
        HomeActivity home = HomeTesting.openHome();

        // The offer argument is null, and the events and flags are recorded anyway.
        home.offerWallStatusListener.onOfferReward(advertiser(1001), null);
        home.offerWallStatusListener.onOfferComplete(advertiser(1001), null);
        assertEquals(1, events("ow_offer_reward", ""));
        assertEquals(1, events("ow_offer_complete", ""));
        assertTrue(OfferProgressPrefs.INSTANCE.isFirstRewardDone(app()));
        assertTrue(OfferProgressPrefs.INSTANCE.isFirstCompleteDone(app()));
    }
}
