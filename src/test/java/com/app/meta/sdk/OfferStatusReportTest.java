/*
 * One Robolectric test of status reports. Two listeners are registered, then the package of
 * advertiser 1001 is installed and played for 12 minutes, and updateAdvertiserStatus sends the
 * report. Both listeners hear the same events in the same order: first the install, then the
 * completion of offer 10011. Afterwards the install offer is finished, 10011 is rewarding and
 * 10014 is still in its initial status.
 */
package com.app.meta.sdk;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Status changes: the install and the play time the SDK reports move offers on, and every listener hears it. */
@RunWith(RobolectricTestRunner.class)
public class OfferStatusReportTest {

    @Test
    public void installAndPlayTimeMoveOffersAndEveryListenerHears() throws Exception {
        // Both listeners exist before the install, so each one hears the install broadcast as well
        // as the later report.
        OfferWallTesting.Events first = new OfferWallTesting.Events();
        OfferWallTesting.Events second = new OfferWallTesting.Events();
        install("com.meta.demo.blockpuzzle");
        play("com.meta.demo.blockpuzzle", 12 * MIN);
        MetaAdvertiser advertiser = advertiser(1001);
        MetaOfferWallManager.getInstance().updateAdvertiserStatus(app(), advertiser);
        // Draining the looper delivers the report's answers and listener calls before the checks.
        idle();

        assertEquals(Arrays.asList("installed:1001", "complete:10011"), first.heard);
        assertEquals(first.heard, second.heard);
        MetaAdvertiser now = advertiser(1001);
        assertTrue(now.getInstallOffer().isFinishedStatus());
        assertTrue(now.getOffer(10011).isRewardingStatus());
        assertTrue(now.getOffer(10014).isInitStatus());
        // Offer 10011 records at most its 10 minutes, while 10014 keeps the full 12 played.
        assertEquals(10 * MIN, now.getOffer(10011).getCurrentTime());
        assertEquals(12 * MIN, now.getOffer(10014).getCurrentTime());
    }
}
