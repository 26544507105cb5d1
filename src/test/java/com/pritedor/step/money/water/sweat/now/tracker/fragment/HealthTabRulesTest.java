/*
 * Tests two rules of the health tab. One is how updatePopCoins splits a coin amount across the
 * five bubbles. The other is that the health value and the stored step mark are only updated when
 * the step count has moved by more than 500 since the tab opened. A bubbles helper turns the five
 * bubble views into a compact string for the assertions.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.counter;
import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.LuckyHealthPrefs;

/** The rules under the health tab: how bubbles split the coins, and the 500-step resync. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabRulesTest {

    /**
     * Writes "+n" for each visible bubble and "-" for each hidden one, in order from the first
     * bubble to the fifth, separated by spaces.
     */
    private static String bubbles(HealthFragment tab) {
        StringBuilder out = new StringBuilder();
        for (View pop : new View[]{tab.mFirstPopView, tab.mSecondPopView, tab.mThirdPopView,
                tab.mFourthPopView, tab.mFifthPopView}) {
            out.append(pop.getVisibility() == View.VISIBLE ? text(pop.findViewById(R.id.pop_coin_count)) : "-").append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void bubblesTakeFiveEachUpToTwentyThenShareEvenly() {
        Application app = HealthTesting.user(0);
        HealthTesting.guidesDone(app);
        HealthFragment tab = HealthTesting.health(HomeTesting.openHome());
        tab.updatePopCoins(0);
        assertEquals("- - - - -", bubbles(tab));
        tab.updatePopCoins(8);
        // Up to 20 coins, bubbles fill five at a time: 8 gives 5 and then 3, 17 gives 5, 5, 5 and
        // 2, and lowering the amount to 13 hides the fourth bubble again.
        assertEquals("+5 +3 - - -", bubbles(tab));
        tab.updatePopCoins(17);
        assertEquals("+5 +5 +5 +2 -", bubbles(tab));
        tab.updatePopCoins(13);
        assertEquals("+5 +5 +3 - -", bubbles(tab));
        // straight from 13 to 23: all five bubbles come back
        tab.updatePopCoins(23);
        // Over 20, the amount is split evenly and the first bubble takes the remainder: 23 is 4
        // each with 3 left over, so the first bubble shows 7.
        assertEquals("+7 +4 +4 +4 +4", bubbles(tab));
    }

    @Test
    public void coinsResyncOnlyWhenStepsMoveMoreThan500() {
        Application app = HealthTesting.user(0);
        HealthTesting.guidesDone(app);
        // The first reading, 1000, is the baseline; the tab counts steps from it once it opens.
        counter(1000);
        HealthFragment tab = HealthTesting.health(HomeTesting.openHome());
        counter(1500);
        // At 1500 the steps have moved by exactly 500, which is not more than 500, so nothing is
        // stored and the health value stays at 60.
        assertEquals(0, LuckyHealthPrefs.INSTANCE.getLastStepUpdate(app));
        assertEquals("60", text(tab.mHealthValue));
        counter(1501);
        assertEquals(501, LuckyHealthPrefs.INSTANCE.getLastStepUpdate(app));
        // At 1501 the 501 steps are stored, and the health value becomes 60 + 20 * 501 / 6000,
        // about 61.7, shown as 62.
        assertEquals("62", text(tab.mHealthValue));
    }
}
