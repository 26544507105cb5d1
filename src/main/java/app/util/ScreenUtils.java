/*
 * Reads the screen width from display metrics and the system-bar heights from the platform's own
 * dimension resources.
 */
package app.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen and system-bar sizes in pixels.
 */
public class ScreenUtils {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // Looked up by name in the "android" package; id 0 means there is no such resource.
        int id = res.getIdentifier(name, "dimen", "android");
        // A missing resource gives a height of 0 instead of throwing.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
