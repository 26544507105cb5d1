/*
 * A custom ConstraintLayout that inflates the failed-verification layout into itself and sets the
 * same red drawable on its three circle images. Both constructors run initViews right after the
 * superclass setup, so the circles are bound and coloured as soon as the view exists, whether it
 * is built from XML or from code.
 */
package com.app.meta.sdk.ui.detail.active;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.R;

/**
 * Active verify fail state view
 */
public class ActiveFailView extends ConstraintLayout {

    public ImageView firstCircle;
    public ImageView secondCircle;
    public ImageView thirdCircle;

    public ActiveFailView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActiveFailView(@NonNull Context context,
        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to it, and the
     * findViewById lookups that follow depend on that step.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meta_sdk_customview_active_fail, this);
        firstCircle = findViewById(R.id.imageView_circle_1);
        firstCircle.setImageResource(R.drawable.meta_sdk_advertiser_detail_active_verify_term_red);
        secondCircle = findViewById(R.id.imageView_circle_2);
        secondCircle.setImageResource(R.drawable.meta_sdk_advertiser_detail_active_verify_term_red);
        thirdCircle = findViewById(R.id.imageView_circle_3);
        thirdCircle.setImageResource(R.drawable.meta_sdk_advertiser_detail_active_verify_term_red);
    }
}
