/*
 * Checks that a played offer on the details screen shows the reward dialog and pays only once. The
 * user signs in and plays past the offer's goal, and resuming the screen gets a second dialog for
 * the same offer. Claiming from one dialog raises the ticket balance by 100. Claiming from the
 * other leaves the balance unchanged and shows the failure toast.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;

import app.offerwall.dialog.OfferWallRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A played offer waits for its claim on the details screen; "get" pays it once. */
@RunWith(RobolectricTestRunner.class)
public class ClaimOfferRewardTest {

    /**
     * Collects the reward dialogs Robolectric recorded that are still showing, in the order they
     * were shown, so dismissed ones are left out.
     */
    private static List<OfferWallRewardDialog> rewardDialogs() {
        List<OfferWallRewardDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OfferWallRewardDialog && dialog.isShowing()) {
                shown.add((OfferWallRewardDialog) dialog);
            }
        }
        return shown;
    }

    @Test
    public void rewardingRowShowsTheDialogAndGetPaysTheTicketsOnce() {
        signIn();
        // Eleven minutes of play, past the ten the offer asks for.
        installAndPlay(PUZZLE, 11 * 60_000L);
        ActivityController<OfferWallDetailsActivity> controller = Robolectric.buildActivity(OfferWallDetailsActivity.class,
                new Intent(app(), OfferWallDetailsActivity.class).putExtra("advertiser", advertiser(1001))).setup();
        idle();
        assertEquals(1, rewardDialogs().size());
        assertEquals(10011, rewardDialogs().get(0).offer.getId());

        // Back on the screen before claiming: the row is bound again and asks again.
        controller.pause().resume();
        idle();
        List<OfferWallRewardDialog> shown = rewardDialogs();
        // Both dialogs are still open: the first from setup, the second from the re-bind on
        // resume.
        assertEquals(2, shown.size());
        double before = tickets();
        // Clears the helper's toastShowing flag so that an earlier toast does not hold back the
        // claim's toast.
        ui.widget.ToastHelper.getInstance().toastShowing = false;

        shown.get(1).findViewById(R.id.offer_wall_task_get).performClick();
        idle();
        assertEquals(before + 100, tickets(), 0.001);
        assertEquals("Reward claimed", ShadowToast.getTextOfLatestToast());

        // Toasts are throttled for 2 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shown.get(0).findViewById(R.id.offer_wall_task_get).performClick();
        idle();
        // The balance is still before + 100, because the second dialog for the same offer pays
        // nothing.
        assertEquals(before + 100, tickets(), 0.001);
        assertEquals("Claiming the reward failed", ShadowToast.getTextOfLatestToast());
    }
}
