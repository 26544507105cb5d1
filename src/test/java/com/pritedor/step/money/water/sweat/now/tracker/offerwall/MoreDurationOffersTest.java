/*
 * Opens the more-duration-offers screen for an advertiser whose app has been played for eleven
 * minutes, and checks its three rows. The reward dialog for the played offer opens by itself, and
 * the second row is locked. The third row shows an unlock countdown set by a timer thread, so the
 * test polls for it with WithdrawTesting.waitFor. With usage access granted, tapping the first row
 * opens the store page.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.UseTimeMoreActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.UseTimeOfferView;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import app.offerwall.dialog.OfferWallRewardDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** More duration offers: each play-time offer of the app, claimable, locked or counting down to its unlock. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MoreDurationOffersTest {

    @Test
    public void listsDurationOffersWithClaimLockAndUnlockCountdown() {
        installAndPlay(PUZZLE, 11 * 60_000L);
        Intent intent = new Intent(app(), UseTimeMoreActivity.class).putExtra("advertiser", advertiser(1001));
        UseTimeMoreActivity activity = Robolectric.buildActivity(UseTimeMoreActivity.class, intent).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // One row for each play-time offer of the advertiser.
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfferWallRewardDialog);
        assertEquals(10011, ((OfferWallRewardDialog) ShadowDialog.getLatestDialog()).offer.getId());

        // Rows are read by position; the tall @Config screen keeps all three laid out as children.
        UseTimeOfferView waitsForOther = (UseTimeOfferView) list.getChildAt(1);
        assertEquals(View.VISIBLE, waitsForOther.lockIcon.getVisibility());
        UseTimeOfferView waitsForRetention = (UseTimeOfferView) list.getChildAt(2);
        // The countdown text comes with the first tick of the row's timer thread.
        WithdrawTesting.waitFor(() -> waitsForRetention.expireTimeText.getVisibility() == View.VISIBLE);
        // The hour field may read 24 or 23 depending on how much time passed before the first
        // tick, so both are accepted.
        assertTrue(waitsForRetention.expireTimeText.getText().toString(),
                waitsForRetention.expireTimeText.getText().toString().matches("Unlocks in 2[34]:\\d\\d:\\d\\d"));

        usageAccess(true);
        // Drops activities started earlier in the test so that the next started activity is the
        // one from this tap.
        shadowOf(app()).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PUZZLE), started.getData());
    }
}
