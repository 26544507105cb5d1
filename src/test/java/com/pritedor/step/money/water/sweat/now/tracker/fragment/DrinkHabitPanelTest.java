/*
 * Tests the health tab's drink habit panel. A helper opens the home screen as a fresh user, with
 * the guides done, in metric or imperial units. The tests read the cup size the panel shows, tap
 * "drink now" to log a full cup, and check the drunk amount, the coins from the drink task and the
 * panel's state after the claim.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import bs.habit.HabitManager;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.prirato.strategy.normal.bean.NormalAssetStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The health tab's drink habit panel: "drink now" drinks a full cup and claims the drink task. */
@RunWith(RobolectricTestRunner.class)
public class DrinkHabitPanelTest {

    private View panel(boolean metric) {
        Application app = HealthTesting.user(0);
        // Clears the HabitManager singleton so it is rebuilt for this test's app rather than
        // reused from an earlier test.
        HabitManager.sInstance = null;
        HealthTesting.guidesDone(app);
        // Set before the home screen opens, so the panel formats the cup in the chosen unit: true
        // gives ml and false gives oz.
        LuckyHealthPrefs.INSTANCE.setUseUnitCmKg(app, metric);
        return HealthTesting.health(HomeTesting.openHome()).getView().findViewById(R.id.task_drink_panel);
    }

    private static double coins() {
        // Reads the coin amount from the bridge's asset live data, and returns 0 when there is no
        // coin entry.
        for (NormalAssetStock stock : PriraToManager.getInstance().getAssetStockLiveData().getValue()) {
            if ("coin".equals(stock.getAssetName())) {
                return stock.getAssetAmount();
            }
        }
        return 0;
    }

    @Test
    public void drinkNowAddsAFullCupAndClaimsTheDrinkTask() {
        View panel = panel(true);
        assertEquals("400 ml", ((TextView) panel.findViewById(R.id.drink_satisfied_ml)).getText().toString());

        panel.findViewById(R.id.drink_satisfied).performClick();
        HomeTesting.idle();
        assertEquals(400, HabitManager.getInstance().getDrunkAmount());
        // The user starts with 0 coins, so the whole balance of 50 comes from the drink task
        // claim.
        assertEquals(50, coins(), 0);
        // The next check-in opens after the drink task's interval.
        assertEquals(View.GONE, panel.findViewById(R.id.drink_satisfied).getVisibility());
        assertEquals(View.VISIBLE, panel.findViewById(R.id.drink_in_progress).getVisibility());
    }

    @Test
    public void theCupShowsInOuncesForImperialUnits() {
        View panel = panel(false);
        // The same 400 ml cup, about 13.5 US fluid ounces, is shown as 14 oz.
        assertEquals("14 oz", ((TextView) panel.findViewById(R.id.drink_satisfied_ml)).getText().toString());
    }
}
