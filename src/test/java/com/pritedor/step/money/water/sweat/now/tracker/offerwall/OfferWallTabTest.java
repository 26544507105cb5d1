/*
 * Exercises the offer-wall tab of HomeActivity. openEarnTab stores a user, signs in, starts home
 * and taps the tab, keeping the controller so later steps can pause and resume home. The first
 * test follows a card to the details screen, starts advertisers, checks the my-apps panel, claims
 * a reward and taps withdraw. The second sends two first-page requests before the looper runs and
 * checks the cards are not doubled.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.OfferWallFragment;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The offer-wall tab of the home screen: advertiser cards, the user's apps, the withdraw entry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class OfferWallTabTest {
    /**
     * Kept across steps so that a test can pause and resume the same home activity.
     */
    private ActivityController<HomeActivity> controller;

    /** A signed-in user opens home and taps the offer-wall tab. */
    private OfferWallFragment openEarnTab() {
        HomeTesting.storeUser();
        signIn();
        controller = HomeTesting.home(new Intent(app(), HomeActivity.class));
        controller.get().findViewById(R.id.menu_offer_wall).performClick();
        idle();
        // The tab fragment is looked up after the click and idle, once it has been attached.
        return (OfferWallFragment) HomeTesting.tab(controller.get(), R.id.menu_offer_wall);
    }

    @Test
    public void showsAdvertiserCardsThenTheStartedAppsAndOpensDetails() {
        OfferWallFragment tab = openEarnTab();
        List<String> cards = texts(tab.mAdvertiserRecyclerView);
        assertTrue(cards.toString(), cards.containsAll(List.of("Block Puzzle Land", "Word Garden", "Tiny Farm Tycoon")));
        // No advertiser has been started yet, so the my-apps panel is hidden.
        assertEquals(View.GONE, tab.mMyAppPanel.getVisibility());

        // The first card opens the details screen for advertiser 1001.
        tab.mAdvertiserRecyclerView.getChildAt(0).performClick();
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(OfferWallDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1001, ((MetaAdvertiser) details.getSerializableExtra("advertiser")).getId());

        // The user starts the first two advertisers and comes back to the home screen.
        com.app.meta.sdk.api.offerwall.MetaOfferWallManager.getInstance().startAdvertiser(app(),
                (MetaAdvertiser) details.getSerializableExtra("advertiser"));
        com.app.meta.sdk.api.offerwall.MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser(1002));
        // Pausing and resuming makes the tab read the started advertisers again.
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, tab.mMyAppPanel.getVisibility());
        // With two started apps, slot 1 is shown and slot 2 is INVISIBLE, keeping its space. Slot
        // 3 shows the reward badge and amount, and tapping it opens the list of started apps.
        assertEquals(View.VISIBLE, tab.mMyAppViews[1].getVisibility());
        assertEquals(View.INVISIBLE, tab.mMyAppViews[2].getVisibility());
        assertEquals(View.VISIBLE, tab.mMyAppViews[3].findViewById(R.id.my_app_reward_bg).getVisibility());
        assertEquals("+ 2,300", ((android.widget.TextView) tab.mMyAppViews[3].findViewById(R.id.my_app_reward_amount)).getText().toString());

        tab.mMyAppViews[3].performClick();
        assertEquals(OfferWallOngoingActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());

        // A reward claimed on the offer wall raises the ticket balance shown on the tab.
        installAndPlay(PUZZLE, 11 * 60_000L);
        MetaAdvertiser puzzle = advertiser(1001);
        // Claiming offer 10011 pays 100 tickets, and the tab shows the new balance without being
        // resumed.
        claim(puzzle, 10011);
        assertEquals("100", tab.mTicketAmount.getText());

        tab.mWithdrawPanel.performClick();
        idle();
        // The withdraw panel switches the home navigation to the withdraw tab instead of starting
        // an activity.
        assertEquals(R.id.menu_withdraw, controller.get().navigation.selectedId);
    }

    @Test
    public void overlappingFirstPageLoadsListEachAdvertiserOnce() {
        OfferWallFragment tab = openEarnTab();

        // Home's resume and a pull on the tab both ask for the first page before either answers.
        controller.get().refreshWalletStates();
        // Both requests are queued before idle lets either answer. Three cards means the overlap
        // did not list any advertiser twice.
        tab.sdkManager.refreshAdvertisers(app(), 2, false);
        idle();
        assertEquals(3, tab.mAdvertiserRecyclerView.getAdapter().getItemCount());
    }
}
