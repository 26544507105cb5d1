/*
 * Asks the system AccessibilityManager for the enabled services of every feedback type and maps
 * each service's id to its label as text.
 */
package app.device;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The accessibility services the user has turned on.
 */
public class AccessAbility {
    /** Service id to its label; empty (never null) when none is on. */
    public static Map<String, String> getAccessAbilities(Context context) {
        Map<String, String> result = new HashMap<>();
        AccessibilityManager manager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // With no manager the result is an empty map, not null.
        if (manager == null) {
            return result;
        }
        for (AccessibilityServiceInfo info :
                manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_ALL_MASK)) {
            // Ids are map keys, so a service listed twice is kept once, with its last label.
            result.put(info.getId(), String.valueOf(info.getResolveInfo().loadLabel(context.getPackageManager())));
        }
        return result;
    }
}
