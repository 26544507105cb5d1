/*
 * Builds short toasts from text or a string resource and hands them to ToastHelper instead of
 * showing them directly.
 */
package app.util;

import android.content.Context;
import android.widget.Toast;

import ui.widget.ToastHelper;

/**
 * Short toasts through the throttled ToastHelper.
 */
public class ToastUtils {
    public static void show(Context context, int resId) {
        // The resource is resolved through the given context.
        show(context, context.getString(resId));
    }

    public static void show(Context context, CharSequence text) {
        ToastHelper.getInstance().showToast(Toast.makeText(context, text, Toast.LENGTH_SHORT));
    }
}
