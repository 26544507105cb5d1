/*
 * Checks the home screen's bottom tabs. Each tab's fragment is created the first time it is shown,
 * then hidden rather than removed when another tab is chosen, so returning to that tab shows the
 * same instance again. Tabs can be switched by tapping them or, from other screens, through
 * AppContextHolder and the home activity's selectMenuItem. The @After hook resets to a fresh
 * install, so the stored user never reaches the next test.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.showing;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.tab;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.MineFragment;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.OfferWallFragment;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.WithdrawalFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class TabSwitchTest {

    /**
     * Runs after each test so the user stored here does not leak into other classes.
     */
    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    @Test
    public void tappingATabShowsItsFragmentAndKeepsTheOthers() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();
        // The health fragment is kept so that later checks can prove the same instance returns.
        Fragment health = tab(home, R.id.menu_health);

        home.findViewById(R.id.menu_withdraw).performClick();
        idle();
        assertTrue(showing(home, R.id.menu_withdraw));
        assertTrue(tab(home, R.id.menu_withdraw) instanceof WithdrawalFragment);
        // Switching tabs hides the previous fragment instead of removing it.
        assertTrue(health.isHidden());
        assertFalse(home.findViewById(R.id.menu_health).isSelected());

        home.findViewById(R.id.menu_me).performClick();
        idle();
        assertTrue(tab(home, R.id.menu_me) instanceof MineFragment);

        // Back on a tab shown before: the same fragment comes back, shown again.
        home.findViewById(R.id.menu_health).performClick();
        idle();
        assertTrue(showing(home, R.id.menu_health));
        // assertSame proves the fragment is reused rather than created again.
        assertSame(health, tab(home, R.id.menu_health));
        assertTrue(tab(home, R.id.menu_withdraw).isHidden());
    }

    @Test
    public void otherScreensSwitchTabsThroughTheHomeFacade() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();

        // navigateTo is the route other screens take to change tabs without holding the activity.
        AppContextHolder.getInstance().navigateTo(R.id.menu_offer_wall);
        idle();
        assertTrue(showing(home, R.id.menu_offer_wall));
        assertTrue(tab(home, R.id.menu_offer_wall) instanceof OfferWallFragment);

        AppContextHolder.getHomeActivity().selectMenuItem(R.id.menu_withdraw);
        idle();
        assertTrue(showing(home, R.id.menu_withdraw));

        // Selecting the tab already shown changes nothing.
        AppContextHolder.getInstance().selectMenu(R.id.menu_withdraw);
        idle();
        assertTrue(showing(home, R.id.menu_withdraw));
        assertTrue(tab(home, R.id.menu_offer_wall).isHidden());
    }
}
