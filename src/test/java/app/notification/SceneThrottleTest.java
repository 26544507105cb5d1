/*
 * Robolectric tests of the per-scene throttle that decides whether an unlock notification may pay
 * its reward. Each scene is built from a one-item JSON config with a status, an interval in ms,
 * and a daily max, where -1 switches a limit off. Each test uses its own scene key, so stored
 * counts from different tests do not mix.
 */
package app.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.pritedor.step.money.water.sweat.now.tracker.notification.scene.SceneNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.HabitStatusPrefs;

@RunWith(RobolectricTestRunner.class)
public class SceneThrottleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SceneNotificationManager manager = SceneNotificationManager.getInstance();

    /**
     * The interval is written under the key internal, and findBySceneKey picks this one scene out
     * of the list.
     */
    private static SceneNotification.Notification scene(String key, int status, long interval, int max) {
        return new SceneNotification("[{\"scene_key\":\"" + key + "\",\"status\":" + status + ",\"internal\":"
                + interval + ",\"max\":" + max + "}]").findBySceneKey(key);
    }

    @Test
    public void statusZeroIsOff() {
        // Status 0 refuses even with no interval and no max.
        assertFalse(manager.tryConsumeReward(app, scene("t_off", 0, 0, -1)));
    }

    @Test
    public void aSceneWaitsForItsInterval() throws Exception {
        // With a 200 ms interval and no max, a second call within 200 ms is refused, and after 250
        // ms a call passes again.
        SceneNotification.Notification scene = scene("t_interval", 1, 200, -1);
        assertTrue(manager.tryConsumeReward(app, scene));
        assertFalse(manager.tryConsumeReward(app, scene));
        Thread.sleep(250);
        assertTrue(manager.tryConsumeReward(app, scene));
    }

    @Test
    public void aSceneStopsAtItsDailyMaximumUntilTheNextDay() {
        // With a max of 2 per day and no interval, the third call is refused.
        SceneNotification.Notification scene = scene("t_max", 1, -1, 2);
        assertTrue(manager.tryConsumeReward(app, scene));
        assertTrue(manager.tryConsumeReward(app, scene));
        assertFalse(manager.tryConsumeReward(app, scene));

        // Moving the stored update time back a day makes the count belong to yesterday, so the
        // next call passes.
        HabitLocalInfo yesterday = new Gson().fromJson(HabitStatusPrefs.INSTANCE.getUnlockScreenStatus(app, "t_max"), HabitLocalInfo.class);
        yesterday.mUpdateTime -= 24 * 3600 * 1000L;
        HabitStatusPrefs.INSTANCE.setUnlockScreenStatus(app, "t_max", new Gson().toJson(yesterday));
        assertTrue(manager.tryConsumeReward(app, scene));
    }
}
