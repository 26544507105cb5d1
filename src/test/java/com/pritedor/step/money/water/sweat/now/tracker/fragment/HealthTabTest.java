/*
 * Tests what the health tab shows and does for a logged-in user with 12000 coins and every guide
 * done. The tests drive the phone's step counter through HealthTesting.counter, seed stored
 * records in the preferences as Gson JSON, and read the tab's views directly. They cover the step,
 * water, coin, cash and health values; collecting a coin bubble; the panels that open reports, all
 * habits, the drawer and the withdraw tab; walk-habit claims; the daily reset of the walk record;
 * and rebuilding the tab's view.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.counter;
import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.health;
import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.DailyHabitActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.activity.ReportDrinkActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.ReportStepActivity;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitStepInfo;
import com.pritedor.step.money.water.sweat.now.tracker.healthy.HealthCoinInfo;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;
import app.util.DateUtils;

/** The health tab: its values, the coin bubbles, the report panels and the walk habit panel. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabTest {
    private Application app;

    @Before
    public void loggedIn() {
        // Runs before each test, so every test starts from 12000 coins with the guides done and no
        // overlay in the way.
        app = HealthTesting.user(12000);
        HealthTesting.guidesDone(app);
    }

    @Test
    public void showsStepsWaterCoinsHealthAndHabits() {
        // 1000 is the baseline taken before the tab opens, so the later reading of 1800 shows as
        // 800 steps today.
        counter(1000);
        HomeActivity home = HomeTesting.openHome();
        counter(1800);
        HealthFragment tab = health(home);
        assertEquals("800", text(tab.mStepValue));
        assertEquals("12,000", text(tab.mAssetValue));
        // 12,000 coins show as about $1.20, a rate of 10000 coins to the dollar.
        assertEquals("≈ $1.20", text(tab.mCashValue));
        assertEquals("0/2000ml", text(tab.mDrinkFinish));
        // 800 steps are past the 500-step resync: 60 + 20 * 800 / 6000
        assertEquals("63", text(tab.mHealthValue));
        assertEquals("Coin output: 63 coins/h", text(tab.mRatioTV));
        // ten habits, the offer-wall check-in and today's six use-time offers
        assertEquals(17, tab.mDailyRecyclerView.getAdapter().getItemCount());
    }

    @Test
    public void collectingABubbleClaimsItsCoinsAndRaisesTheBalance() {
        HealthCoinInfo info = new HealthCoinInfo();
        // The last collection is set 30 minutes ago, and the health value is set to 60 before the
        // tab opens, so the tab works its bubbles out from both.
        info.mReceiveTime = System.currentTimeMillis() - 30 * 60 * 1000L;
        LuckyHealthPrefs.INSTANCE.setAutoCoinGetStatus(app, new Gson().toJson(info));
        LuckyHealthPrefs.INSTANCE.setHealthValue(app, 60);
        HealthFragment tab = health(HomeTesting.openHome());
        // 30 minutes at 60 coins an hour, five bubbles of 6
        assertEquals("+6", text(tab.mFirstPopView.findViewById(R.id.pop_coin_count)));
        assertEquals("+6", text(tab.mFifthPopView.findViewById(R.id.pop_coin_count)));

        tab.mFirstPopView.performClick();
        HomeTesting.idle();
        // A collected bubble becomes INVISIBLE rather than GONE, so it keeps its place on the tab.
        assertEquals(View.INVISIBLE, tab.mFirstPopView.getVisibility());
        assertEquals(12006.0, WithdrawTesting.balance("coin"), 0);
        HealthCoinInfo left = new Gson().fromJson(LuckyHealthPrefs.INSTANCE.getAutoCoinGetStatus(app), HealthCoinInfo.class);
        // The 30 accrued coins minus the 6 just collected leaves 24 stored, with 6 recorded as
        // already collected.
        assertEquals(24, left.mLeftRewardCoin);
        assertEquals(6, left.mAlreadyGottenCoins);
    }

    @Test
    public void panelsOpenTheReportsAllHabitsWithdrawAndTheDrawer() {
        HomeActivity home = HomeTesting.openHome();
        HealthFragment tab = health(home);
        tab.mDrinkView.performClick();
        HomeTesting.idle();
        assertEquals(ReportDrinkActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
        tab.mStepView.performClick();
        HomeTesting.idle();
        assertEquals(ReportStepActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
        tab.mAvatarIcon.performClick();
        // the drawer slides in over the next frames
        android.graphics.Canvas canvas = new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 10; frame++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // habit_more sits in the home activity's drawer, not in the tab, so it is looked up
        // through home.
        home.findViewById(R.id.habit_more).performClick();
        HomeTesting.idle();
        assertEquals(DailyHabitActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
        tab.mGoWithdraw.performClick();
        HomeTesting.idle();
        // Go-withdraw switches the home screen to the withdraw tab rather than starting a new
        // activity.
        assertTrue(HomeTesting.showing(home, R.id.menu_withdraw));
    }

    @Test
    public void walkPanelClaimsOnceTheStepIntervalIsWalked() {
        counter(1000);
        HealthFragment tab = health(HomeTesting.openHome());
        // Going from the baseline of 1000 to 1900 is 900 steps, still short of the 1000-step
        // interval, so the progress view shows.
        counter(1900);
        View progress = tab.mStepPanel.findViewById(R.id.step_in_progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals("Steps 900/1000", text(progress.findViewById(R.id.step_current_progress)));

        // At 2001 the 1001 steps pass the interval, and the claim view replaces the progress view.
        counter(2001);
        View ready = tab.mStepPanel.findViewById(R.id.step_satisfied);
        assertEquals(View.VISIBLE, ready.getVisibility());
        ready.performClick();
        HomeTesting.idle();
        assertEquals(12050.0, WithdrawTesting.balance("coin"), 0);
        assertEquals(View.VISIBLE, progress.getVisibility());
        // After the claim, which pays 50 coins, the progress view counts again from 0 toward the
        // next 1000 steps.
        assertEquals("Steps 0/1000", ((TextView) progress.findViewById(R.id.step_current_progress)).getText().toString());
    }

    @Test
    public void aNewDayStartsTheStoredWalkRecordOver() {
        // A walk record dated exactly one day back, with 3 finishes and 900 steps already
        // rewarded, is stored before the tab opens.
        HabitStepInfo yesterday = new HabitStepInfo();
        yesterday.mFinishTimes = 3;
        yesterday.mStepsRewarded = 900;
        yesterday.mUpdateTime = System.currentTimeMillis() - 86400000L;
        HabitStatusPrefs.INSTANCE.setHabitSteps(app, new Gson().toJson(yesterday));
        health(HomeTesting.openHome());
        HabitStepInfo stored = new Gson().fromJson(HabitStatusPrefs.INSTANCE.getHabitSteps(app), HabitStepInfo.class);
        // Opening the tab rewrites the record with today's time and its counts set back to zero.
        assertTrue(DateUtils.isSameDay(stored.mUpdateTime, System.currentTimeMillis()));
        assertEquals(0, stored.mFinishTimes);
        assertEquals(0, stored.mStepsRewarded);
    }

    @Test
    public void theTabComesBackAfterItsViewIsRebuilt() {
        HomeActivity home = HomeTesting.openHome();
        HealthFragment tab = health(home);
        // commitNow runs the detach and the attach synchronously, which destroys the tab's view
        // and builds it again, so the assertion checks that the values are bound again.
        tab.getParentFragmentManager().beginTransaction().detach(tab).commitNow();
        tab.getParentFragmentManager().beginTransaction().attach(tab).commitNow();
        HomeTesting.idle();
        assertEquals("12,000", text(tab.mAssetValue));
    }
}
