/*
 * Draws a circular progress ring centred in the view: a full track circle, then a coloured arc
 * that starts at the top and runs clockwise. Both paints share the stroke width, stroke style and
 * round caps set in the constructor. setProcessColor and setBackgroundColor only recolour those
 * paints. The progress is clamped to 0..1 when drawn.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Step ring: the track in the background colour and an arc for the progress (0 to 1; more is a
 * full ring).
 */
public class RunStepProcessView extends View {

    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float process;

    public RunStepProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 8 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, arc}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(width);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        track.setColor(0xFFE6E6E6);
        arc.setColor(0xFF3FA9F5);
    }

    public void setProcess(float process) {
        this.process = process;
        invalidate();
    }

    public void setProcessColor(int color) {
        arc.setColor(color);
        invalidate();
    }

    /** Colours the ring's track, not the whole view. */
    @Override
    public void setBackgroundColor(int color) {
        track.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke, which is centred on the oval's edge,
        // inside the square.
        float half = track.getStrokeWidth() / 2;
        // The smaller side sets the square so the ring stays circular, and the offset then centres
        // it. For example, a 300x200 view gives a 200 px square moved 50 px right.
        float size = Math.min(getWidth(), getHeight());
        rect.set(half, half, size - half, size - half);
        rect.offset((getWidth() - size) / 2, (getHeight() - size) / 2);
        canvas.drawArc(rect, 0, 360, false, track);
        // -90 degrees is the top of the circle. For example, progress 0.5 sweeps 180 degrees,
        // ending at the bottom.
        canvas.drawArc(rect, -90, 360 * Math.max(0f, Math.min(process, 1f)), false, arc);
    }
}
