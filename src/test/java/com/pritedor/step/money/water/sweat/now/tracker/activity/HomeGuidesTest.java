/*
 * Checks the two cash guides on the home screen. A user from a paid media source first sees the
 * newbie guide. Clicking it opens the withdraw tab and sets the withdrawal and coin-guide flags;
 * the next visit to the health tab then shows the free-withdraw guide, which opens
 * WithdrawOfferwallActivity. An organic user skips the newbie guide but still gets the free one.
 * After each test, freshInstall clears the stored prefs and the home screen.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;
import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class HomeGuidesTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    /** Leaves the health tab and comes back to it, which refreshes home. */
    private static void backToHealth(HomeActivity home) {
        // Going to another tab and back is what makes home refresh. The 1 s idle lets the refresh
        // that the tab switch delays run.
        home.findViewById(R.id.menu_me).performClick();
        idle();
        home.findViewById(R.id.menu_health).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void newbieGuideLeadsToWithdrawTabThenFreeGuideOpensFreeWithdraw() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();
        // Set after home opens, so the first guide check happens in backToHealth and reads this
        // source.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app(), "Facebook");

        backToHealth(home);
        assertEquals(View.VISIBLE, home.cashGuideView.getVisibility());
        // The guide is counted as a popup while it shows.
        assertTrue(AppContextHolder.getInstance().isPopupShowing());
        String amount = ((TextView) home.findViewById(R.id.newbie_reward_amount)).getText().toString();
        assertTrue(amount.startsWith(app().getString(R.string.common_currency)));

        home.cashGuideView.performClick();
        idle();
        assertEquals(View.GONE, home.cashGuideView.getVisibility());
        assertTrue(showing(home, R.id.menu_withdraw));
        // The click on the newbie guide is what sets both flags.
        assertTrue(LuckyHealthPrefs.INSTANCE.isWithdrawalNewerStatus(app()));
        assertTrue(LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(app()));

        backToHealth(home);
        assertEquals(View.VISIBLE, home.cashGuideView.getVisibility());
        // Drains intents started earlier, so the next call returns only what the guide click
        // starts.
        HomeTesting.lastStarted();
        home.cashGuideView.performClick();
        assertEquals(WithdrawOfferwallActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
        // Taking the free guide marks the newbie guide as shown.
        assertTrue(LuckyHealthPrefs.INSTANCE.isKeyShowNewbieGuide(app()));

        // Both guides were taken: coming back shows neither.
        backToHealth(home);
        assertEquals(View.GONE, home.cashGuideView.getVisibility());
    }

    @Test
    public void organicUserGetsNoNewbieGuideButTheFreeWithdrawOne() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app(), "Organic");

        // For an organic source the newbie guide is refused. After the call, both flags read true.
        assertFalse(home.showNewbieCashGuide());
        assertTrue(LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(app()));
        assertTrue(LuckyHealthPrefs.INSTANCE.isNewerWithdrawDialogShown(app()));
        assertEquals(View.GONE, home.cashGuideView.getVisibility());

        // A refresh now shows the free-withdraw guide, even though no newbie guide was taken.
        AppContextHolder.getInstance().refreshHome();
        assertEquals(View.VISIBLE, home.cashGuideView.getVisibility());
    }
}
