/*
 * Robolectric test of SdkManager loading offer wall advertisers. loadAdvertisers takes a number
 * and a load-more flag, and once the main looper is idled the results are in the init and ongoing
 * LiveData lists. Starting an advertiser moves it from the init list to the ongoing list on
 * reload, and a load-more with nothing left changes neither list.
 */
package app.offerwall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** SdkManager pages the not-started and the ongoing advertisers of the offer wall into its lists. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallLoadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SdkManager manager = SdkManager.getInstance();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long[] ids(List<MetaAdvertiser> advertisers) {
        // Ids go into a long array so that whole lists can be compared in order with
        // assertArrayEquals.
        long[] ids = new long[advertisers.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = advertisers.get(i).getId();
        }
        return ids;
    }

    @Test
    public void loadsNotStartedAndOngoingPagesAndLoadMoreAddsNoDuplicates() {
        // Loading with 1 fills the not-started list with three advertisers.
        manager.loadAdvertisers(app, 1, false);
        idle();
        List<MetaAdvertiser> notStarted = manager.getInitAdvertisers().getValue();
        assertEquals(3, notStarted.size());

        // After the first advertiser is started and loads run with 1 and with 3, 1002 and 1003
        // stay not started and 1001 is ongoing.
        MetaOfferWallManager.getInstance().startAdvertiser(app, notStarted.get(0));
        manager.loadAdvertisers(app, 1, false);
        manager.loadAdvertisers(app, 3, false);
        idle();
        assertArrayEquals(new long[]{1002, 1003}, ids(manager.getInitAdvertisers().getValue()));
        assertArrayEquals(new long[]{1001}, ids(manager.getOngoingAdvertisers().getValue()));

        // Every page is loaded already: the next page adds nothing.
        manager.loadAdvertisers(app, 1, true);
        idle();
        // Still two: nothing was appended and nothing was duplicated.
        assertEquals(2, manager.getInitAdvertisers().getValue().size());
    }
}
