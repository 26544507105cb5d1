/*
 * Robolectric tests of which report moves which offer where: locked offers wait for the claim
 * before them, a retention offer unlocks a day after the install, and the advertiser finishes only
 * on its last claim. The last test builds the SDK again with init and checks that the statuses are
 * read back afterwards.
 */
package com.app.meta.sdk;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.claim;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.api.MetaSDK;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.server.OfferWallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which report moves which offer where. */
@RunWith(RobolectricTestRunner.class)
public class OfferStatusRulesTest {
    /**
     * One day is 24 * 60 = 1440 minutes, or 86,400,000 ms.
     */
    private static final long DAY = 24 * 60 * MIN;

    @Test
    public void lockedOffersWaitAndTheLastClaimFinishesTheAdvertiser() throws Exception {
        install("com.meta.demo.wordgarden");
        // 50 minutes of play makes 10021 and 10023 rewarding, while 10022 stays locked in its
        // initial status.
        play("com.meta.demo.wordgarden", 50 * MIN);
        MetaAdvertiser advertiser = advertiser(1002);
        assertTrue(advertiser.getOffer(10021).isRewardingStatus());
        assertTrue(advertiser.getOffer(10023).isRewardingStatus());
        MetaOffer locked = advertiser.getOffer(10022);
        assertTrue(locked.isInitStatus());
        // A locked offer cannot be claimed.
        assertEquals(Integer.valueOf(OfferWallServer.ERR_NOT_REWARDING), claim(advertiser, locked));

        // Claiming 10021 unlocks 10022, and since enough time has been played it is at once
        // rewarding and active.
        assertNull(claim(advertiser, advertiser.getOffer(10021)));
        advertiser = advertiser(1002);
        assertTrue(advertiser.getOffer(10022).isUnLock());
        assertTrue(advertiser.getOffer(10022).isRewardingStatus());
        assertTrue(advertiser.getOffer(10022).isActive());
        assertNull(claim(advertiser, advertiser.getOffer(10022)));
        // The advertiser is not finished while 10023 is still unclaimed.
        assertFalse(advertiser(1002).isFinishedStatus());
        assertNull(claim(advertiser, advertiser.getOffer(10023)));
        assertTrue(advertiser(1002).isFinishedStatus());
        // Once the last offer is claimed, the advertiser moves onto the "finished" page.
        assertEquals(1, OfferWallLoadTest.page("finished", 0, 20).getTotalCount());
    }

    @Test
    public void retentionOfferUnlocksADayAfterTheInstall() throws Exception {
        // The time is taken before the install, so it is a lower bound for a day after the
        // install.
        long installed = System.currentTimeMillis();
        install("com.meta.demo.blockpuzzle");
        // 90 minutes of play does not unlock the retention offer, which waits on time, not on
        // play.
        play("com.meta.demo.blockpuzzle", 90 * MIN);
        MetaOffer retention = advertiser(1001).getOffer(10013);
        assertFalse(retention.isUnLock());
        assertTrue(retention.isInitStatus());
        assertTrue(retention.getUnLockTime() >= installed + DAY);
        // The offer's start time is its unlock time.
        assertEquals(retention.getUnLockTime(), retention.getStartTime());
    }

    @Test
    public void statusesSurviveARestart() throws Exception {
        install("com.meta.demo.tinyfarm");
        // Calling init again stands in for a restart; advertiser 1003 keeps its finished install
        // offer, and 1001, which was never installed here, stays in its initial status.
        MetaSDK.getInstance().init(app(), new MetaSDK.InitConfig(false));
        assertTrue(advertiser(1003).getInstallOffer().isFinishedStatus());
        assertTrue(advertiser(1001).getInstallOffer().isInitStatus());
    }
}
