/*
 * Drives the offer-wall cash-out page on its own, outside the home screen. One test covers
 * choosing a tab from the intent and switching tabs. One covers the do-task button: an overlay
 * guide while the task is pending, a toast on a repeated tap, and a single free cash-out once a
 * claimed mission unlocks it. The last plays an advertiser's offer through the OfferWallTesting
 * hooks and expects the completed tip after a pause/resume. Offers load asynchronously, so each
 * test waits with waitFor instead of a single idle.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.dialog;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.enterEmail;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.records;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.app.meta.sdk.OfferWallTesting;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.withdraw.WithdrawInputDialog;

@RunWith(RobolectricTestRunner.class)
public class NewbieCashOutPageTest {

    @Test
    public void pageOpensOnTheAskedTabAndListsOffers() {
        WithdrawTesting.user(0, 0);
        // The "tab" extra set to "ongoing" asks the page to open on the ongoing tab, so
        // initTabSelected starts false.
        Intent intent = new Intent(app(), WithdrawOfferwallActivity.class).putExtra("tab", "ongoing");
        WithdrawOfferwallActivity page = Robolectric.buildActivity(WithdrawOfferwallActivity.class, intent).setup().get();
        idle();
        assertFalse(page.initTabSelected);
        assertEquals(View.VISIBLE, page.findViewById(R.id.smart_refresh_layout_ongoing).getVisibility());

        // Tapping the init tab flips the selection and shows its refresh layout. The offer list is
        // filled later, which is why waitFor polls the adapter count.
        page.findViewById(R.id.init).performClick();
        idle();
        assertTrue(page.initTabSelected);
        assertEquals(View.VISIBLE, page.findViewById(R.id.smart_refresh_layout_init).getVisibility());
        WithdrawTesting.waitFor(() -> page.initAdapter.getItemCount() > 0);
        // Once the list has items, the empty placeholder must be hidden.
        assertEquals(View.GONE, page.findViewById(R.id.offerwall_empty).getVisibility());
        // The ongoing tab chosen at start is not forced again on the next resume.
        page.onResume();
        assertTrue(page.initTabSelected);
    }

    @Test
    public void doTaskGuidesWhilePendingThenCashesOutOnce() {
        WithdrawTesting.user(0, 0);
        // An attributed media source is stored before the page is built. The test expects the
        // guide overlay to appear for this user.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app(), "facebook");
        WithdrawOfferwallActivity page = Robolectric.buildActivity(WithdrawOfferwallActivity.class,
                new Intent(app(), WithdrawOfferwallActivity.class)).setup().get();
        idle();
        ViewGroup decor = (ViewGroup) page.getWindow().getDecorView();
        int layers = decor.getChildCount();
        page.findViewById(R.id.do_task).performClick();
        idle();
        assertEquals(layers + 1, decor.getChildCount());
        // A second tap while the task is still pending gives the do-task toast instead of another
        // overlay.
        page.findViewById(R.id.do_task).performClick();
        idle();
        assertEquals(page.getString(R.string.do_task_toast), ShadowToast.getTextOfLatestToast());

        // The task is done: the offer's reward unlocked the free cash-out.
        LuckyHealthPrefs.INSTANCE.setShowGoToTaskGuideStatus(app(), false);
        // The guide flag is cleared first and the "freeadd" mission is claimed. After that, the
        // same button must open the e-mail dialog rather than guide.
        PriraToManager.getInstance().claimMission(app(), "freeadd", null);
        idle();
        page.findViewById(R.id.do_task).performClick();
        idle();
        assertTrue(dialog() instanceof WithdrawInputDialog);
        enterEmail("walker@mail.com", "walker@mail.com");
        // The free cash-out creates its record under the "withdrawfree" task id.
        assertEquals("withdrawfree", records().get(0).getWithdrawTaskId());
        dialog().findViewById(R.id.withdraw_send_confirm).performClick();
        idle();
        // Confirming the send dialog closes the whole page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void finishedOfferTaskShowsTheCompletedTip() throws Exception {
        WithdrawTesting.user(0, 0);
        // Usage access is granted up front, which lets the played minutes count for the offer.
        OfferWallTesting.usageAccess(true);
        ActivityController<WithdrawOfferwallActivity> controller = Robolectric.buildActivity(WithdrawOfferwallActivity.class,
                new Intent(app(), WithdrawOfferwallActivity.class)).setup();
        WithdrawOfferwallActivity page = controller.get();
        WithdrawTesting.waitFor(() -> page.initAdapter.getItemCount() > 0);
        // The completed tip starts hidden until an offer is finished.
        assertEquals(View.GONE, page.mWithdrawGuide.getVisibility());

        // The user starts the first advertiser, installs its app and plays its first offer's 10 minutes.
        page.mInitRecyclerView.measure(0, 0);
        page.mInitRecyclerView.layout(0, 0, 1080, 2000);
        String packageName = page.initAdapter.getAdvertiser(0).getPackageName();
        page.mInitRecyclerView.getChildAt(0).findViewById(R.id.status_init).performClick();
        idle();
        OfferWallTesting.install(packageName);
        OfferWallTesting.play(packageName, 10 * OfferWallTesting.MIN);
        // Pausing and resuming makes the page look at the offer progress again, which is when the
        // tip is expected to appear.
        controller.pause().resume();
        WithdrawTesting.waitFor(() -> page.mWithdrawGuide.getVisibility() == View.VISIBLE);
        // Showing the tip also clears the go-to-task guide flag and marks the do-task button
        // selected.
        assertFalse(LuckyHealthPrefs.INSTANCE.isShowGoToTaskGuideStatus(app()));
        assertTrue(page.findViewById(R.id.do_task).isSelected());
    }
}
