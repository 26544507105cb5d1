/*
 * Sends the user to a system permission screen and watches for the grant in the background.
 * gotoSettingPage opens the usage-access screen for type 0 or the overlay screen for type 1,
 * stores a return intent and starts polling. Every 500 ms the timer runs checkPermission, which
 * fires the stored intent and cancels the timer once the matching PermissionChecker test passes.
 * The shared instance holds the timer and the intent between these calls, so a later
 * gotoSettingPage replaces an earlier intent.
 */
package app.permission;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import app.util.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionHelper {

    public Timer timer;
    public Intent settingsIntent;

    public static final PermissionHelper instance = new PermissionHelper();

    /**
     * Cancelling drops every task on the timer, and clearing the field lets startPolling build a
     * fresh Timer, since a cancelled java.util.Timer rejects new tasks.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void launchSettingsIntent(Context context) {
        try {
            // Null after gotoSettingPageWithoutIntent; the grant is still detected, but nothing is
            // launched.
            if (settingsIntent == null) {
                return;
            }
            // This runs from the polling thread, so NEW_TASK lets the launch work from a
            // non-activity context, and CLEAR_TOP removes activities above an existing instance of
            // the target.
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pi;
            // From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
            // The time-based request code keeps each PendingIntent distinct, and if send fails the
            // intent is started directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), settingsIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pi = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), settingsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            try {
                pi.send();
            } catch (Exception e) {
                try {
                    context.startActivity(settingsIntent);
                } catch (Exception e2) {
                    Log.e("PermissionHelper", "error : " + e2);
                }
            }
        } catch (Error | Exception e) {
            e.printStackTrace();
        }
    }

    public final void checkPermission(final Context context, final int type) {
        // Runs on the Timer thread. Type 0 tests usage access and 1 tests overlay permission; any
        // other value only logs and leaves the timer running.
        if (type == 0) {
            if (PermissionChecker.hasUsagePermission(context)) {
                Log.d("PermissionHelper", "Get Usage permission");
                launchSettingsIntent(context);
                cancelTimer();
            }
        } else if (type == 1) {
            if (PermissionChecker.hasOverlayPermission(context)) {
                Log.d("PermissionHelper", "Get Alert Window Permission");
                launchSettingsIntent(context);
                cancelTimer();
            }
        } else {
            Logger.debug("PermissionHelper", "checkPermission fail, type is error!");
        }
    }

    /**
     * 页面跳转，启动后台查询线程
     */
    public boolean gotoSettingPage(Context context, int type, Intent intent) {
        this.settingsIntent = intent;
        if (type == 0) {
            try {
                // The package URI asks for this app's own entry. If that start throws, the plain
                // action is tried, and only when both fail does the method return false without
                // polling.
                Intent intentUsage = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intentUsage);
            } catch (Exception | Error e) {
                try {
                    Intent intentUsage = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                    context.startActivity(intentUsage);
                } catch (Exception | Error ee) {
                    return false;
                }
            }
            startPolling(context, type);
        } else if (type == 1) {
            try {
                Intent intentOverlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intentOverlay);
            } catch (Exception | Error e) {
                try {
                    Intent intentOverlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    context.startActivity(intentOverlay);
                } catch (Exception | Error e2) {
                    return false;
                }
            }
            startPolling(context, type);
        } else {
            Logger.debug("PermissionHelper", "gotoSettingPage fail, type is error!");
            return false;
        }
        return true;
    }

    public boolean gotoSettingPageWithoutIntent(Context context, int type) {
        return gotoSettingPage(context, type, null);
    }

    public final void startPolling(final Context context, final int type) {
        if (timer == null) {
            // Each call adds another 500 ms task to the same timer, and cancelTimer stops them all
            // together.
            timer = new Timer();
        }
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                checkPermission(context, type);
            }
        };
        timer.schedule(tt, 500, 500);
    }
}
