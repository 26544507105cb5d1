/*
 * Hooks a pre-draw listener onto the view's tree and tests visibility on every frame until the
 * first visible draw.
 */
package com.app.meta.sdk.core.view.impression;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Tells its listener once, when the observed view is first drawn with a part of it on screen.
 */
public class ImpressionTracker {

    public void observe(final ViewGroup view, final ImpressionListener listener) {
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // isShown needs the view and all its ancestors visible; getGlobalVisibleRect is
                // false when no part of the view lies on screen.
                if (view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                    // Removed before notifying, so onImpression fires only once; returning true
                    // always lets the frame draw.
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    listener.onImpression();
                }
                return true;
            }
        });
    }
}
