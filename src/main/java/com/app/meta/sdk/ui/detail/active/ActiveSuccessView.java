/*
 * A custom ConstraintLayout for the verification-success state that only inflates its fixed
 * layout; both constructors call initViews after the superclass setup.
 */
package com.app.meta.sdk.ui.detail.active;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.R;

/**
 * Active verify success state view
 */
public class ActiveSuccessView extends ConstraintLayout {

    public ActiveSuccessView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActiveSuccessView(@NonNull Context context,
        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    /**
     * The layout is attached with this view as its root, and no child is looked up or changed
     * afterwards.
     */
    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meta_sdk_customview_active_success, this);
    }
}
