/*
 * Follows the launch chain under Robolectric, up to ten steps. Each started intent that names a
 * component is built and set up as an activity, the main looper is run for ten seconds, and the
 * application's next started intent decides the next step. The last activity built is the one
 * whose visible texts are printed.
 */
package com.pritedor.step.money.water.sweat.now.tracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The start: opens the app as the launcher does (the manifest's MAIN/LAUNCHER activity), lets the
 * main looper run, follows each activity that gets started, and prints the screen it ends on.
 * Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent from the manifest; it is null if the package has none, which ends
        // the loop at once.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Ten steps cap a chain of screens that keep starting one another.
        for (int step = 0; intent != null && step < 10; step++) {
            // An intent without a component can't be built into an activity, so it is printed and
            // skipped, but it still uses up a step.
            if (intent.getComponent() == null) {
                System.out.println("other intent: " + intent);
                intent = shadowOf(app).getNextStartedActivity();
                continue;
            }
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("started: " + cls.getName());
            screen = Robolectric.buildActivity(cls, intent).setup().get();
            // Ten seconds of looper time lets delayed starts, such as one posted by a splash
            // screen, happen before the next intent is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            intent = shadowOf(app).getNextStartedActivity();
        }
                System.out.println("screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any of its ancestors is not visible, so a whole hidden
        // subtree is skipped.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses are printed too; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
