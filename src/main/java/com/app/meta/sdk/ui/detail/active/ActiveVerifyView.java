/*
 * A custom ConstraintLayout for the in-progress verification state. Construction inflates the
 * layout and binds a spinning image and a tip text. setAdvertiser then writes the advertiser name
 * into the tip and starts the spinner, so the image stays still until that call.
 */
package com.app.meta.sdk.ui.detail.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.R;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

/**
 * Active verify state view
 */
public class ActiveVerifyView extends ConstraintLayout {

    public ImageView rotatingImage;
    public TextView tipText;

    public ActiveVerifyView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActiveVerifyView(@NonNull Context context,
        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meta_sdk_customview_active_verify, this);
        rotatingImage = findViewById(R.id.imageView);
        tipText = findViewById(R.id.textView_tip);
    }

    /**
     * Each call builds and starts a fresh animation, which replaces whatever animation the image
     * had before.
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {
        tipText.setText(getContext()
            .getString(R.string.meta_sdk_task_detail_active_verity_tip,
                advertiser.getName()));
        // Rotates from 0 to 360 degrees around the image's own centre (0.5 of its width and
        // height), one full turn per 1000 ms, restarting from 0 until the animation is cleared.
        RotateAnimation rotateAnim = new RotateAnimation(0, 360,
            Animation.RELATIVE_TO_SELF, 0.5F,
            Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(RotateAnimation.INFINITE);
        rotateAnim.setRepeatMode(RotateAnimation.RESTART);
        rotatingImage.startAnimation(rotateAnim);
    }
}
