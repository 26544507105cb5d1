/*
 * Holds one eagerly created instance that forwards usage-access checks to PermissionChecker and
 * usage-access requests to PermissionHelper, keeping no state of its own.
 */
package com.app.meta.sdk.api.permission;

import android.content.Context;
import android.content.Intent;

import app.permission.PermissionChecker;
import app.permission.PermissionHelper;

/**
 * Usage access, which measuring the play time of advertiser apps needs.
 */
public class MetaPermissionManager {

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final MetaPermissionManager instance = new MetaPermissionManager();

    public static MetaPermissionManager getInstance() {
        return instance;
    }

    public boolean hasUsagePermission(Context context) {
        return PermissionChecker.hasUsagePermission(context);
    }

    public void requestUsagePermission(Context context) {
        // Passes no follow-up intent, so nothing is started after access is granted.
        requestUsagePermission(context, null);
    }

    /**
     * Opens the usage-access settings; once access is granted, afterGrant (if any) is started.
     */
    public void requestUsagePermission(Context context, Intent afterGrant) {
        PermissionHelper.instance.gotoSettingPage(context, 0, afterGrant);
    }
}
