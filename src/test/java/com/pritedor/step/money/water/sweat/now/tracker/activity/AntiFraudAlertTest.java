/*
 * Tests the fraud alert on the launch path. Before each test, the shipped aegis_config value is
 * saved, the install is reset and the media source is set to Organic. After each test, the value
 * is put back and the install is reset again. With a config that turns the alert on for Organic,
 * SplashActivity starts AegisAlertActivity, which starts nothing further and whose exit button
 * finishes it. With the shipped config, the splash goes on to UserLoginActivity.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import app.config.ConfigStore;
import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class AntiFraudAlertTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    /** The app's config as the remote config would change it (ConfigStore keeps it in memory). */
    private static JSONObject config() throws Exception {
        ConfigStore.getInstance().getString("aegis_config");
        // The store keeps its config in a private field, which is read by reflection so the tests
        // can edit it in place.
        Field field = ConfigStore.class.getDeclaredField("config");
        field.setAccessible(true);
        return (JSONObject) field.get(ConfigStore.getInstance());
    }

    @Before
    public void freshInstall() throws Exception {
        // Saved before anything changes it, so shippedConfig can put it back; opt returns null if
        // the key is absent.
        shipped = config().opt("aegis_config");
        HomeTesting.freshInstall();
        // Set to Organic so that the Organic entry of the test config is the one that applies.
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app(), "Organic");
    }

    private Object shipped;

    @After
    public void shippedConfig() throws Exception {
        // Restores the in-memory config; org.json's put with a null value removes the key, which
        // matches an absent shipped value.
        config().put("aegis_config", shipped);
    }

    private static SplashActivity launch() {
        // Uses the real launcher intent so the splash gets what a normal start gives it.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void alertOnForTheSourceHoldsTheUserOnTheAlertScreen() throws Exception {
        // The alert is off by default and on for Organic, the media source set in freshInstall.
        config().put("aegis_config", new JSONObject().put("default", false).put("Organic", true));
        launch();
        // Only 100 ms of looper time: the alert is expected to start within it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent alert = HomeTesting.lastStarted();
        assertEquals(AegisAlertActivity.class.getName(), alert.getComponent().getClassName());

        AegisAlertActivity screen = Robolectric.buildActivity(AegisAlertActivity.class, alert).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Three seconds pass on the alert screen with nothing started, so the user is held there.
        assertNull(HomeTesting.lastStarted());

        screen.findViewById(R.id.aegis_alert_exit).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shippedConfigShowsNoAlert() {
        launch();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // After three seconds, the shipped config lets the splash go on to the login screen.
        assertEquals(UserLoginActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
    }
}
