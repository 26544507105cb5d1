/*
 * Draws a cup as a stroked rounded rectangle, with a filled water rectangle rising from its bottom
 * edge. setProgress stores the fraction as given and invalidates. onDraw clamps it to 0..1 on each
 * frame, so negative values draw empty and values above 1 draw full.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A cup whose water level shows today's drink progress (0 to 1; more is drawn full).
 */
public class CustomCup extends View {

    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint water = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;

    public CustomCup(Context context, AttributeSet attrs) {
        super(context, attrs);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        outline.setColor(0xFF3FA9F5);
        water.setColor(0xFF8CCFFF);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outline.getStrokeWidth();
        // Insetting by the full stroke width keeps the outline, which straddles the rect's edge,
        // inside the view bounds.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        float level = Math.max(0f, Math.min(progress, 1f));
        // Water is drawn before the outline so the stroke covers its edges. For example, a 200 px
        // tall rect at level 0.25 fills the bottom 50 px.
        canvas.drawRect(rect.left, rect.bottom - rect.height() * level, rect.right, rect.bottom, water);
        canvas.drawRoundRect(rect, stroke * 2, stroke * 2, outline);
    }
}
