/*
 * Checks where the splash screen leads and when. launching() builds the splash from the app's
 * launcher intent with animation frames paused, so only the looper clock the test advances decides
 * when the delayed start runs. A fresh install reaches login at 3 s, and a stored user reaches
 * home at 2 s. A home screen that is already running closes the splash at once, and a splash that
 * is recreated partway through still starts its next screen only once.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns the built, resumed splash activity when the controller itself is not needed.
     */
    private SplashActivity launch() {
        return launching().get();
    }

    private ActivityController<SplashActivity> launching() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must point at the splash, so these tests start the app the way a
        // user would.
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        // Animation frames run only when asked, so the 8 s progress animation does not carry the
        // clock past the splash delay.
        ShadowChoreographer.setPaused(true);
        // The activity is taken only through create, start and resume, leaving the rest of its
        // lifecycle to the test.
        return Robolectric.buildActivity(SplashActivity.class, intent).create().start().resume();
    }

    @Test
    public void freshInstallLandsOnLoginScreenAfterThreeSeconds() {
        SplashActivity splash = launch();
        // At 2900 ms nothing has started yet; another 100 ms reaches the 3000 ms delay.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(splash.progressAnimator.isStarted());
        // The percentage label mirrors the bar's current value, e.g. a progress of 37 reads "37%".
        assertEquals(splash.progressBar.getProgress() + "%", splash.progressValue.getText().toString());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, next).setup().get();
        // The login screen opens with the privacy box already ticked and its text shown.
        assertTrue(login.findViewById(R.id.privacy_select).isSelected());
        assertEquals(View.VISIBLE, login.findViewById(R.id.privacy_value).getVisibility());
        assertTrue(login.findViewById(R.id.login_google).isShown());
    }

    @Test
    public void storedUserOpensHomeAfterTwoSeconds() {
        // A stored user JSON is enough to shorten the delay to 2 s and send the app to home.
        LuckyHealthPrefs.INSTANCE.setUserInfo(app, "{\"mId\":\"u1\",\"mName\":\"Guest\"}");
        launch();
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRunningHomeClosesTheSplashAndNothingMoreOpens() {
        HomeTesting.storeUser();
        HomeTesting.openHome();
        // This consumes home's own start, so the later null check sees only what the splash
        // starts.
        HomeTesting.lastStarted();
        SplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        // The splash finishes before its layout is inflated, so its progress bar is never found.
        assertNull(splash.findViewById(R.id.process_bar));
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNull(HomeTesting.lastStarted());
    }

    @Test
    public void aSplashRecreatedBeforeItsDelayOpensTheNextScreenOnce() {
        // The controller is kept so the same splash can be recreated partway through its delay.
        ActivityController<SplashActivity> controller = launching();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Configuration turned = new Configuration(app.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The rotation at the 1 s mark recreates the activity while the delayed start is still
        // pending.
        controller.configurationChange(turned);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(UserLoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second start would mean both the old and the new instance had fired their delay.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
