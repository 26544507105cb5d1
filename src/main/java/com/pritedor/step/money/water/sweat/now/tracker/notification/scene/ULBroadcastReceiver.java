/*
 * Registers a receiver on the application context for the unlock action and forwards each matching
 * broadcast to SceneNotificationManager with a fixed notification id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.notification.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.notification.SceneNotificationManager;

/**
 * Hears the screen being unlocked (registered at run time, as unlock broadcasts cannot be declared
 * in the manifest) and lets SceneNotificationManager post the notification that applies.
 */
public class ULBroadcastReceiver extends BroadcastReceiver {
    /** SceneNotificationManager's main scene notification. */
    private static final int NOTIFY_MAIN_ID = 800001;

    /**
     * Uses the application context, so the registration outlives the caller; each call registers a
     * new receiver, so two calls deliver every unlock twice.
     */
    public static void register(Context context) {
        context.getApplicationContext().registerReceiver(new ULBroadcastReceiver(),
                new IntentFilter(Intent.ACTION_USER_PRESENT));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignores any other action that reaches this receiver.
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            SceneNotificationManager.getInstance().triggerScene(context, NOTIFY_MAIN_ID);
        }
    }
}
