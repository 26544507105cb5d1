/*
 * Checks the two home-screen entrances to the invite screen: the daily countdown dialog shown on
 * the health tab and the invite icon. Each test opens home for a user with a given coin balance
 * and with the newbie guides marked as seen, then moves between tabs. At 100000 coins, returning
 * to the health tab shows the dialog once a day and makes the icon visible; at 50000 neither
 * appears. Closing the dialog with back must also stop its countdown.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.dialog;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.invite.InviteCountdownDialog;
import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class InviteEntranceTest {

    /**
     * The two guide flags mark the newbie guides as already seen before home opens.
     */
    private HomeActivity homeWithGuidesSeen(int coins) {
        WithdrawTesting.user(coins, 0);
        LuckyHealthPrefs.INSTANCE.setKeyShowNewbieGuide(app(), true);
        LuckyHealthPrefs.INSTANCE.setNewerGotoBackground(app(), true);
        return HomeTesting.openHome();
    }

    /**
     * Taps a bottom tab and idles until the switch has finished.
     */
    private void tap(HomeActivity home, int menuId) {
        home.findViewById(menuId).performClick();
        idle();
    }

    @Test
    public void dailyDialogThenIconOpenTheInviteScreen() {
        HomeActivity home = homeWithGuidesSeen(100000);
        tap(home, R.id.menu_withdraw);
        // On the withdraw tab the invite icon stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.invite_friends).getVisibility());

        // Back on the health tab with the threshold cash: the countdown dialog, once a day.
        tap(home, R.id.menu_health);
        Dialog daily = dialog();
        assertTrue(daily instanceof InviteCountdownDialog);
        // This drops earlier starts, so the next read belongs to the dialog's button.
        HomeTesting.lastStarted();
        daily.findViewById(R.id.go_invite).performClick();
        idle();
        assertEquals(InviteActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
        tap(home, R.id.menu_withdraw);
        tap(home, R.id.menu_health);
        // Returning to health later shows no new dialog, so the latest dialog is still the first
        // one.
        assertTrue(dialog() == daily);

        View icon = home.findViewById(R.id.invite_friends);
        assertEquals(View.VISIBLE, icon.getVisibility());
        icon.performClick();
        assertEquals(InviteActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
    }

    @Test
    public void dailyDialogClosedByBackStopsItsCountdown() throws Exception {
        HomeActivity home = homeWithGuidesSeen(100000);
        tap(home, R.id.menu_withdraw);
        tap(home, R.id.menu_health);
        Dialog daily = dialog();
        assertTrue(daily instanceof InviteCountdownDialog);
        // Closing with back must stop the countdown that writes to this text.
        daily.onBackPressed();
        idle();
        TextView countdown = daily.findViewById(R.id.countdown_text);
        // The text is cleared, then 1.5 s of real time passes; if the countdown were still running
        // it would write into the text again.
        countdown.setText("");
        Thread.sleep(1500);
        idle();
        assertEquals("", countdown.getText().toString());
    }

    @Test
    public void belowTheThresholdNeitherShows() {
        // 50000 coins is below the threshold, so neither the dialog nor the icon appears.
        HomeActivity home = homeWithGuidesSeen(50000);
        tap(home, R.id.menu_withdraw);
        tap(home, R.id.menu_health);
        assertTrue(!(dialog() instanceof InviteCountdownDialog));
        tap(home, R.id.menu_withdraw);
        assertEquals(View.GONE, home.findViewById(R.id.invite_friends).getVisibility());
    }
}
