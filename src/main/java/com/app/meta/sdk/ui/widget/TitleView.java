/*
 * Inflates the title layout, copies android:text from the XML attributes into the title text, and
 * exposes the back arrow for a listener the caller supplies.
 */
package com.app.meta.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.meta.sdk.R;

/**
 * A title bar: a back arrow and the title given by the layout's android:text.
 */
public class TitleView extends FrameLayout {

    private final View backView;

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.meta_sdk_customview_title, this);
        backView = findViewById(R.id.imageView_back);
        // Only android:text is requested, so index 0 is that attribute; when it is absent the
        // title is left empty.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        ((TextView) findViewById(R.id.textView_title)).setText(a.getText(0));
        a.recycle();
    }

    /**
     * No back action exists until this is called; a new listener replaces the old one.
     */
    public void setBackListener(OnClickListener listener) {
        backView.setOnClickListener(listener);
    }
}
