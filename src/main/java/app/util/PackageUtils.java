/*
 * Asks PackageManager about installed packages and about this app's label.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Installed-package look-ups.
 */
public class PackageUtils {
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Any failure, including an unknown name, counts as not installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** This app's label. */
    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when no label is set, and String.valueOf turns
        // the result into a String.
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static long getFirstInstallTime(Context context, String packageName)
            throws PackageManager.NameNotFoundException {
        // Unlike isInstalled, this passes an unknown package to the caller as
        // NameNotFoundException.
        return context.getPackageManager().getPackageInfo(packageName, 0).firstInstallTime;
    }
}
