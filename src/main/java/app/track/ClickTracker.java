/*
 * Turns views, dialog buttons and WebView page loads into a short event name plus one key/value
 * argument. It sends these through StatsReporter, which adds the shared user properties. The alias
 * methods all lead to trackClick.
 */
package app.track;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import app.stats.StatsReporter;

/**
 * Auto-track hooks for clicks and web pages: each one hands a "view_click" or "web_page" event to
 * StatsReporter.
 */
public class ClickTracker {
    public static void trackClick(View view) {
        if (view == null) {
            return;
        }
        // A view without an id is named by its class, such as "Button"; otherwise it is named by
        // its resource entry name, such as "btn_ok".
        String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : idName(view);
        report(view.getContext(), "view_click", "view", name);
    }

    public static void track(View view) {
        trackClick(view);
    }

    public static void trackViewClick(View view) {
        trackClick(view);
    }

    public static void clickViewAop(View view) {
        trackClick(view);
    }

    public static void trackDialogClick(DialogInterface dialog, int which) {
        // Only Dialog instances carry a Context for the report; other DialogInterface types are
        // skipped.
        if (dialog instanceof Dialog) {
            // which is a button constant such as BUTTON_POSITIVE (-1) or a list item index, sent
            // as text.
            report(((Dialog) dialog).getContext(), "view_click", "dialog_button", String.valueOf(which));
        }
    }

    public static void trackPageStarted(WebViewClient client, WebView view, String url, Bitmap favicon) {
        report(view.getContext(), "web_page", "started", url);
    }

    public static void trackPageFinished(WebViewClient client, WebView view, String url) {
        report(view.getContext(), "web_page", "finished", url);
    }

    private static String idName(View view) {
        try {
            // Ids made at run time have no resource entry and throw, so the numeric id is sent
            // instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private static void report(Context context, String event, String key, String value) {
        Map<String, Object> args = new HashMap<>();
        args.put(key, value);
        StatsReporter.reportEvent(context, event, args);
    }
}
