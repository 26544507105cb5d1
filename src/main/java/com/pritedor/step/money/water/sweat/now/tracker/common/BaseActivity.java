/*
 * Shared activity base that gives each screen a log tag and hooks for window setup and data
 * loading; nothing in this class calls the hooks, so a screen must call initWindow and initData
 * itself.
 */
package com.pritedor.step.money.water.sweat.now.tracker.common;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's activity base. Screens draw their own title bars; initWindow sets up the window and
 * the status bar (white with dark icons unless a screen overrides initStatusBar).
 */
public class BaseActivity extends AppCompatActivity {
    /** Log tag of the screen. */
    public final String TAG = getClass().getSimpleName();

    /**
     * Only delegates to initStatusBar, so overriding initStatusBar changes what initWindow does.
     */
    public void initWindow() {
        initStatusBar();
    }

    public void initStatusBar() {
        Window window = getWindow();
        window.setStatusBarColor(Color.WHITE);
        // The light-status-bar flag makes the icons dark so they stay visible on the white bar;
        // setting it replaces any other system UI flags already on the decor view.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Loads a screen's data; screens that have any override it. */
    public void initData() {
    }
}
