/*
 * Custom view that draws a full-width rounded track and, over it, a fill whose width is the
 * fraction done/max, clamped to the whole bar.
 */
package com.pritedor.step.money.water.sweat.now.tracker.daily.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A habit row's daily progress: one rounded bar, filled by done out of max.
 */
public class HabitProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int done;
    private int max;

    public HabitProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the progress; a max of 0 or less draws an empty bar.
     */
    public void setProgress(int done, int max) {
        this.done = done;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the height as the corner radius makes both ends fully round.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        // The rect is reused on every draw, so onDraw allocates no new rect; the colours are
        // parsed each time.
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Zero or negative progress skips the fill and leaves only the track.
        if (max > 0 && done > 0) {
            // The fraction is clamped to 1: done 3 of max 4 fills 75% of the width, and done 6 of
            // max 4 fills all of it.
            rect.right = getWidth() * Math.min(1f, done * 1f / max);
            paint.setColor(Color.parseColor("#2E9E5B"));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
