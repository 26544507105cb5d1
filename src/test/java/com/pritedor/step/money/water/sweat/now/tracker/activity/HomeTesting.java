/*
 * Static helpers that the home tests share. storeUser begins with freshInstall and then writes a
 * minimal stored login. home and openHome build HomeActivity and drain the looper. tab and showing
 * look up a tab's fragment under the nav host and check that the tab really is the one on screen.
 * events counts analytics lines in the log, and lastStarted drains the started-activity queue.
 * Tests call freshInstall again in @After, because prefs and the home screen otherwise outlive a
 * test.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.core.AppContextHolder;
import app.prefs.HabitStatusPrefs;
import app.prefs.LuckyHealthPrefs;

/** What the home tests do as the user: a stored login, the home screen opened, its tabs looked at. */
public class HomeTesting {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A fresh install whose user logged in already. */
    public static void storeUser() {
        freshInstall();
        // A user JSON with only an id and a name, which is enough for the app to treat the user as
        // logged in.
        LuckyHealthPrefs.INSTANCE.setUserInfo(app(), "{\"mId\":\"u1001\",\"mName\":\"Guest 1001\"}");
    }

    public static ActivityController<HomeActivity> home(Intent intent) {
        // setup runs the whole create-to-resume lifecycle; idle then runs the work posted during
        // it.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static HomeActivity openHome() {
        return home(new Intent(app(), HomeActivity.class)).get();
    }

    /** The fragment of a tab, or null when the tab was never shown. */
    public static Fragment tab(HomeActivity home, int menuId) {
        Fragment host = home.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_home);
        // Tabs are child fragments of the nav host, tagged with their menu id as a string.
        return host.getChildFragmentManager().findFragmentByTag(String.valueOf(menuId));
    }

    /** The tab on screen: its destination, its marked tab and its fragment agree; every other tab is hidden. */
    public static boolean showing(HomeActivity home, int menuId) {
        Fragment fragment = tab(home, menuId);
        // Any other sibling fragment that is not hidden means the tab is not the only one on
        // screen.
        for (Fragment other : fragment.getParentFragmentManager().getFragments()) {
            if (other != fragment && !other.isHidden()) {
                return false;
            }
        }
        // The nav destination, the selected menu item and the fragment's own state must all agree.
        return home.navController.getCurrentDestination().getId() == menuId
                && home.findViewById(menuId).isSelected() && fragment.isAdded() && !fragment.isHidden();
    }

    /** The analytics events sent so far under this name, as the analytics stand-in logs them. */
    public static int events(String name, String withText) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            // The name must be followed by a space, so a longer event name that starts with the
            // same text does not match. An empty withText matches every line of that name.
            if (item.msg.startsWith(name + " ") && item.msg.contains(withText)) {
                count++;
            }
        }
        return count;
    }

    /** The last screen of this app started since the previous call, or null. */
    public static Intent lastStarted() {
        Intent intent;
        Intent last = null;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            // Intents without a component are skipped, so only this app's screens count.
            if (intent.getComponent() != null) {
                last = intent;
            }
        }
        // The queue is empty now, so another call returns null until something new is started.
        return last;
    }

    /**
     * A fresh install: the app's singletons outlive a test in this JVM, so the stored prefs and
     * an earlier test's home screen are cleared first.
     */
    public static void freshInstall() {
        // Nulling the cached prefs fields drops what the last test stored.
        LuckyHealthPrefs.INSTANCE.prefs = null;
        HabitStatusPrefs.INSTANCE.prefs = null;
        HomeActivity earlier = AppContextHolder.getHomeActivity();
        if (earlier != null) {
            // Finishing the earlier home screen keeps it from reacting during the next test.
            earlier.finish();
        }
    }
}
