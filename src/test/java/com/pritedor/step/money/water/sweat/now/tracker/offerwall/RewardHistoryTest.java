/*
 * Claims one reward, then opens OfferWallHistoryActivity and checks that its single row shows the
 * app name, offer title, today's date and the amount, in that order. The "earn more" button must
 * start HomeActivity with the "fragment" extra naming the offer wall.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

/** Reward history: each rewarded offer with its app, date and amount; "earn more" goes to the offer wall. */
@RunWith(RobolectricTestRunner.class)
public class RewardHistoryTest {

    @Test
    public void listsRewardedOffersAndEarnMoreOpensTheOfferWallTab() {
        signIn();
        installAndPlay(PUZZLE, 11 * 60_000L);
        MetaAdvertiser puzzle = advertiser(1001);
        claim(puzzle, 10011);

        OfferWallHistoryActivity history = Robolectric.buildActivity(OfferWallHistoryActivity.class).setup().get();
        // Three seconds of looper time lets the delayed history load finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, history.adapter.getItemCount());
        List<String> row = texts(history.recyclerView.getChildAt(0));
        // Expects the claim's date to be the test's own day, formatted in the default time zone.
        assertEquals(List.of("Block Puzzle Land", "Play 10 minutes", new SimpleDateFormat("yyyy-MM-dd").format(new Date()), "+100"), row);

        history.findViewById(R.id.history_earn_more).performClick();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("offer_wall", home.getStringExtra("fragment"));
    }
}
