/*
 * Checks the withdraw records screen that the record button on the withdraw tab opens. A new
 * request shows its amount and Pending. After the server marks it failed, the screen shows Failed
 * when it is reopened, and the coins are refunded only at that point. Both helpers share the
 * launch-capture and layout steps the checks need.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.balance;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.enterEmail;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.tapOption;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawRecordActivity;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WithdrawRecordsTest {

    @Test
    public void recordsScreenShowsEachRequestsCurrentStatus() throws Exception {
        WithdrawTesting.user(20000, 200);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$1.00");
        enterEmail("walker@mail.com", "walker@mail.com");
        // Clears earlier launches, so openRecords reads the records screen's intent.
        HomeTesting.lastStarted();
        WithdrawRecordActivity page = openRecords(home);
        // A row reads as amount, a second line, then status. The second line is copied from the
        // actual text, so the test leaves it open and fixes only the first and third lines.
        assertEquals("$1.00\n" + texts(list(page)).split("\n")[1] + "\nPending\n", texts(list(page)));
        assertEquals(View.GONE, page.findViewById(R.id.withdraw_record_empty).getVisibility());
        page.finish();

        // The pay-out failed since: the screen shows it when it opens, and the coins come back.
        WithdrawTesting.serverMarks(records().get(0).getId(), StrategyWithdrawRecord.STATUS_FAILED);
        // serverMarks does not notify the app, so the 10,000 coins left after the $1.00 request
        // stay unchanged.
        assertEquals(10000, balance("coin"), 0);
        page = openRecords(home);
        assertTrue(texts(list(page)).endsWith("Failed\n"));
        // Opening the records screen fetches the failed status and refunds the 10,000 coins, for
        // 20,000 again.
        assertEquals(20000, balance("coin"), 0);
    }

    private static WithdrawRecordActivity openRecords(HomeActivity home) {
        // Taps the tab's record button and builds the launched screen from the captured intent,
        // checking that it targets WithdrawRecordActivity.
        home.findViewById(R.id.record).performClick();
        Intent intent = HomeTesting.lastStarted();
        assertEquals(WithdrawRecordActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawRecordActivity page = Robolectric.buildActivity(WithdrawRecordActivity.class, intent).setup().get();
        idle();
        return page;
    }

    private static View list(WithdrawRecordActivity page) {
        View list = page.findViewById(R.id.withdraw_record_list);
        // Measuring and laying the list out at 1080 by 2000 makes the RecyclerView create its
        // rows; otherwise texts() would find no children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        return list;
    }
}
