/*
 * Pins down the rules under the offer lists without loading real data. The helper below builds
 * advertisers from JSON, which are then fed straight to the sort, the adapter or the countdown
 * view. compareInstallOffers orders advertisers by their install offer's completion time. The
 * adapter picks each row's button text from the active offer's status. UseTimeOfferView formats
 * the remaining time as days or as a clock.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;

import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallFinishActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.widget.UseTimeOfferView;

import app.offerwall.adapter.OfferWallAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules the offer lists rest on: install-time order, the row button per offer status, countdowns. */
@RunWith(RobolectricTestRunner.class)
public class OfferRulesTest {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600_000L;

    /** An advertiser with an install offer done at installedAt (none if 0) and a use-time offer. */
    private static MetaAdvertiser advertiser(long id, long installedAt, String status, boolean active, long expire) {
        // Offer ids are made by appending a digit to the advertiser id as text, so advertiser 5
        // gets install offer 50 and use-time offer 51. An installedAt of 0 leaves out the install
        // offer.
        String install = installedAt > 0 ? "{'id':" + id + "0,'category':'install','status':'finished','complete_timestamp_ms':" + installedAt + "}," : "";
        // Gson reads this single-quoted JSON into the SDK's MetaAdvertiser, so a test can set
        // status, activity and expiry directly.
        return new Gson().fromJson("{'advertiser_id':" + id + ",'status':'ongoing','active_time_ms':1,'offers':[" + install
                + "{'id':" + id + "1,'category':'use_time','status':'" + status + "','is_unlock':true,'meta_sdk_is_active':" + active
                + ",'meta_sdk_play_duration':600000,'expire_time_ms':" + expire + "}]}", MetaAdvertiser.class);
    }

    @Test
    public void installTimeOrderIsNewestFirstAndConsistentWithoutInstallOffer() {
        // The activity is only built, not set up, because only its comparator is used.
        OfferWallFinishActivity activity = Robolectric.buildActivity(OfferWallFinishActivity.class).get();
        MetaAdvertiser older = advertiser(1, 1000, "init", true, 0);
        MetaAdvertiser newer = advertiser(2, 2000, "init", true, 0);
        MetaAdvertiser none = advertiser(3, 0, "init", true, 0);
        MetaAdvertiser none2 = advertiser(4, 0, "init", true, 0);
        // The newer install time sorts first: 2000 comes before 1000.
        assertTrue(activity.compareInstallOffers(newer, older) < 0);
        assertTrue(activity.compareInstallOffers(older, newer) > 0);
        // Only requires the two directions to agree, not which side an advertiser without an
        // install offer goes to.
        assertEquals(-Integer.signum(activity.compareInstallOffers(none, older)), Integer.signum(activity.compareInstallOffers(older, none)));
        // Two advertisers without install offers compare equal.
        assertEquals(0, activity.compareInstallOffers(none, none2));
    }

    @Test
    public void rowButtonFollowsTheActiveOfferStatus() {
        // The adapter and the parent use the app theme wrapped around the application, so the row
        // layouts inflate with it.
        OfferWallAdapter adapter = new OfferWallAdapter(new ContextThemeWrapper(app(), R.style.AppTheme));
        adapter.setAdvertisers(List.of(advertiser(1, 1000, "init", true, 0), advertiser(2, 1000, "rewarding", true, 0),
                advertiser(3, 1000, "ongoing", true, 0), advertiser(4, 1000, "init", false, 0)));
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(app(), R.style.AppTheme));
        // Active init shows Continue, rewarding shows Claim, ongoing shows Under review, and an
        // inactive init offer shows Open with its task name hidden.
        String[] expected = {"Continue", "Claim", "Under review", "Open"};
        for (int i = 0; i < expected.length; i++) {
            // Holders are created and bound by hand, one per position, outside any RecyclerView.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.offer_wall_go)).getText().toString());
            assertEquals(i == 3 ? View.GONE : View.VISIBLE, holder.itemView.findViewById(R.id.offer_wall_card_task_name).getVisibility());
        }
    }

    @Test
    public void countdownShowsDaysFromOneDayAndTheClockBelow() {
        UseTimeOfferView view = new UseTimeOfferView(new ContextThemeWrapper(app(), R.style.AppTheme), null);
        // From one day up the text is in days: 3 days plus 5 s reads "3 days", and one day plus 5
        // s reads "1 day". Below a day it is a clock, so 90 minutes reads "01:30:00".
        assertEquals("3 days", view.formatRemainingTime(3 * DAY + 5000));
        assertEquals("1 day", view.formatRemainingTime(DAY + 5000));
        assertEquals("01:30:00", view.formatRemainingTime(90 * 60_000L));

        // The offer expires 3 days and a minute from now; the extra minute keeps it above three
        // days while the clock runs.
        view.bindData(advertiser(5, 1000, "init", true, 0), advertiser(5, 1000, "init", true, System.currentTimeMillis() + 3 * DAY + 60_000).getOfferList().get(0));
        assertEquals("Ends in 3 days", view.expireTimeText.getText().toString());
        // An offer that has already expired hides the text.
        view.bindData(advertiser(6, 1000, "init", true, 0), advertiser(6, 1000, "init", true, System.currentTimeMillis() - 1000).getOfferList().get(0));
        assertEquals(View.GONE, view.expireTimeText.getVisibility());
    }
}
