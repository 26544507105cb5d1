package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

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
    public void recordButtonListsTheRequestsWithTheirStatus() throws Exception {
        WithdrawTesting.user(20000, 200);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$1.00");
        enterEmail("walker@mail.com", "walker@mail.com");
        HomeTesting.lastStarted();

        home.findViewById(R.id.record).performClick();
        Intent intent = HomeTesting.lastStarted();
        assertEquals(WithdrawRecordActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawRecordActivity page = Robolectric.buildActivity(WithdrawRecordActivity.class, intent).setup().get();
        idle();
        View list = page.findViewById(R.id.withdraw_record_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("$1.00\n" + texts(list).split("\n")[1] + "\nPending\n", texts(list));
        assertEquals(View.GONE, page.findViewById(R.id.withdraw_record_empty).getVisibility());

        WithdrawTesting.setStatus(records().get(0).getId(), StrategyWithdrawRecord.STATUS_PAID);
        list.layout(0, 0, 1080, 2000);
        assertTrue(texts(list).endsWith("Paid\n"));
    }
}
