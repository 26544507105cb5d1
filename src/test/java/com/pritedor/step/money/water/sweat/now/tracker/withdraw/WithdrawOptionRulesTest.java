/*
 * Checks the option rules that depend on past requests. A lifetime option leaves the grid after
 * one request and comes back when that request fails. The remaining count and the daily count
 * leave out failed requests. WithdrawHelper works from a list handed to it through setRecords, so
 * the test passes the current records after every change.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.WithdrawHelper;
import app.task.TaskConfig;

@RunWith(RobolectricTestRunner.class)
public class WithdrawOptionRulesTest {

    @Test
    public void lifetimeOptionHidesAfterARequestAndReturnsWhenItFails() throws Exception {
        WithdrawTesting.user(20000, 200);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        RecyclerView grid = home.findViewById(R.id.withdraw_list);
        PriraToManager.getInstance().submitWithdraw(TaskConfig.getInstance().getWithdrawList(home).get(0), "a@b.com", null);
        idle();
        // The grid drops from 4 options to 3 once the first option has a request.
        assertEquals(3, grid.getAdapter().getItemCount());

        WithdrawTesting.setStatus(records().get(0).getId(), StrategyWithdrawRecord.STATUS_FAILED);
        // After the failed status is fetched, the option returns and the count is 4 again.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void remainingCountAndDailyLimitCountOnlyRequestsThatDidNotFail() throws Exception {
        WithdrawTesting.user(20000, 200);
        WithdrawHelper helper = WithdrawHelper.getInstance();
        PriraToManager.getInstance().submitWithdraw(TaskConfig.getInstance().getWithdrawList(WithdrawTesting.app()).get(1), "a@b.com", null);
        idle();
        // The helper is given the fresh record list. Without this, its counts would reflect
        // whatever list it last received.
        helper.setRecords(records());
        // One request on option 1 leaves it 0 remaining.
        assertEquals(0, helper.getRemainingCount(TaskConfig.getInstance().getWithdrawList(WithdrawTesting.app()).get(1)));
        assertEquals(1, helper.countRecentRecords());
        // One recent request is not below the daily limit, so the limit is at most 1 and is
        // already reached.
        assertFalse(helper.countRecentRecords() < TaskConfig.getInstance().getDailyWithdrawLimit());

        WithdrawTesting.setStatus(records().get(0).getId(), StrategyWithdrawRecord.STATUS_FAILED);
        helper.setRecords(records());
        // With the request failed and the list handed over again, option 1 is back to 1 remaining.
        assertEquals(1, helper.getRemainingCount(TaskConfig.getInstance().getWithdrawList(WithdrawTesting.app()).get(1)));
    }
}
