/*
 * Draws an outline behind the text. onDraw first paints the text with a filled, stroked copy of
 * the view's paint in strokeColor, then lets TextView draw the normal text on top.
 */
package com.pritedor.step.money.water.sweat.now.tracker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pritedor.step.money.water.sweat.now.tracker.R.styleable;

/**
 * 支持描边效果的文本控件
 */

public class StrokeTextView extends TextView {

    /**
     * Without attributes the width stays 0, so the outline pass adds no thickness. With
     * attributes, the default is 2 px.
     */
    public int strokeColor = Color.WHITE;
    public float strokeWidth = 0.0F;
    public TextPaint strokePaint;

    public StrokeTextView(Context context,@Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public StrokeTextView(Context context, @Nullable AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs){
        if (attrs != null){
            // Indexes 0 and 1 are the first two attributes of the StrokeTextView styleable, read
            // as a colour and a dimension.
            final TypedArray a = getContext().obtainStyledAttributes(attrs, styleable.StrokeTextView);
            strokeColor = a.getColor(0, Color.WHITE);
            strokeWidth = a.getDimension(1, 2.0F);
        }

    }

    @Override
    public void onDraw(Canvas canvas) {

        // Created once and reused. Its settings are copied from getPaint on every draw, so size,
        // typeface and alpha follow later changes.
        if (strokePaint == null) {
            strokePaint = new TextPaint();
        }

        TextPaint textPaint = this.getPaint();
        strokePaint.setTextSize(textPaint.getTextSize());
        strokePaint.setFlags(textPaint.getFlags());
        strokePaint.setTypeface(textPaint.getTypeface());
        strokePaint.setAlpha(textPaint.getAlpha());
        // FILL_AND_STROKE grows each glyph by half the stroke width on every side, and that margin
        // is what stays visible around the normal text.
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setColor(strokeColor);

        String text = this.getText().toString();
        int width = this.getWidth();
        float textWidth = strokePaint.measureText(text);
        // Centres the outline across the full view width; for example, width 200 and text width
        // 120 give x 40. It is drawn on the first baseline as a single line.
        float hPadding = (width - textWidth) / 2.0F;
        int y = this.getBaseline();
        canvas.drawText(text, hPadding, y, strokePaint);
        // Called last so the regular text covers the middle of the thicker outline.
        super.onDraw(canvas);
    }

}
