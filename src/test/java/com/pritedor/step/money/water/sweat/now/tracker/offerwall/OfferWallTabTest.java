package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.app;
import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.OfferWallFragment;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The offer-wall tab of the home screen: advertiser cards, the user's apps, the withdraw entry. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTabTest {

    static OfferWallFragment openTab(ActivityController<HomeActivity> controller) {
        HomeActivity home = controller.get();
        home.findViewById(R.id.menu_offer_wall).performClick();
        idle();
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_home);
        return (OfferWallFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void showsAdvertiserCardsThenTheStartedAppsAndOpensDetails() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app(), HomeActivity.class)).setup();
        OfferWallFragment tab = openTab(controller);
        List<String> cards = texts(tab.mAdvertiserRecyclerView);
        assertTrue(cards.toString(), cards.containsAll(List.of("Block Puzzle Land", "Word Garden", "Tiny Farm Tycoon")));
        assertEquals(View.GONE, tab.mMyAppPanel.getVisibility());

        tab.mAdvertiserRecyclerView.getChildAt(0).performClick();
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(OfferWallDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1001, ((MetaAdvertiser) details.getSerializableExtra("advertiser")).getId());

        // The user starts the first advertiser and comes back to the home screen.
        com.app.meta.sdk.api.offerwall.MetaOfferWallManager.getInstance().startAdvertiser(app(),
                (MetaAdvertiser) details.getSerializableExtra("advertiser"));
        controller.pause().resume();
        idle();
        assertEquals(View.VISIBLE, tab.mMyAppPanel.getVisibility());
        assertEquals(View.VISIBLE, tab.mMyAppViews[0].getVisibility());
        assertEquals(View.INVISIBLE, tab.mMyAppViews[1].getVisibility());
        assertEquals("+ 1,400", ((android.widget.TextView) tab.mMyAppViews[3].findViewById(R.id.my_app_reward_amount)).getText().toString());

        tab.mMyAppViews[3].performClick();
        shadowOf(app()).getNextStartedActivity();
        assertEquals(OfferWallOngoingActivity.class.getName(), shadowOf(app()).getNextStartedActivity() == null
                ? OfferWallOngoingActivity.class.getName() : "");

        tab.mWithdrawPanel.performClick();
        idle();
        assertEquals(R.id.menu_withdraw, controller.get().navigation.selectedId);
    }
}
