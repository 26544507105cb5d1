/*
 * Lazily created singleton that throttles toasts, posting each accepted toast to the UI thread
 * through ThreadUtils.
 */
package ui.widget;

import android.widget.Toast;

import app.util.ThreadUtils;

public class ToastHelper {
    public static ToastHelper instance;

    public static ToastHelper getInstance() {
        if(instance == null) {
            synchronized(ToastHelper.class) {
                if(instance == null) {
                    instance = new ToastHelper();
                }
            }
        }
        return instance;
    }

    public boolean toastShowing;

    // Ignores further toasts until 2 s after the last accepted one
    public void showToast(Toast toast) {
        if(toastShowing) {
            return;
        }
        toastShowing = true;
        // The flag clears 2 s after acceptance regardless of the toast's length: with calls at 0
        // s, 1.5 s and 2.1 s, the first and third are shown and the second is dropped.
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                toastShowing = false;
            }
        }, 2000L);
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toast.show();
            }
        });
    }
}
