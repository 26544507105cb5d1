/*
 * Walks the regular withdraw grid through its dialogs. It covers too few tickets (leading to the
 * offer-wall tab), too few coins, e-mail validation, and a successful submission that deducts,
 * records a pending request and brings the rating guide on the next resume. It then checks that
 * the same amount is blocked by its own count and another amount by the daily limit. Each step
 * taps a row with tapOption and reads the newest dialog with dialog(), so the order of taps
 * decides which dialog is checked.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.balance;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.dialog;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.enterEmail;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.tapOption;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.withdraw.NoExchangeTimesDialog;
import app.withdraw.NotEnoughCoinsDialog;
import app.withdraw.NotEnoughTicketsDialog;
import app.withdraw.WithdrawInputDialog;
import app.withdraw.WithdrawSendDialog;

@RunWith(RobolectricTestRunner.class)
public class WithdrawOptionTest {

    @Test
    public void tooFewTicketsOffersTheOfferWallTab() {
        // 50 tickets is below the 100 tickets that $1.00 takes in the submission test below.
        WithdrawTesting.user(20000, 50);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$1.00");
        assertTrue(dialog() instanceof NotEnoughTicketsDialog);

        // The dialog's get-more button switches home to the offer-wall tab.
        dialog().findViewById(R.id.get_more).performClick();
        idle();
        assertTrue(HomeTesting.showing(home, R.id.menu_offer_wall));
    }

    @Test
    public void tooFewCoinsShowsTheCoinsDialog() {
        // 2,000 coins are too few for $0.30, so the coins dialog opens and no request is made.
        WithdrawTesting.user(2000, 500);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$0.30");
        assertTrue(dialog() instanceof NotEnoughCoinsDialog);
        assertTrue(records().isEmpty());
    }

    @Test
    public void acceptedWithdrawBringsTheRatingGuideUntilTapped() {
        WithdrawTesting.user(20000, 200);
        // The controller is kept so that pause().resume() can replay the resume step later in the
        // test.
        ActivityController<HomeActivity> controller = HomeTesting.home(new Intent(WithdrawTesting.app(), HomeActivity.class));
        HomeActivity home = controller.get();
        home.findViewById(R.id.menu_withdraw).performClick();
        idle();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$1.00");
        enterEmail("walker@mail.com", "walker@mail.com");
        // The rating guide stays hidden right after the request and only appears on the next
        // resume.
        assertEquals(View.GONE, home.gpScoreGuide.getVisibility());

        controller.pause().resume();
        assertEquals(View.VISIBLE, home.gpScoreGuide.getVisibility());
        // Clears any earlier launch, so the next started activity is the one from the guide tap.
        HomeTesting.lastStarted();
        home.gpScoreGuide.performClick();
        // Tapping the guide opens the store's market details URI for this app's package name.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        // Once tapped, later resumes keep the guide hidden.
        controller.pause().resume();
        assertEquals(View.GONE, home.gpScoreGuide.getVisibility());
    }

    @Test
    public void emailThenSubmissionDeductsAndAddsAPendingRecord() {
        WithdrawTesting.user(20000, 200);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        View root = home.getWindow().getDecorView();
        tapOption(root, R.id.withdraw_list, "$1.00");
        Dialog input = dialog();
        assertTrue(input instanceof WithdrawInputDialog);

        enterEmail("walker@mail.com", "walker@mail.com");
        assertTrue(dialog() instanceof WithdrawSendDialog);
        // From 20,000 coins and 200 tickets, $1.00 takes 10,000 coins and 100 tickets, leaving
        // 10,000 and 100.
        assertEquals(10000, balance("coin"), 0);
        assertEquals(100, balance("ticket"), 0);
        assertEquals(1, records().size());
        assertEquals("withdraw1", records().get(0).getWithdrawTaskId());
        assertEquals(StrategyWithdrawRecord.STATUS_PENDING, records().get(0).getStatus());
        assertEquals("walker@mail.com", records().get(0).getAccount());
        // The tab's coin label is refreshed at once and uses grouping separators, so 10000 reads
        // "10,000".
        assertEquals("10,000", texts(root.findViewById(R.id.withdraw_coin_asset)).trim());

        dialog().findViewById(R.id.withdraw_send_confirm).performClick();
        idle();
        // Confirming the send dialog also closes the e-mail dialog it came from.
        assertFalse(input.isShowing());

        // The same amount again: its times are used up; another amount: the daily limit is reached.
        tapOption(root, R.id.withdraw_list, "$1.00");
        assertTrue(dialog() instanceof NoExchangeTimesDialog);
        assertTrue(texts(dialog().findViewById(R.id.desc2)).contains("This amount can be withdrawn 1 time a day"));
        // The countdown must be showing before the next tap, or dialog() could still be the times
        // dialog when $0.30 is checked.
        waitForCountdown(dialog());
        tapOption(root, R.id.withdraw_list, "$0.30");
        assertTrue(texts(dialog().findViewById(R.id.desc2)).contains("You can withdraw 1 time a day"));
        // Neither blocked tap added a record.
        assertEquals(1, records().size());
    }

    @Test
    public void emailMustMatchAndBeValid() {
        WithdrawTesting.user(20000, 200);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        tapOption(home.getWindow().getDecorView(), R.id.withdraw_list, "$0.30");
        Dialog input = dialog();

        enterEmail("walker@mail.com", "walker@mail.co");
        // Two fields that differ in one character give the not-the-same toast.
        assertEquals(home.getString(R.string.withdraw_account_no_same), ShadowToast.getTextOfLatestToast());
        // The toast helper swallows toasts for 2 s, so without this reset the format-error toast
        // would never be recorded.
        WithdrawTesting.resetToasts();
        // An address with no dot after the at-sign is rejected as a format error, and the dialog
        // stays open.
        enterEmail("walker@mail", "walker@mail");
        assertEquals(home.getString(R.string.withdraw_account_format_error), ShadowToast.getTextOfLatestToast());
        assertTrue(input.isShowing());
        assertTrue(records().isEmpty());

        // A leading space in one field and a trailing space in the other are still accepted, so
        // the input is trimmed before it is compared and checked.
        enterEmail(" walker.fit@mail.com", "walker.fit@mail.com ");
        assertEquals(1, records().size());
    }

    /** The countdown text is set on the main thread once the dialog's timer ticks. */
    private void waitForCountdown(Dialog dialog) {
        WithdrawTesting.waitFor(() -> !texts(dialog.findViewById(R.id.desc3)).trim().isEmpty());
        // The timer text only needs to begin with this phrase. The remaining time in it changes
        // from tick to tick.
        assertTrue(texts(dialog.findViewById(R.id.desc3)).startsWith("This amount opens again in"));
    }
}
