/*
 * One Robolectric test of claiming an offer-wall reward. After registering a visitor, installing
 * the package and giving it 16 minutes of play, offer 10021 of advertiser 1002 is rewarding. The
 * first claim credits 150 tickets, sends one reward event and finishes the offer. A second claim
 * fails with ERR_ALREADY_REWARDED and leaves the tickets as they were.
 */
package com.app.meta.sdk;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.claim;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static com.app.meta.sdk.OfferWallTesting.tickets;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.server.OfferWallServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Claiming a rewarding offer: it pays its tickets once; a second claim fails. */
@RunWith(RobolectricTestRunner.class)
public class OfferRewardClaimTest {

    @Test
    public void claimSucceedsOnceAndCreditsTickets() throws Exception {
        // Tickets are read from the PriraToManager account, so a visitor is registered before
        // anything is credited.
        OfferWallTesting.registerVisitor();
        install("com.meta.demo.wordgarden");
        play("com.meta.demo.wordgarden", 16 * MIN);
        MetaAdvertiser advertiser = advertiser(1002);
        assertTrue(advertiser.getOffer(10021).isRewardingStatus());
        double before = tickets();
        // The listener is registered after the install and play, so it hears only the reward.
        OfferWallTesting.Events events = new OfferWallTesting.Events();

        // A null result means the claim succeeded.
        assertNull(claim(advertiser, advertiser.getOffer(10021)));
        assertEquals(before + 150, tickets(), 0);
        assertEquals(Collections.singletonList("reward:10021"), events.heard);
        // A fresh fetch is needed to see the new status; the local advertiser object is the one
        // fetched before the claim.
        assertTrue(advertiser(1002).getOffer(10021).isFinishedStatus());

        // The stale advertiser object is used again, yet the server still refuses the claim and
        // pays nothing.
        assertEquals(Integer.valueOf(OfferWallServer.ERR_ALREADY_REWARDED), claim(advertiser, advertiser.getOffer(10021)));
        assertEquals(before + 150, tickets(), 0);
    }
}
