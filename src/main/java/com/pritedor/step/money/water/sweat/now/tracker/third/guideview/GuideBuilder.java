/*
 * Shows a coach mark over an activity. The builder collects a target view, a message and a
 * finished callback, and show() adds a full-window Overlay on top of the activity's decor view.
 * The inner Overlay reads the builder's text when it is constructed and its target on every
 * layout, so the setters must be called before show(). On layout it maps the target's window
 * position into its own coordinates to cut a rounded hole, then places the message below the
 * target, or above it when there is no room. A click removes the overlay and fires the listener.
 */
package com.pritedor.step.money.water.sweat.now.tracker.third.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A first-run guide: a dim overlay over the whole window with a hole over the target view and a
 * message beside it. A tap anywhere closes it and calls the finished callback.
 */
public class GuideBuilder {

    /**
     * Called once the user has closed the guide.
     */
    public interface OnFinishedListener {
        /**
         * Fired on the tap that removes the overlay, after it has been removed.
         */
        void onFinished();
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private View target;
    private CharSequence text;
    private OnFinishedListener listener;

    public GuideBuilder setTargetView(View target) {
        this.target = target;
        return this;
    }

    public GuideBuilder setText(CharSequence text) {
        this.text = text;
        return this;
    }

    public GuideBuilder setOnFinishedListener(OnFinishedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Adds the overlay to the activity's window; does nothing when the activity is gone.
     */
    public void show(Activity activity) {
        // With no target there is nothing to cut out, and a finishing activity gets no new child.
        // In both cases no overlay appears and the finished callback is never called.
        if (activity == null || activity.isFinishing() || target == null) {
            return;
        }
        // The decor view is the window's top-level view, so a MATCH_PARENT child covers every view
        // of the activity's layout.
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final Overlay overlay = new Overlay(activity);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decor.removeView(overlay);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private class Overlay extends FrameLayout {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final RectF hole = new RectF();
        private final TextView message;

        Overlay(Context context) {
            super(context);
            // FrameLayout skips onDraw by default; without this the dim layer and the hole would
            // never be painted.
            setWillNotDraw(false);
            paint.setColor(0xB3000000);
            message = new TextView(context);
            message.setText(text);
            message.setTextColor(Color.WHITE);
            message.setTextSize(16);
            message.setGravity(Gravity.CENTER);
            addView(message, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            int[] at = new int[2];
            int[] me = new int[2];
            target.getLocationInWindow(at);
            getLocationInWindow(me);
            // Both positions are in window coordinates, so subtracting the overlay's own origin
            // gives the hole in overlay coordinates. For example, a 200x80 target at (40, 300)
            // under an overlay at (0, 0) gives a hole of (40, 300, 240, 380).
            hole.set(at[0] - me[0], at[1] - me[1], at[0] - me[0] + target.getWidth(),
                    at[1] - me[1] + target.getHeight());
            // super lays the message out first, so its height is known when the next lines move
            // it.
            super.onLayout(changed, left, top, right, bottom);
            int gap = (int) (16 * getResources().getDisplayMetrics().density);
            // The message goes below the hole if it fits above the overlay's bottom edge,
            // otherwise above the hole. For example, density 2 gives a gap of 32; with a hole
            // bottom of 380, a 50 px message and an 800 px overlay, 380 + 32 + 50 = 462 ≤ 800, so
            // y = 412.
            int y = hole.bottom + gap + message.getHeight() <= getHeight()
                    ? (int) hole.bottom + gap : (int) hole.top - gap - message.getHeight();
            // Clamping at 0 keeps the message's top inside the overlay when there is no room above
            // the hole.
            message.layout(0, Math.max(0, y), getWidth(), Math.max(0, y) + message.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // With even-odd fill, the full rectangle and the rounded hole overlap once, so the
            // hole is left unpainted and the target shows through.
            path.setFillType(Path.FillType.EVEN_ODD);
            path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            path.addRoundRect(hole, 16, 16, Path.Direction.CW);
            canvas.drawPath(path, paint);
        }
    }
}
