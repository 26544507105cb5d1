/*
 * Checks how HomeActivity routes on intent extras. A "fragment" extra selects a tab, both on a
 * cold start and when a new intent reaches the running screen. A "notify_scene" extra logs the
 * notification click and the app open, then starts whichever screen its scene names, if any. Where
 * both extras are present, a known fragment wins and the scene is never reported. Each test starts
 * with a stored user and clears state afterwards.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.events;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.showing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchRoutingTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    @Before
    public void storedUser() {
        HomeTesting.storeUser();
    }

    private static Intent homeIntent(String key, String value) {
        return new Intent(app(), HomeActivity.class).putExtra(key, value);
    }

    @Test
    public void fragmentExtraOpensThatTabOnAColdStartAndOnReentry() {
        ActivityController<HomeActivity> controller = HomeTesting.home(homeIntent("fragment", "offer_wall"));
        // The value "offer_wall" maps to the offer wall tab.
        assertTrue(showing(controller.get(), R.id.menu_offer_wall));

        // A new intent to the running home routes again, here to the withdraw tab.
        controller.newIntent(homeIntent("fragment", "withdrawal"));
        idle();
        assertTrue(showing(controller.get(), R.id.menu_withdraw));
    }

    @Test
    public void notificationSceneReportsTheOpenAndRoutesAsWritten() {
        ActivityController<HomeActivity> controller = HomeTesting.home(homeIntent("notify_scene", "no_check"));
        // Drains the queue and returns the screen that this scene started.
        Intent ongoing = HomeTesting.lastStarted();
        assertEquals(WithdrawOfferwallActivity.class.getName(), ongoing.getComponent().getClassName());
        assertEquals("ongoing", ongoing.getStringExtra("tab"));
        // One click event carrying the scene type, and one app-open event tagged with
        // notification.
        assertEquals(1, events("o_livepush_click", "type=no_check"));
        assertEquals(1, events("o_openapp", "notification"));

        controller.newIntent(homeIntent("notify_scene", "can_punch"));
        // The earlier drain left only what this intent started.
        assertEquals(DailyHabitActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());

        controller.newIntent(homeIntent("notify_scene", "no_withdraw"));
        Intent offers = HomeTesting.lastStarted();
        assertEquals(WithdrawOfferwallActivity.class.getName(), offers.getComponent().getClassName());
        // This scene opens the same screen but without the "ongoing" tab extra.
        assertNull(offers.getStringExtra("tab"));

        // Scenes that only report open no screen.
        controller.newIntent(homeIntent("notify_scene", "ticket_change"));
        // ticket_change only reports the click; nothing new was started since the last drain.
        assertNull(HomeTesting.lastStarted());
        assertEquals(1, events("o_livepush_click", "type=ticket_change"));
        // With no screen started, home stays on the health tab.
        assertTrue(showing(controller.get(), R.id.menu_health));
    }

    @Test
    public void aKnownFragmentWinsOverTheNotificationScene() {
        HomeActivity home = HomeTesting.home(homeIntent("fragment", "withdrawal").putExtra("notify_scene", "no_install")).get();
        // The "withdrawal" fragment is honoured, and the scene is dropped without any event.
        assertTrue(showing(home, R.id.menu_withdraw));
        assertEquals(0, events("o_livepush_click", "no_install"));
    }
}
