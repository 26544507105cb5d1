/*
 * A custom ConstraintLayout for the to-be-player state: construction inflates its layout and binds
 * the tip TextView, and setAdvertiser later fills that text from the advertiser's name.
 * setAdvertiser relies on initViews having already run, which both constructors ensure.
 */
package com.app.meta.sdk.ui.detail.active;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.meta.sdk.R;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;

/**
 * Active to be player state view
 */
public class ActiveToBePlayerView extends ConstraintLayout {

    public TextView tipText;

    public ActiveToBePlayerView(@NonNull Context context,
        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActiveToBePlayerView(@NonNull Context context,
        @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public final void initViews(Context context, AttributeSet attrs) {
        inflate(context, R.layout.meta_sdk_customview_active_to_be_player, this);
        tipText = findViewById(R.id.textView_tip);
    }

    /**
     * The advertiser's name is passed as the format argument of the tip string resource, so a null
     * advertiser fails at getName.
     */
    public void setAdvertiser(MetaAdvertiser advertiser) {
        tipText.setText(getContext().
            getString(R.string.meta_sdk_task_detail_active_to_be_player_tip,
            advertiser.getName()));
    }
}
