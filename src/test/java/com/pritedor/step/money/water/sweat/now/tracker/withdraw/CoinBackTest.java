/*
 * Checks that a card withdraw whose pay-out fails gives its coins and tickets back a single time.
 * The test spends through the card grid and marks the record failed through the server hook
 * followed by a refetch. It then switches tabs and refetches again with the same failure, to prove
 * the refund does not repeat and that the record id has been written to the key/value store.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.balance;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.enterEmail;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoinBackTest {

    @Test
    public void failedCardRequestGivesItsCostsBackOnce() throws Exception {
        WithdrawTesting.user(120000, 1500);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list_card, "$10.00");
        enterEmail("walker@mail.com", "walker@mail.com");
        // 120,000 coins minus the $10.00 card's cost leaves 20,000, so the card costs 100,000
        // coins.
        assertEquals(20000, balance("coin"), 0);
        String id = records().get(0).getId();

        // The refund happens on the refetch that setStatus triggers, so the balance is back to the
        // starting 120,000 coins and 1,500 tickets right after it.
        WithdrawTesting.setStatus(id, StrategyWithdrawRecord.STATUS_FAILED);
        assertEquals(120000, balance("coin"), 0);
        assertEquals(1500, balance("ticket"), 0);

        // Later record updates do not ask again: the handled id is stored.
        home.findViewById(R.id.menu_me).performClick();
        // Leaving and reopening the withdraw tab and then refetching the same failed status gives
        // the refund a second chance to run. The balance staying at 120,000 shows that it did not.
        home.findViewById(R.id.menu_withdraw).performClick();
        WithdrawTesting.setStatus(id, StrategyWithdrawRecord.STATUS_FAILED);
        assertEquals(120000, balance("coin"), 0);
        assertTrue(WithdrawTesting.storedValue("withdraw_coin_back_data").contains(id));
    }
}
