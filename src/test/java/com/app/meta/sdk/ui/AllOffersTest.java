/*
 * Drives the all-offers screen of one advertiser under Robolectric. The shared OfferWallTesting
 * helpers register a visitor, install a demo app and play it for 12 minutes, and then the activity
 * is built with advertiser 1001 as its extra. The test checks the rows, taps the claim action and
 * then the dialog's action. It expects the ticket balance to rise by exactly 100 and the claimed
 * offer to end up in the finished group.
 */
package com.app.meta.sdk.ui;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static com.app.meta.sdk.OfferWallTesting.tickets;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.OfferWallTesting;
import com.app.meta.sdk.R;
import com.app.meta.sdk.ui.detail.alloffer.AllOfferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** All play-time offers of one advertiser, with their progress; a claim credits the reward. */
@RunWith(RobolectricTestRunner.class)
public class AllOffersTest {

    /**
     * Reads the text of a row's view by id as a plain string; the id must point at a TextView, or
     * the cast throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEveryOfferWithProgressAndAClaimCreditsIt() throws Exception {
        OfferWallTesting.registerVisitor();
        install("com.meta.demo.blockpuzzle");
        // Twelve minutes is more than the first offer's 10 minutes, so that offer is expected to
        // be claimable.
        play("com.meta.demo.blockpuzzle", 12 * MIN);
        // The balance is taken before the claim, so the check below compares a difference rather
        // than a fixed total.
        double before = tickets();
        AllOfferActivity activity = Robolectric.buildActivity(AllOfferActivity.class,
                new android.content.Intent(app(), AllOfferActivity.class).putExtra("advertiser", advertiser(1001))).setup().get();
        // idle() runs before the rows are read, because getChildAt only returns children that
        // already exist.
        idle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Play 10 minutes", text(first, R.id.textView_offer_title));
        assertEquals("Ongoing", text(first, R.id.textView_group_title));
        // The group header shows only on the first row of a group: row 1 is also in the Ongoing
        // group, so its header is GONE.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.textView_group_title).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.textView_action).getVisibility());

        first.findViewById(R.id.textView_action).performClick();
        idle();
        // The claim opens a dialog, and its own action view, found on the latest dialog, confirms
        // the claim.
        ShadowDialog.getLatestDialog().findViewById(R.id.textView_action).performClick();
        idle();
        // A delta of 0 means the balance must rise by exactly 100.
        assertEquals(before + 100, tickets(), 0);
        // After the claim, row 2 is expected to open the Finished group, marked by its header and
        // the finish image.
        View last = list.getChildAt(2);
        assertEquals("Finished", text(last, R.id.textView_group_title));
        assertEquals(View.VISIBLE, last.findViewById(R.id.imageView_finish).getVisibility());
    }
}
