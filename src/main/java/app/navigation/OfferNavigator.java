/*
 * Every request to open an advertiser goes through one check. If usage access is missing and an
 * unfinished activity can be found (the given context, else the current one), the permission
 * dialog is shown instead. Otherwise the SDK starts the advertiser directly, including when no
 * activity is available. A static flag lets the home screen skip its next refresh.
 */
package app.navigation;

import android.app.Activity;
import android.content.Context;

import app.core.AppContextHolder;
import offerwall.dialog.OfferWallPermissionDialog;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOfferWallManager;
import com.app.meta.sdk.api.permission.MetaPermissionManager;

/**
 * Opens an advertiser's app (or its store page) through the SDK. Without usage access, which the
 * SDK needs to measure play time, OfferWallPermissionDialog asks for it first.
 */
public class OfferNavigator {
    /**
     * isSkipResume reads this field, and both setSkipResume and setPermissionRequested write it.
     */
    private static boolean skipResume;

    public static void open(Context context, MetaAdvertiser advertiser) {
        if (advertiser == null) {
            return;
        }
        if (!MetaPermissionManager.getInstance().hasUsagePermission(context)) {
            Activity activity = context instanceof Activity ? (Activity) context : AppContextHolder.getCurrentActivity();
            // With no usable activity the dialog can't be shown, so control falls through and the
            // advertiser is launched without the permission.
            if (activity != null && !activity.isFinishing()) {
                new OfferWallPermissionDialog(activity, advertiser).show();
                return;
            }
        }
        MetaOfferWallManager.getInstance().startAdvertiser(context, advertiser);
    }

    /**
     * openOffer and openAdvertiser do exactly what open does.
     */
    public static void openOffer(Context context, MetaAdvertiser advertiser) {
        open(context, advertiser);
    }

    public static void openAdvertiser(Context context, MetaAdvertiser advertiser) {
        open(context, advertiser);
    }

    public static boolean isSkipResume() {
        return skipResume;
    }

    public static void setSkipResume(boolean skip) {
        skipResume = skip;
    }

    /**
     * Set when the user leaves for the usage-access settings; the home screen's next resume then
     * skips its refresh.
     */
    public static void setPermissionRequested(boolean requested) {
        skipResume = requested;
    }
}
