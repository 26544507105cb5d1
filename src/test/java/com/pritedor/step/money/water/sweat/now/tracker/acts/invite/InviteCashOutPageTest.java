/*
 * Checks the invite screen's cash-out button as the number of invited students and the review time
 * change. Each test sets up a user with a given student count through InviteTesting, sometimes
 * with a stored finish time, then opens the screen and polls with WithdrawTesting.waitFor until
 * the asynchronous loads settle the button text. The button moves from inviting friends to cash
 * out, then to a 24-hour review countdown, and after the review to a withdrawal that ends in
 * paying. Below the target the button keeps inviting friends even when a review is running.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.dialog;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.enterEmail;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.activity.InviteActivityStimulus;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;
import com.robinhood.ticker.TickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.withdraw.WithdrawInputDialog;
import bs.dialog.DataPrivacyDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InviteCashOutPageTest {

    /**
     * The screen is started as the app starts it, then opened from that start through
     * InviteTesting.
     */
    private InviteActivityStimulus openPage() {
        InviteActivityStimulus.start(app());
        return InviteTesting.open(InviteActivityStimulus.class);
    }

    /**
     * The button's text is trimmed so comparisons ignore surrounding spaces.
     */
    private String button(InviteActivityStimulus page) {
        return texts(page.findViewById(R.id.invite_go)).trim();
    }

    @Test
    public void closesWhenInvitesAreNotAvailable() throws Exception {
        InviteTesting.userWithStudents(0, 5);
        // A facebook media source makes the screen close at once, even with five students.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app(), "facebook");
        assertTrue(openPage().isFinishing());
    }

    @Test
    public void atTheTargetCashOutStartsTheReviewCountdown() throws Exception {
        InviteTesting.userWithStudents(0, 2);
        InviteActivityStimulus early = openPage();
        assertFalse(early.isFinishing());
        assertEquals("$4.6", ((TickerView) early.findViewById(R.id.current_money_earn)).getText());
        // The list holds three rows besides the students, so subtracting 3 leaves the two
        // students.
        assertEquals(2, ((RecyclerView) early.findViewById(R.id.invite_people_recycle)).getAdapter().getItemCount() - 3);
        assertEquals(early.getString(R.string.invite_friends), button(early));
        early.finish();

        InviteTesting.userWithStudents(0, 5);
        InviteActivityStimulus page = openPage();
        // The button text arrives after the student data loads, so it is polled rather than read
        // once.
        WithdrawTesting.waitFor(() -> button(page).equals(page.getString(R.string.invite_cash_out)));
        page.findViewById(R.id.invite_go).performClick();
        idle();
        // The first cash-out tap shows the data privacy dialog, and the review countdown starts
        // from 24 hours.
        assertTrue(dialog() instanceof DataPrivacyDialog);
        WithdrawTesting.waitFor(() -> button(page).startsWith("Cash out in 23:59"));
    }

    @Test
    public void belowTheTargetARunningReviewStillInvitesFriends() throws Exception {
        InviteTesting.userWithStudents(0, 2);
        // Fetching now stores the student list as if an earlier visit had left it.
        bs.data.InviteRepository.getInstance().fetchStudents(app()); // the list an earlier visit left
        idle();
        long hourAgo = System.currentTimeMillis() - 3600 * 1000L;
        // The finish time is stored both remotely and locally, so whichever source the screen
        // reads gives the same value.
        PriraToManager.getInstance().savePrivacyData("privacy_invite_finish_time", String.valueOf(hourAgo), null);
        bs.data.InviteStorage.INSTANCE.setInviteFinishTime(app(), hourAgo);
        InviteActivityStimulus page = openPage();
        WithdrawTesting.waitFor(() -> page.finishTime > 0
                && "$4.6".equals(((TickerView) page.findViewById(R.id.current_money_earn)).getText()));
        // Two seconds later the button still invites friends, because two students are below the
        // target.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(page.getString(R.string.invite_friends), button(page));
    }

    @Test
    public void afterTheCountdownTheRewardIsWithdrawn() throws Exception {
        InviteTesting.userWithStudents(0, 5);
        // A finish time 25 hours ago is past the 24-hour review, so the page clears it back to 0.
        long dayAgo = System.currentTimeMillis() - 25 * 3600 * 1000L;
        PriraToManager.getInstance().savePrivacyData("privacy_invite_finish_time", String.valueOf(dayAgo), null);
        bs.data.InviteStorage.INSTANCE.setInviteFinishTime(app(), dayAgo);
        InviteActivityStimulus page = openPage();
        WithdrawTesting.waitFor(() -> button(page).equals(page.getString(R.string.invite_cash_out))
                && page.finishTime == 0);

        page.findViewById(R.id.invite_go).performClick();
        idle();
        assertTrue(dialog() instanceof WithdrawInputDialog);
        // The email goes into both fields, and the record created must carry the "invitewithdraw"
        // task id.
        enterEmail("walker@mail.com", "walker@mail.com");
        assertEquals("invitewithdraw", records().get(0).getWithdrawTaskId());
        dialog().findViewById(R.id.withdraw_send_confirm).performClick();
        // After the withdrawal is sent, the button shows the paying state and stays visible.
        WithdrawTesting.waitFor(() -> button(page).equals(page.getString(R.string.invite_cash_paying)));
        assertEquals(View.VISIBLE, page.findViewById(R.id.invite_go).getVisibility());
    }
}
