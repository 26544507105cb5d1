/*
 * Robolectric tests of the notification posted when the user unlocks the screen. Setup stores a
 * logged-in user and makes sure this test's application has a USER_PRESENT receiver. unlock()
 * clears all notifications, sends that broadcast, and polls until one appears. The tests read the
 * title from the custom content view and the scene extra from the tap intent.
 */
package app.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class SceneNotificationTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void loggedInUser() {
        HomeTesting.storeUser();
        shadowOf(Looper.getMainLooper()).idle();
        // With no receiver on this application, initialized is cleared first so that init does not
        // treat the manager as already set up.
        if (!shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT))) {
            // The manager is a process singleton, started by an earlier test's application in this JVM.
            SceneNotificationManager.getInstance().initialized = false;
            SceneNotificationManager.getInstance().init(app);
        }
    }

    /** The user unlocks the screen; returns the notification the app posts for it. */
    private Notification unlock() throws InterruptedException {
        // Clearing first means the first notification found is the one for this unlock.
        manager.cancelAll();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Polls for up to 200 rounds of 10 ms, about 2 s, idling the looper each round, since the
        // post may not come straight from the main looper. It returns null if nothing arrives.
        for (int i = 0; i < 200 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private String text(Notification notification) {
        // The title is read by applying the RemoteViews content view to get a real view.
        View view = notification.contentView.apply(app, null);
        return ((TextView) view.findViewById(R.id.remote_view_title)).getText().toString();
    }

    @Test
    public void unlockPostsTheCoinRewardWhenHomeWasNotOpenedToday() throws Exception {
        // A home-opened time of 0 means home was not opened today, which selects the coin reward
        // scene and its default title.
        LuckyHealthPrefs.INSTANCE.setHomePageInvokeToday(app, 0L);
        Notification notification = unlock();
        assertEquals(app.getString(R.string.remote_view_scene_default_reward), text(notification));
        // getSavedIntent returns the intent wrapped in the PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("coin_reward", tap.getStringExtra("notify_scene"));
    }

    @Test
    public void tapOnAnOfferSceneOpensHomeRoutedToTheOffers() throws Exception {
        // Home already opened today plus a non-organic source lead to the no_install scene.
        LuckyHealthPrefs.INSTANCE.setHomePageInvokeToday(app, System.currentTimeMillis());
        LuckyHealthPrefs.INSTANCE.setAfMediaSource(app, "Facebook");
        Notification notification = unlock();
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("no_install", tap.getStringExtra("notify_scene"));

        // Opening home with the tapped intent routes it on to the withdraw offer wall screen.
        HomeTesting.home(tap);
        assertEquals(WithdrawOfferwallActivity.class.getName(), HomeTesting.lastStarted().getComponent().getClassName());
    }
}
