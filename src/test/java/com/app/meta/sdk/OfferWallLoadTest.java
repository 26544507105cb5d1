/*
 * Robolectric test of loading the offer wall in pages by advertiser status. page asks for a
 * comma-separated list of statuses with an offset and a limit, drains the looper and returns the
 * wall, and OfferStatusRulesTest also uses it. With limit 2 the "init,ongoing" list comes in pages
 * of 2 and then 1, out of a total of 3. The first advertiser, 1001, has only its first duration
 * offer active, and no advertiser is finished yet.
 */
package com.app.meta.sdk;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWall;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Loading the offer wall: pages of the advertisers of the asked statuses, with the device's fields filled. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallLoadTest {

    /**
     * Returns null if the request fails or no answer has arrived once the looper is idle.
     */
    static MetaOfferWall page(String statuses, int offset, int limit) {
        MetaOfferWall[] out = new MetaOfferWall[1];
        MetaOfferWallManager.getInstance().requestOfferWall(app(), statuses, offset, limit,
                new MetaOfferWallManager.RequestOfferWallListener() {
                    @Override
                    public void onSuccess(MetaOfferWall offerWall) {
                        out[0] = offerWall;
                    }

                    @Override
                    public void onFail(int code, String message) {
                    }
                });
        idle();
        return out[0];
    }

    @Test
    public void pagesTheNotStartedAndOngoingAdvertisers() {
        MetaOfferWall first = page("init,ongoing", 0, 2);
        assertEquals(2, first.getCount());
        assertEquals(3, first.getTotalCount());
        MetaAdvertiser advertiser = first.getAdvertiserList().get(0);
        assertEquals(1001, advertiser.getId());
        assertTrue(advertiser.isInitStatus());
        // The first duration offer asks for 10 minutes of play.
        assertEquals(10 * MIN, advertiser.getFirstDurationOffer().getPlayDuration());
        assertTrue(advertiser.getFirstDurationOffer().isActive());
        // Only the first duration offer is active at the start; the next one waits.
        assertFalse(advertiser.getDurationOfferList().get(1).isActive());

        // The next page starts at the count of the first, 2, and holds the one advertiser left.
        MetaOfferWall second = page("init,ongoing", first.getCount(), 2);
        assertEquals(1, second.getCount());
        assertEquals(1003, second.getAdvertiserList().get(0).getId());
        assertEquals(0, page("finished", 0, 20).getTotalCount());
    }
}
