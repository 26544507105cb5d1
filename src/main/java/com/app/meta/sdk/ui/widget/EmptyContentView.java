/*
 * Inflates its layout into itself and adds no behaviour; any tap handling is set by whoever holds
 * the view.
 */
package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.app.meta.sdk.R;

/**
 * What a list shows when it has nothing: a note that a tap loads it again.
 */
public class EmptyContentView extends FrameLayout {

    public EmptyContentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.meta_sdk_customview_empty_content, this);
    }
}
