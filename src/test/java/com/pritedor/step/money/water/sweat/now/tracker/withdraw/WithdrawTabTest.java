/*
 * Checks what the withdraw tab shows for a given user: the balances and their cash value, the
 * option grids, the daily card panel and the rules text. It also checks the newbie row for an
 * attributed install: through the newbie dialog to its cash-out, and, after a failed cash-out,
 * back in the grid with its own countdown time. Adjust.network is static, so the @After method
 * puts it back to organic before the next test.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.openWithdrawTab;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.Adjust;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteTesting;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.junit.After;
import org.junit.Test;

import app.core.ConfigViewModel;
import app.prefs.LuckyHealthPrefs;
import app.withdraw.NewbieDialog;
import app.withdraw.WithdrawSendDialog;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WithdrawTabTest {

    /**
     * Adjust.network is a static field that outlives a test, so each test ends by restoring the
     * organic value the other tests expect.
     */
    @After
    public void organicAgain() {
        Adjust.network = "Organic";
    }

    @Test
    public void tabShowsBalancesGridsAndRules() {
        // 12,345 coins show as "12,345". At 10,000 coins per dollar ($1.00 costs 10,000 coins in
        // the submission test), that is 1.2345, shown as "≈ $1.23".
        WithdrawTesting.user(12345, 150);
        HomeActivity home = openWithdrawTab();

        assertEquals("12,345", ((TextView) home.findViewById(R.id.withdraw_coin_asset)).getText().toString());
        assertEquals("150", ((TextView) home.findViewById(R.id.withdraw_ticket_asset)).getText().toString());
        assertEquals("≈ $1.23", ((TextView) home.findViewById(R.id.withdraw_cash_value)).getText().toString());
        // Four regular options and one card option.
        assertEquals(4, ((RecyclerView) home.findViewById(R.id.withdraw_list)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.withdraw_list_card)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, home.findViewById(R.id.daily_card_pannel).getVisibility());
        assertTrue(texts(home.findViewById(R.id.withdraw_rules)).contains("1 time a day"));
    }

    @Test
    public void newbieOptionLeadsThroughTheNewbieDialogToItsCashOut() {
        Adjust.network = "facebook"; // an attributed install
        WithdrawTesting.user(0, 0);
        // Sets the withdraw guide preference to "one", which the newbie flow reads.
        LuckyHealthPrefs.INSTANCE.setWithdrawGuide(WithdrawTesting.app(), "one");
        HomeActivity home = openWithdrawTab();
        assertEquals(View.VISIBLE, home.findViewById(R.id.newbie_bonus).getVisibility());

        WithdrawTesting.tapOption(home.getWindow().getDecorView(), R.id.withdraw_list_new, "$0.10");
        WithdrawTesting.enterEmail("walker@mail.com", "walker@mail.com");
        // For the newbie option, confirming the e-mail opens the newbie dialog rather than the
        // send dialog.
        assertTrue(WithdrawTesting.dialog() instanceof NewbieDialog);
        WithdrawTesting.dialog().findViewById(R.id.withdraw_direct).performClick();
        WithdrawTesting.idle();
        assertTrue(WithdrawTesting.dialog() instanceof WithdrawSendDialog);
        assertEquals("withdrawnew", WithdrawTesting.records().get(0).getWithdrawTaskId());
        // After the newbie cash-out, its bonus banner hides and the record carries the
        // "withdrawnew" task id.
        assertEquals(View.GONE, home.findViewById(R.id.newbie_bonus).getVisibility());
    }

    @Test
    public void newbieRowBackAfterAFailedCashOutShowsItsOwnTime() throws Exception {
        Adjust.network = "facebook";
        WithdrawTesting.user(0, 0);
        LuckyHealthPrefs.INSTANCE.setWithdrawGuide(WithdrawTesting.app(), "one");
        // The newbie time is set to now and the free time to 2 h (7,200,000 ms) earlier, so the
        // two rows can be told apart by their times.
        ConfigViewModel.getInstance().setNewbieWithdrawTime(WithdrawTesting.app(), System.currentTimeMillis());
        ConfigViewModel.getInstance().setFreeWithdrawTime(WithdrawTesting.app(), System.currentTimeMillis() - 2 * 3600 * 1000L);
        HomeActivity home = openWithdrawTab();
        View root = home.getWindow().getDecorView();
        WithdrawTesting.tapOption(root, R.id.withdraw_list_new, "$0.10");
        WithdrawTesting.enterEmail("walker@mail.com", "walker@mail.com");
        WithdrawTesting.dialog().findViewById(R.id.withdraw_direct).performClick();
        WithdrawTesting.idle();
        assertEquals(1, InviteTesting.rows(home, R.id.withdraw_list_new).getChildCount()); // the free row alone
        // Fetching the failed status brings the newbie row back into the grid.
        WithdrawTesting.setStatus(WithdrawTesting.records().get(0).getId(), StrategyWithdrawRecord.STATUS_FAILED);

        RecyclerView grid = InviteTesting.rows(home, R.id.withdraw_list_new);
        // Advances the main looper 2 s so the rows' timers tick and write their text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TextView newbieTime = grid.getChildAt(0).findViewById(R.id.activity_time);
        // The returned row's time label must match the newbie countdown from ConfigViewModel, not
        // the free one.
        assertEquals(ConfigViewModel.getInstance().getNewbieActivityTime().getValue(), newbieTime.getText().toString());
    }
}
