/*
 * Robolectric tests of the shipped configuration and of the newbie withdraw window. The first test
 * reads the habit configs as a JSON array, parses each entry with Gson and checks that its reward
 * and max times are positive, then checks the fallback values for unknown keys. The second test
 * moves the window start back by 23 and then 25 hours, idling the main looper after each move so
 * the view model's LiveData settles before it is read.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.core.ConfigViewModel;

@RunWith(RobolectricTestRunner.class)
public class DefaultConfigTest {
    @Test
    public void shippedConfigIsReadByKey() throws Exception {
        ConfigStore store = ConfigStore.getInstance();
        JSONArray habits = new JSONArray(store.getHabitConfigs());
        assertTrue(habits.length() > 0);
        for (int i = 0; i < habits.length(); i++) {
            HabitConfig config = new Gson().fromJson(habits.get(i).toString(), HabitConfig.class);
            // The message carries the raw entry and its reward, so a failure names the offending
            // habit.
            assertTrue(habits.get(i) + " " + config.mReward, config.mReward > 0 && config.mMaxTimes > 0);
        }
        assertTrue(store.getInt("stepprgressdefault") > 0);
        assertFalse(store.getString("guide_cash_reward_tips").isEmpty());
        // An unknown key reads as an empty string or 0, not as null or an exception.
        assertEquals("", store.getString("no_such_key"));
        assertEquals(0, store.getInt("no_such_key"));
    }

    @Test
    public void newbieWindowRunsOneDayFromItsStart() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigViewModel model = ConfigViewModel.getInstance();
        model.init(context);
        assertTrue(model.isNewbieWithdrawEnabled(context));
        // Starting 23 hours ago leaves just under one hour, so the countdown text begins with
        // 00:59: while the seconds depend on timing.
        model.setNewbieWithdrawTime(context, System.currentTimeMillis() - 23 * 3600 * 1000L);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(model.isNewbieWithdrawEnabled(context));
        assertTrue(model.getNewbieActivityTime().getValue().startsWith("00:59:"));
        // Starting 25 hours ago is past the one-day window, so the feature is off and the
        // countdown text is cleared.
        model.setNewbieWithdrawTime(context, System.currentTimeMillis() - 25 * 3600 * 1000L);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertFalse(model.isNewbieWithdrawEnabled(context));
        assertEquals("", model.getNewbieActivityTime().getValue());
    }
}
