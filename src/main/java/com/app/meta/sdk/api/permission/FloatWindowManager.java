/*
 * Shows a full-width view as an overlay pinned to the top of the screen, sliding it down into
 * place and later sliding it back up and detaching it. showFromTop adds the view to the
 * application's WindowManager with the parameters from createLayoutParams. It waits for the first
 * pre-draw so that the view's measured height is known, then animates translationY from minus that
 * height to zero. hideToTop runs the reverse slide and removes the view when the animation ends,
 * so it expects a view that an earlier showFromTop attached. The shared instance keeps no fields,
 * so calls need no ordering beyond that pairing.
 */
package com.app.meta.sdk.api.permission;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public class FloatWindowManager {

    public static final FloatWindowManager instance = new FloatWindowManager();

    public static FloatWindowManager getInstance() {
        return instance;
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // On Android O and later the overlay uses TYPE_APPLICATION_OVERLAY; older releases fall
        // back to the TYPE_SYSTEM_ERROR window type.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = getWindowFlags();
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = 0;
        params.y = 0;
        return params;
    }

    /**
     * Going through the application context keeps the returned manager independent of whichever
     * Activity context the caller passes.
     */
    public final WindowManager getWindowManager(Context context) {
        return (WindowManager) context
                .getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * NOT_FOCUSABLE leaves key input with the window underneath, and NOT_TOUCH_MODAL passes
     * touches outside the overlay's bounds to the windows below.
     */
    public final int getWindowFlags() {
        return WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
    }

    public void hideToTop(Context context, final View view, final int duration) {
        // For a view measured at 120 px the slide runs from 0 to -120, ending fully above the top
        // edge; an unmeasured view has height 0 and does not visibly move.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, -view.getMeasuredHeight());
        animator.setDuration(duration);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // The framework also calls onAnimationEnd after a cancel, so a cancelled hide
                    // still detaches the view; a failure such as the view not being attached is
                    // printed and swallowed.
                    getWindowManager(context).removeViewImmediate(view);
                } catch (Exception | Error e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public void showFromTop(Context context, View view) {
        // Both short overloads use a 300 ms animation.
        showFromTop(context, view, 300);
    }

    public void hideToTop(Context context, View view) {
        hideToTop(context, view, 300);
    }

    public void showFromTop(Context context, final View view, final int duration) {
        WindowManager wm = getWindowManager(context);
        wm.addView(view, createLayoutParams());

        // The measured height is only reliable after layout, so the slide-in starts at the first
        // pre-draw instead of right after addView.
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {

                ObjectAnimator tyAnimatorShow = ObjectAnimator.ofFloat(view, "translationY",
                        -view.getMeasuredHeight(), 0);
                tyAnimatorShow.setDuration(duration);
                tyAnimatorShow.start();

                // Unregistering inside the callback makes the slide run once; left registered,
                // every later redraw would restart it from the top.
                view.getViewTreeObserver().removeOnPreDrawListener(this);

                return true;

            }

        });

    }

}
