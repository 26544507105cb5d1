/*
 * Drives the advertiser details screen in Robolectric. open builds OfferWallDetailsActivity with
 * the advertiser as its "advertiser" extra, and each test then reads the header and offer rows,
 * taps buttons, and checks which dialog or store intent follows. The start button depends on usage
 * access, which the test sets through OfferWallTestSupport before each tap. After a package-added
 * broadcast the locked row is bound again. The out-of-stock case is checked both here and on the
 * SDK's AdvertiserDetailActivity. Main-looper tasks are flushed with idle, or with idleFor where a
 * delay must pass.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.OtherRewardView;

import app.offerwall.dialog.OfferWallUnlockDialog;
import app.offerwall.dialog.OfferWallWaitTimeDialog;
import offerwall.dialog.OfferWallIntroDialog;
import offerwall.dialog.OfferWallPermissionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** An advertiser's details: header and offer rows, start (usage access first), help, locked rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class AdvertiserDetailsTest {

    /**
     * Builds and fully sets up the activity, then flushes the main looper so that work posted
     * while loading the advertiser has run before the caller reads any view.
     */
    static OfferWallDetailsActivity open(MetaAdvertiser advertiser) {
        Intent intent = new Intent(app(), OfferWallDetailsActivity.class).putExtra("advertiser", advertiser);
        OfferWallDetailsActivity activity = Robolectric.buildActivity(OfferWallDetailsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void showsHeaderAndRowsAndStartsAfterUsageAccess() {
        OfferWallDetailsActivity details = open(advertiser(1001));
        List<String> header = texts(details.headerView);
        // Checks membership only, so extra header texts or a different order don't fail it; on
        // failure the message lists every text found.
        assertTrue(header.toString(), header.containsAll(List.of("Block Puzzle Land", "1,400")));
        // The tall screen from @Config lets the RecyclerView lay out every offer row, and texts
        // can only read rows that exist as child views.
        List<String> rows = texts(details.recyclerView);
        assertTrue(rows.toString(), rows.containsAll(List.of("Play 10 minutes", "Reach level 5", "Reach level 20")));

        details.findViewById(R.id.imageView_help).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfferWallIntroDialog);

        // Without usage access, the start tap must show the permission dialog and start no
        // activity.
        usageAccess(false);
        details.actionButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfferWallPermissionDialog);
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // Once access is granted, the same tap opens the store page for the advertiser's package,
        // read from the next started activity.
        usageAccess(true);
        details.actionButton.performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + PUZZLE), store.getData());
    }

    @Test
    public void lockedActivationRowExplainsTheUnlockUntilTheAppIsInstalled() {
        OfferWallDetailsActivity details = open(advertiser(1001));
        // Child 1 is the second row. Its lock icon is expected while the app is not installed, and
        // tapping its panel shows the unlock explanation.
        OtherRewardView row = (OtherRewardView) details.recyclerView.getChildAt(1).findViewById(R.id.other_reward_view);
        assertEquals(View.VISIBLE, row.lockIcon.getVisibility());
        row.findViewById(R.id.offer_other_reward_panel).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfferWallUnlockDialog);

        // The app gets installed: the details screen hears it and reloads the advertiser.
        installAndPlay(PUZZLE, 0);
        // installAndPlay only registers the package with the shadow package manager, so this
        // broadcast is what tells the screen. idle then lets the reload finish before the row is
        // read again.
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PUZZLE)));
        idle();
        // Looked up again after the reload instead of reusing the view read earlier.
        row = (OtherRewardView) details.recyclerView.getChildAt(1).findViewById(R.id.other_reward_view);
        assertEquals(View.GONE, row.lockIcon.getVisibility());
    }

    @Test
    public void outOfStockAdvertiserAsksToCheckAgainOnBothDetailsScreens() {
        usageAccess(true);
        // Starting the advertiser and then installing its app is the setup here. The advertiser
        // fetched afterwards is expected to report out of stock.
        com.app.meta.sdk.api.offerwall.MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser(1003));
        installAndPlay("com.meta.demo.tinyfarm", 0);
        MetaAdvertiser farm = advertiser(1003);
        assertTrue(farm.isOutOfStock());

        OfferWallDetailsActivity details = open(farm);
        // The details screen then shows the check-again string as its action text, and tapping it
        // shows the wait-time dialog.
        assertEquals(details.getString(R.string.offer_wall_check_again), details.actionButton.getText().toString());
        details.actionButton.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OfferWallWaitTimeDialog);

        // The SDK's own details screen gets the same advertiser extra. Its check-again tap shows a
        // dialog whose texts include the inventory title.
        Intent intent = new Intent(app(), AdvertiserDetailActivity.class).putExtra("advertiser", farm);
        AdvertiserDetailActivity sdkDetails = Robolectric.buildActivity(AdvertiserDetailActivity.class, intent).setup().get();
        idle();
        assertEquals(details.getString(R.string.meta_sdk_task_detail_check_again), sdkDetails.actionText.getText().toString());
        sdkDetails.actionText.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(details.getString(R.string.meta_sdk_check_inventory_dialog_title)));

        // Each check-again dialog closes three seconds after its own tap.
        Dialog first = ShadowDialog.getLatestDialog();
        // Timing: the first tap is at 0 s and the second at 1 s. Another 2.5 s puts the clock at
        // 3.5 s, which is past the first dialog's 3 s but only 2.5 s into the second's, so each
        // dialog keeps its own timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sdkDetails.actionText.performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());
    }
}
