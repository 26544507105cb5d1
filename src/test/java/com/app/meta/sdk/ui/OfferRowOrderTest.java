/*
 * Checks how the advertiser detail screen orders its offer rows and how it reacts to a countdown.
 * The first test feeds advertisers straight into OfferAdapter and reads its public offers list and
 * firstActivationIndex. The second builds AdvertiserDetailActivity with advertiser 1002 and
 * shortens one offer's expiry to see the screen reset it.
 */
package com.app.meta.sdk.ui;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.claim;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.taskdetail.OfferAdapter;

import com.app.meta.sdk.R;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Detail rows: one duration offer, then unfinished activation offers, then finished ones; a countdown's end refreshes. */
@RunWith(RobolectricTestRunner.class)
public class OfferRowOrderTest {

    /**
     * Maps offers to their ids in order, so that a row order can be compared with a list of longs.
     */
    static List<Long> ids(List<MetaOffer> offers) {
        List<Long> ids = new ArrayList<>();
        for (MetaOffer offer : offers) {
            ids.add(offer.getId());
        }
        return ids;
    }

    @Test
    public void oneDurationOfferThenUnfinishedThenFinishedActivationOffers() throws Exception {
        install("com.meta.demo.tinyfarm");
        // After 45 minutes of play, claiming 10032 makes it the finished activation offer, while
        // 10033 stays unfinished.
        play("com.meta.demo.tinyfarm", 45 * MIN);
        MetaAdvertiser advertiser = advertiser(1003);
        claim(advertiser, advertiser.getOffer(10032));
        OfferAdapter adapter = new OfferAdapter(app());
        adapter.setAdvertiser(advertiser(1003));
        // The expected order is duration offer 10031, then unfinished 10033, then finished 10032,
        // even though 10032 has the lower id.
        assertEquals(Arrays.asList(10031L, 10033L, 10032L), ids(adapter.offers));
        // The single duration row sits at index 0, so the activation rows start at index 1.
        assertEquals(1, adapter.firstActivationIndex);

        // The same adapter is reused: setAdvertiser replaces the rows rather than adding to them.
        adapter.setAdvertiser(advertiser(1001));
        assertEquals(Arrays.asList(10011L, 10014L, 10015L), ids(adapter.offers));
    }

    @Test
    public void countdownEndRefreshesTheScreen() throws Exception {
        MetaAdvertiser advertiser = advertiser(1002);
        advertiser.setStatus(MetaAdvertiser.Status.OnGoing);
        // An expiry one hour ahead makes the end-time label visible once the activity is set up.
        advertiser.getOffer(10021).expireTime = System.currentTimeMillis() + 60 * MIN;
        AdvertiserDetailActivity activity = Robolectric.buildActivity(AdvertiserDetailActivity.class,
                new android.content.Intent(app(), AdvertiserDetailActivity.class).putExtra("advertiser", advertiser))
                .setup().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.textView_endTime).getVisibility());
        // The expiry is changed on the activity's own advertiser, not the local one, because the
        // checks below read activity.advertiser.
        activity.advertiser.getOffer(10021).expireTime = System.currentTimeMillis() + 500;

        // A real sleep is used because the expiry is a System.currentTimeMillis value; 2 seconds
        // clears the 500 ms that are left.
        Thread.sleep(2000);
        idle();
        // When the countdown ends, the expiry is expected to be reset to 0 and the advertiser to
        // be back in its initial status.
        assertEquals(0, activity.advertiser.getOffer(10021).getExpireTime());
        assertTrue(activity.advertiser.isInitStatus());
    }
}
