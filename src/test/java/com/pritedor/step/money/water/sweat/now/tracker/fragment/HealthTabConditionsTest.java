/*
 * Tests the parts of the health tab that only show under certain conditions. The free-withdraw tip
 * appears once ConfigViewModel marks a free-withdraw window as started at the current time, and
 * tapping it opens the offer wall. The invite icon's visibility depends on the invite dialog
 * having been shown, the media source and a threshold amount, and tapping it opens InviteActivity.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.text;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ConfigViewModel;
import app.invite.InviteSettings;
import app.prefs.LuckyHealthPrefs;

/** What the health tab shows only under conditions: the free-withdraw tip and the invite icon. */
@RunWith(RobolectricTestRunner.class)
public class HealthTabConditionsTest {

    @Test
    public void freeWithdrawTipShowsWhileItsWindowIsOpenAndOpensTheOfferWall() {
        Application app = HealthTesting.user(0);
        HealthTesting.guidesDone(app);
        HealthFragment tab = HealthTesting.health(HomeTesting.openHome());
        // Before any free-withdraw window is configured, the tip panel is hidden.
        assertEquals(View.GONE, tab.mTipPanel.getVisibility());

        // The config singleton is initialised with the app before its setters are used.
        ConfigViewModel.getInstance().init(app);
        ConfigViewModel.getInstance().setFreeWithdrawStarted(app, true);
        // The window's start is set to now, so it counts as open; idle() then lets the tab react
        // to the change.
        ConfigViewModel.getInstance().setFreeWithdrawTime(app, System.currentTimeMillis());
        HomeTesting.idle();
        assertEquals(View.VISIBLE, tab.mTipPanel.getVisibility());
        assertEquals("Withdraw $10 to your account in seconds", text(tab.mTipsDesc));
        tab.mTipPanel.performClick();
        // The click starts the offer wall directly, with no looper drain needed before reading the
        // intent.
        assertEquals(WithdrawOfferwallActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
    }

    @Test
    public void inviteIconShowsFromTheThresholdOnceTheDialogWasSeen() {
        Application app = HealthTesting.user(0);
        HealthTesting.guidesDone(app);
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "Organic");
        InviteSettings.INSTANCE.setInviteDialogShown(app, true);
        // A threshold of 9 keeps the icon hidden for this organic user, who has 0 coins and has
        // already seen the invite dialog.
        InviteSettings.INSTANCE.setThresholdAmount(app, 9);
        HealthFragment tab = HealthTesting.health(HomeTesting.openHome());
        assertEquals(View.GONE, tab.mInviteIcon.getVisibility());

        // Raising the threshold to 10 and calling updateInviteIcon by hand makes the tab check
        // again, and the icon then shows.
        InviteSettings.INSTANCE.setThresholdAmount(app, 10);
        tab.updateInviteIcon();
        assertEquals(View.VISIBLE, tab.mInviteIcon.getVisibility());
        tab.mInviteIcon.performClick();
        assertEquals(InviteActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
    }
}
