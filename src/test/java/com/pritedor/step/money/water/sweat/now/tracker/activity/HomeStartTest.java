/*
 * Starts the app the way the launcher does with a logged-in user already stored. The test checks
 * that the splash starts HomeActivity within 2 s and that this home opens on the health tab with a
 * HealthFragment. The app context holder must also point at that home.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class HomeStartTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    @Test
    public void storedUserStartOpensHomeOnTheHealthTab() {
        HomeTesting.storeUser();
        // The same intent the system launcher would send.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        // Advances the clock 2 s, so the splash's delayed work runs and starts the next screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        // Builds the home from the very intent the splash started, extras included.
        HomeActivity home = HomeTesting.home(next).get();
        assertTrue(showing(home, R.id.menu_health));
        assertTrue(HomeTesting.tab(home, R.id.menu_health) instanceof HealthFragment);
        assertEquals(home, AppContextHolder.getHomeActivity());
    }
}
