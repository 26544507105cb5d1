/*
 * Tests the first-run guides of the health tab. Each guide is an overlay that appears after a
 * short delay. The follow helper advances the looper, checks the overlay's text and taps it to
 * move on. The tests check the order of the guides, that guides already flagged as done are
 * skipped, that the withdraw guide appears only for organic users, and the coins the guide
 * missions pay.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.guide;
import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.guideText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.LuckyHealthPrefs;

/** The first-run guides of the health tab: their order, their flags and their guide missions. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGuidesTest {
    /**
     * Expected guide texts in display order; guideText compares them exactly.
     */
    private static final String DRINK = "Drink water on time and track every cup here";
    private static final String STEP = "Your steps today; walk more to earn more";
    private static final String HEALTH = "Your health value fills the coin bubbles; tap them to collect";
    private static final String WITHDRAW = "Coins turn into cash: withdraw here";

    private static void follow(HomeActivity home, String text) {
        // The next guide only appears once the main looper has advanced by 700 ms; checking
        // earlier would find no overlay.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertEquals(text, guideText(home));
        // Tapping the overlay ends the current guide, and idle() lets its mission claim and the
        // next step run.
        guide(home).performClick();
        HomeTesting.idle();
    }

    @Test
    public void organicUserIsGuidedThroughAllFourAndEndsOnWithdraw() {
        Application app = HealthTesting.user(0);
        // "Organic" is the media source that gets the fourth guide, the withdraw one; the second
        // test uses another source, which does not.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "Organic");
        HomeActivity home = HomeTesting.openHome();
        for (String text : new String[]{DRINK, STEP, HEALTH, WITHDRAW}) {
            follow(home, text);
        }
        // After the withdraw guide no overlay is left, and the withdraw tab is showing.
        assertNull(guide(home));
        assertTrue(HomeTesting.showing(home, R.id.menu_withdraw));
        // Following all four guides from a 0 balance leaves 300 coins.
        assertEquals(300.0, WithdrawTesting.balance("coin"), 0);
        // The "show guide" flags become true once a guide has been shown, which is what stops it
        // appearing again on the next start.
        assertTrue(LuckyHealthPrefs.INSTANCE.isKeyShowDrinkGuide(app));
        assertTrue(LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(app));

        // next start: nothing to guide any more
        HomeActivity again = HomeTesting.openHome();
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        // Even after the same 700 ms delay, no guide appears, because every flag is set.
        assertNull(guide(again));
    }

    @Test
    public void doneGuidesAreSkippedAndAttributedUsersGetNoWithdrawGuide() {
        Application app = HealthTesting.user(0);
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "some_network");
        // The drink guide is flagged as done in advance, so the sequence starts at the step guide.
        LuckyHealthPrefs.INSTANCE.setKeyShowDrinkGuide(app, true);
        HomeActivity home = HomeTesting.openHome();
        follow(home, STEP);
        follow(home, HEALTH);
        // After the health guide, an attributed user gets no withdraw guide: its flag stays false
        // and the health tab stays selected.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        assertNull(guide(home));
        assertFalse(LuckyHealthPrefs.INSTANCE.isKeyShowCoinGuide(app));
        assertTrue(HomeTesting.showing(home, R.id.menu_health));
        // Only the two followed guides pay out, giving 200 coins from a 0 balance.
        assertEquals(200.0, WithdrawTesting.balance("coin"), 0);
    }
}
