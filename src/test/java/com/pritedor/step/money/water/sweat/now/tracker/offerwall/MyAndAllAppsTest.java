/*
 * Covers the list of started advertisers and the list of all advertisers. For the started list,
 * the test starts advertisers, plays one app past its goal, and opens OfferWallOngoingActivity. It
 * then checks row order, button labels and where each tap leads, read through next. For the
 * all-apps list, it marks one advertiser finished and one started, then checks the order and that
 * loading more adds no repeats. settle advances the main looper three seconds so that delayed
 * loads have finished.
 */
package com.pritedor.step.money.water.sweat.now.tracker.offerwall;

import static com.pritedor.step.money.water.sweat.now.tracker.offerwall.OfferWallTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallFinishActivity;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallOngoingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/**
 * "My apps": the started advertisers, a reward waiting first, each row's button per its offer; and
 * all apps: the ones not started first, the finished ones last, with refresh and load more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class MyAndAllAppsTest {

    /**
     * Takes the class name of the next started activity. It throws if nothing was started, which
     * fails the test.
     */
    private static String next() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void listsStartedAppsRewardFirstWithTheirButtonsAndLinks() {
        // Block Puzzle Land is started but not played, and Word Garden's app gets sixteen minutes
        // of play. The list is then expected to show Word Garden first, with Claim.
        MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser(1001));
        installAndPlay("com.meta.demo.wordgarden", 16 * 60_000L);
        advertiser(1002);
        // Clears the starts from setup so that next and getNextStartedActivity see only this
        // test's taps.
        shadowOf(app()).clearNextStartedActivities();

        ActivityController<OfferWallOngoingActivity> controller = Robolectric.buildActivity(OfferWallOngoingActivity.class).setup();
        controller.pause().resume();
        idle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // Three items: the two apps plus a last row that leads to all apps, as the single row of
        // the empty case below shows.
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> first = texts(list.getChildAt(0));
        List<String> second = texts(list.getChildAt(1));
        assertEquals("Word Garden", first.get(0));
        assertEquals("Claim", ((TextView) list.getChildAt(0).findViewById(R.id.offer_wall_go)).getText().toString());
        assertEquals("Block Puzzle Land", second.get(0));
        assertEquals("Continue", ((TextView) list.getChildAt(1).findViewById(R.id.offer_wall_go)).getText().toString());

        // Claim opens the details screen of the advertiser with the reward, id 1002.
        list.getChildAt(0).findViewById(R.id.offer_wall_go).performClick();
        Intent details = shadowOf(app()).getNextStartedActivity();
        assertEquals(OfferWallDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1002, ((MetaAdvertiser) details.getSerializableExtra("advertiser")).getId());

        // The history button and the last row lead to the history screen and the all-apps screen.
        controller.get().findViewById(R.id.offer_wall_history).performClick();
        assertEquals(OfferWallHistoryActivity.class.getName(), next());
        list.getChildAt(2).performClick();
        assertEquals(OfferWallFinishActivity.class.getName(), next());
    }

    @Test
    public void withNoStartedAppTheListStillLeadsToAllApps() {
        RecyclerView list = Robolectric.buildActivity(OfferWallOngoingActivity.class).setup().get().findViewById(R.id.recyclerView);
        idle();
        // With nothing started there is still one row, the link to all apps.
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(OfferWallFinishActivity.class.getName(), next());
    }

    /**
     * Unlike idle, idleFor moves the looper clock forward, so tasks posted with a delay of up to
     * three seconds also run.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * The first visible text of a row is its app name.
     */
    private static String nameAt(RecyclerView list, int position) {
        return texts(list.getChildAt(position)).get(0);
    }

    @Test
    public void listsEveryAdvertiserByStatusAndLoadsMoreWithoutRepeats() {
        // Block Puzzle Land is reported finished and Tiny Farm Tycoon started; Word Garden is left
        // untouched.
        MetaOfferWallManager.getInstance().reportAdvertiserFinish(app(), advertiser(1001));
        MetaOfferWallManager.getInstance().startAdvertiser(app(), advertiser(1003));
        OfferWallFinishActivity activity = Robolectric.buildActivity(OfferWallFinishActivity.class).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Expected order: not started first, started next, finished last.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Word Garden", nameAt(list, 0));
        assertEquals("Tiny Farm Tycoon", nameAt(list, 1));
        assertEquals("Block Puzzle Land", nameAt(list, 2));

        activity.refreshLayout.autoLoadMore();
        settle();
        // The count stays at 3 after load more, so a page that returns the same advertisers adds
        // no duplicates.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
