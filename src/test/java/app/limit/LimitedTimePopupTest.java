/*
 * Robolectric tests of the limited-time double reward. They cover when a user is eligible, the
 * popup on home, and the window that LimitTimeStore records. Offer stats are pushed straight into
 * the SdkManager's advert LiveData as a LimitConfig holding a finished count and a last asset
 * time, and the looper is idled so home's observers react. Eligibility needs at least one finished
 * offer, a last asset time not from today, and either an organic source or a finished first
 * withdraw.
 */
package app.limit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.offerwall.LimitConfig;
import app.offerwall.SdkManager;
import app.prefs.LuckyHealthPrefs;

/** The limited-time double reward: when it applies, its popup once a day, and its window. */
@RunWith(RobolectricTestRunner.class)
public class LimitedTimePopupTest {
    /**
     * One day in ms, 86,400,000, used to move a time back to yesterday.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * lastAssetTime is carried in the config's max play time field.
     */
    private static LimitConfig stats(int finished, long lastAssetTime) {
        LimitConfig config = new LimitConfig();
        config.setFinishedCount(finished);
        config.setMaxPlayTime(lastAssetTime);
        return config;
    }

    /**
     * The advert LiveData is cast to MutableLiveData so the test can set a value itself; the cast
     * is unchecked, which is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private static void offerStats(LimitConfig config) {
        ((MutableLiveData<LimitConfig>) SdkManager.getInstance().getAdvertLiveData()).setValue(config);
        HomeTesting.idle();
    }

    @Test
    public void popupShowsOnceOnADayItAppliesAndOpensTheOfferWall() {
        // Finished guides and an organic source make this user eligible, so the stats below are
        // enough to bring up the popup.
        Application app = HealthTesting.user(0);
        HealthTesting.guidesDone(app);
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "Organic");
        HomeActivity home = HomeTesting.openHome();
        // Two finished offers, the last one a day ago, meet the rules.
        offerStats(stats(2, System.currentTimeMillis() - DAY));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof LimitRewardDialog && popup.isShowing());
        assertEquals("+ 500", ((TextView) popup.findViewById(R.id.limit_reward_amount)).getText().toString());
        assertTrue(LimitRules.isInLimitWindow(app));

        // Tapping the amount panel closes the popup and switches home to the offer wall tab.
        popup.findViewById(R.id.limit_reward_amount_panel).performClick();
        HomeTesting.idle();
        assertFalse(popup.isShowing());
        assertTrue(HomeTesting.showing(home, R.id.menu_offer_wall));

        // The same stats after moving to another tab leave the first popup as the latest dialog,
        // so it was not shown again the same day.
        home.findViewById(R.id.menu_health).performClick();
        offerStats(stats(2, System.currentTimeMillis() - DAY));
        assertEquals(popup, ShadowDialog.getLatestDialog());
    }

    @Test
    public void eligibleOnlyInModeOneNotTodayAndOrganicOrAfterTheFirstWithdraw() {
        Application app = HealthTesting.user(0);
        long yesterday = System.currentTimeMillis() - DAY;
        // The source matches regardless of case: "organic" here, "Organic" in the test above.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "organic");
        // Null stats, zero finished offers, and a last asset time of today each fail the rules.
        // One finished offer from yesterday passes.
        assertFalse(LimitRules.isEligible(app, null));
        assertFalse(LimitRules.isEligible(app, stats(0, yesterday)));
        assertFalse(LimitRules.isEligible(app, stats(1, System.currentTimeMillis())));
        assertTrue(LimitRules.isEligible(app, stats(1, yesterday)));

        // A non-organic source fails until the first withdraw is finished.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "some_network");
        assertFalse(LimitRules.isEligible(app, stats(1, yesterday)));
        LuckyHealthPrefs.INSTANCE.setFinishNewbieWithdraw10(app, true);
        assertTrue(LimitRules.isEligible(app, stats(1, yesterday)));
    }

    @Test
    public void doubleWindowLastsTheDayItWasRecorded() {
        Application app = HealthTesting.user(0);
        assertFalse(LimitRules.isInLimitWindow(app));
        // A double time recorded yesterday is outside the window, while one recorded now is inside
        // it.
        LimitTimeStore.instance.setLimitTimeDouble(app, System.currentTimeMillis() - DAY);
        assertFalse(LimitRules.isInLimitWindow(app));
        LimitTimeStore.instance.setLimitTimeDouble(app, System.currentTimeMillis());
        assertTrue(LimitRules.isInLimitWindow(app));
    }
}
