/*
 * Draws a vertical pill-shaped bar: first a full-height rounded track, then a rounded rect of the
 * same width whose top is lowered by the unfilled share. setProcessColor and the overridden
 * setBackgroundColor only change the two paints and redraw. The progress is stored as given and
 * clamped to 0..1 only when drawn.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * One day's vertical bar: the track in the background colour, filled from the bottom by the
 * progress (0 to 1; more is full).
 */
public class RunDayProcessView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float process;

    public RunDayProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0xFFE6E6E6);
        bar.setColor(0xFF3FA9F5);
    }

    public void setProcess(float process) {
        this.process = process;
        invalidate();
    }

    public void setProcessColor(int color) {
        bar.setColor(color);
        invalidate();
    }

    /** Colours the bar's track, not the whole view. */
    @Override
    public void setBackgroundColor(int color) {
        track.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the width as the corner radius turns the ends into semicircles when the view
        // is taller than it is wide.
        float radius = getWidth() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, track);
        // The same rect is reused with only its top moved. For example, a height of 100 and
        // progress 0.3 give a top of 70, so the bar fills the bottom 30 px.
        rect.top = getHeight() * (1 - Math.max(0f, Math.min(process, 1f)));
        canvas.drawRoundRect(rect, radius, radius, bar);
    }
}
