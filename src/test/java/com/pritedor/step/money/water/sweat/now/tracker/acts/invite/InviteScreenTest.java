/*
 * Robolectric tests of the invite screen. Students are seeded into the reward server's shared
 * preferences and appear as claimable task rows. Claiming a row credits coins and tickets, shows
 * the reward dialog and moves the row to the history list, and a further claim of the same mission
 * is refused. The other tests check that short student ids are masked, that every student is
 * listed, and that sharing sends the referral text. Every test seeds state first, then opens the
 * screen, then drains the main looper with idle() before reading balances or rows.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import static com.pritedor.step.money.water.sweat.now.tracker.acts.invite.InviteTesting.rows;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.balance;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.dialog;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;
import com.prirato.server.RewardServer;
import com.prirato.strategy.normal.bean.NormalMissionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.invite.RewardSuccessDialog;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class InviteScreenTest {

    @Test
    public void claimingAStudentCreditsCoinsAndTicketsOnceAndMovesItToHistory() throws Exception {
        // No coins and two students, stu1001 and stu1002, seeded before the screen opens so its
        // first load sees them.
        InviteTesting.userWithStudents(0, 2);
        InviteActivity screen = InviteTesting.openInviteScreen();
        RecyclerView tasks = rows(screen, R.id.invite_task_list);
        assertEquals(2, tasks.getChildCount());
        // Ids are masked: the first three characters are kept and followed by nine asterisks.
        assertTrue(texts(tasks).startsWith("stu*********"));

        // Claims the first student; idle() lets the server callback and the list refresh run
        // before anything is read.
        tasks.getChildAt(0).findViewById(R.id.receive_panel).performClick();
        idle();
        // One claimed student is worth 21000 coins and 500 tickets here, and the dialog formats
        // the amount with a thousands separator.
        assertEquals(21000, balance("coin"), 0);
        assertEquals(500, balance("ticket"), 0);
        assertTrue(dialog() instanceof RewardSuccessDialog);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("21,000"));
        assertEquals(1, rows(screen, R.id.invite_task_list).getChildCount());
        assertEquals(1, rows(screen, R.id.invite_history_list).getChildCount());

        // After the first claim the remaining student is again at index 0, so this claims the
        // second one and the coin balance doubles to 42000.
        rows(screen, R.id.invite_task_list).getChildAt(0).findViewById(R.id.receive_panel).performClick();
        idle();
        assertEquals(42000, balance("coin"), 0);
        // A one-element array lets the anonymous callback record the failure code, because
        // captured locals must be effectively final; it stays null if the claim succeeds, and the
        // assertion then fails.
        Object[] again = {null};
        // With both students claimed, a direct claim of mission "invite002" through the bridge
        // must fail with ERR_TOTAL_LIMIT.
        PriraToManager.getInstance().claimMission(screen, "invite002", new ResultCallback<NormalMissionResult>() {
            @Override
            public void onSuccess(NormalMissionResult result) {
            }

            @Override
            public void onFailed(int code, String message) {
                again[0] = code;
            }
        });
        idle();
        assertEquals(RewardServer.ERR_TOTAL_LIMIT, again[0]);

        // Opened again, the screen keeps both students in the history and offers none.
        InviteActivity reopened = InviteTesting.openInviteScreen();
        assertEquals(0, rows(reopened, R.id.invite_task_list).getChildCount());
        assertEquals(2, rows(reopened, R.id.invite_history_list).getChildCount());

        // The reward dialog's withdraw button leads to the withdraw tab.
        HomeTesting.lastStarted();
        dialog().findViewById(R.id.withdraw).performClick();
        Intent home = HomeTesting.lastStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The "fragment" extra is what tells HomeActivity to show the withdrawal tab.
        assertEquals("withdrawal", home.getStringExtra("fragment"));
    }

    @Test
    public void aShortStudentIdIsMaskedInBothLists() throws Exception {
        // Writes one student with a two-character id straight into the reward server's
        // preferences, before user() runs, the same order userWithStudents uses.
        WithdrawTesting.app().getSharedPreferences("prirato_reward_server", 0).edit()
                .putString("students", "[{\"studentId\":\"s7\",\"finishedTime\":1700000000001}]").commit();
        WithdrawTesting.user(0, 0);
        InviteActivity screen = InviteTesting.openInviteScreen();
        // A short id keeps all its characters and still gets the full run of nine asterisks.
        assertTrue(texts(rows(screen, R.id.invite_task_list)).startsWith("s7*********"));
        rows(screen, R.id.invite_task_list).getChildAt(0).findViewById(R.id.receive_panel).performClick();
        idle();
        // The history row uses the same masking after the claim.
        assertTrue(texts(rows(screen, R.id.invite_history_list)).startsWith("s7*********"));
    }

    @Test
    public void everyPageOfStudentsIsListed() throws Exception {
        InviteTesting.userWithStudents(0, 15);
        InviteActivity screen = InviteTesting.openInviteScreen();
        // Counts the adapter's items rather than the laid-out children, so all 15 students must be
        // loaded, whatever page size the server uses.
        assertEquals(15, ((RecyclerView) screen.findViewById(R.id.invite_task_list)).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheTextWithTheLinkAndTheUserId() throws Exception {
        InviteTesting.userWithStudents(0, 0);
        InviteActivity screen = InviteTesting.openInviteScreen();
        screen.findViewById(R.id.invite_share).performClick();
        // The share is started from the invite activity itself, so it is read from that activity's
        // shadow.
        Intent share = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The referrer is the user id that WithdrawTesting.user gives the logged-in user.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("&referrer=u1001"));
        // With no students, the empty-task view is shown in place of rows.
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.invite_task_empty).getVisibility());
    }
}
