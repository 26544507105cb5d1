/*
 * Draws itself in onDraw from its colour and max/progress fields; every setter stores its value
 * and invalidates, so the next frame shows it.
 */
package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A bar with fully rounded ends: a gradient track and, over it, a gradient part for progress / max.
 */
public class CircleRadiusProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * With max at zero or below, no progress part is drawn.
     */
    private int max = 100;
    private int progress;
    private int backgroundStart = 0xFFE0E0E0;
    private int backgroundEnd = 0xFFE0E0E0;
    private int progressStart = 0xFFFFA000;
    private int progressEnd = 0xFFFF6F00;

    public CircleRadiusProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBackgroundGradient(int startColor, int endColor) {
        backgroundStart = startColor;
        backgroundEnd = endColor;
        invalidate();
    }

    /**
     * Alias of setBackgroundGradient.
     */
    public void setBackgroundColors(int startColor, int endColor) {
        setBackgroundGradient(startColor, endColor);
    }

    public void setProgressGradient(int startColor, int endColor) {
        progressStart = startColor;
        progressEnd = endColor;
        invalidate();
    }

    /**
     * Alias of setProgressGradient.
     */
    public void setProgressColors(int startColor, int endColor) {
        setProgressGradient(startColor, endColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        // A corner radius of half the height makes both ends full semicircles.
        float radius = height / 2f;
        rect.set(0, 0, width, height);
        // A new shader spanning the full width is made on each draw, so size changes need no extra
        // handling.
        paint.setShader(new LinearGradient(0, 0, width, 0, backgroundStart, backgroundEnd, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The fraction is clamped to 0..1: progress 30 of 100 gives 0.3, 150 gives 1, and -5 gives
        // 0.
        float part = max > 0 ? Math.max(0f, Math.min(1f, progress / (float) max)) : 0f;
        if (part > 0) {
            // At least as wide as it is high, so a tiny fraction still draws one whole circle:
            // width 200, height 20, part 0.05 gives 10, raised to 20.
            rect.set(0, 0, Math.max(height, width * part), height);
            // The gradient spans only the filled part, so the full start-to-end colours show at
            // any fill.
            paint.setShader(new LinearGradient(0, 0, rect.right, 0, progressStart, progressEnd, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
    }
}
