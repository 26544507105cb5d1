/*
 * Checks the finished-advertisers screen. With nothing finished, it shows the empty view over an
 * empty list. After advertiser 1003 is reported finished, a tap on the empty view reloads the list
 * to one row titled with that app's name. Tapping that row is expected to start
 * AdvertiserDetailActivity, which is read from the application's started-activity queue.
 */
package com.app.meta.sdk.ui;

import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.finishedapps.FinishedAppsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The finished advertisers: refresh, an empty view that reloads on tap, rows that open the advertiser. */
@RunWith(RobolectricTestRunner.class)
public class FinishedAppsTest {

    @Test
    public void emptyViewReloadsAndShowsTheFinishedAdvertisers() {
        FinishedAppsActivity activity = Robolectric.buildActivity(FinishedAppsActivity.class).setup().get();
        // The pull-to-refresh layout starts its first refresh after a short delay.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        View empty = activity.findViewById(R.id.empty_content_view);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());

        // The finish is reported before the tap, so the reload that the empty view triggers finds
        // it.
        MetaOfferWallManager.getInstance().reportAdvertiserFinish(app(), advertiser(1003));
        empty.performClick();
        // Lets two seconds of looper time pass again, long enough for a delayed refresh like the
        // first one, before the list is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Tiny Farm Tycoon", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());

        row.performClick();
        assertEquals(AdvertiserDetailActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
