/*
 * Answers three permission questions: whether the app may draw overlays, whether it has
 * usage-stats access, and whether the system has a screen for granting usage access. Each is an
 * independent static check with no shared state, and PermissionHelper polls the first two while
 * the user is in system settings.
 */
package app.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

import app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {

    // 6.0以后的悬浮窗权限检测
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context c) {
        return Settings.canDrawOverlays(c);
    }

    /**
     * 使用记录权限检查
     */
    public static boolean hasUsagePermission(Context context) {
        boolean granted = false;
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOpsManager.checkOpNoThrow("android:get_usage_stats",
                android.os.Process.myUid(), context.getPackageName());
        // MODE_DEFAULT leaves the decision to the ordinary permission grant, so the manifest
        // permission is checked instead. Any other mode decides on its own, and only MODE_ALLOWED
        // counts as granted, so MODE_IGNORED or MODE_ERRORED give false.
        if (mode == AppOpsManager.MODE_DEFAULT) {
            granted = (context.checkCallingOrSelfPermission(android.Manifest.permission
                    .PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED);
        } else {
            granted = (mode == AppOpsManager.MODE_ALLOWED);
        }

        Logger.debug("RCoinTask", "isGrantedUsagePremission, granted : "+granted);
        return granted;
    }

    /**
     * 使用记录设置是否可用
     */
    public static boolean isUsageSettingsAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<ResolveInfo> list = new ArrayList<>();
        // A failed query is printed and leaves the list empty, so the method reports false instead
        // of throwing.
        try {
            list.addAll(packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list.size() > 0;
    }
}
