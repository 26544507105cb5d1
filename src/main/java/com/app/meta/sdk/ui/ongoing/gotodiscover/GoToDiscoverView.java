/*
 * Inflates its layout into itself and turns taps on the action text into an onGoToDiscover
 * callback, after tracking the click.
 */
package com.app.meta.sdk.ui.ongoing.gotodiscover;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.track.ClickTracker;

import com.app.meta.sdk.R;

/**
 * The row an empty "ongoing" list shows: no task yet, and a button to discover tasks.
 */
public class GoToDiscoverView extends FrameLayout {

    /**
     * Optional and replaceable; with none set, a tap is only tracked.
     */
    private Listener listener;

    public GoToDiscoverView(Context context) {
        super(context);
        inflate(context, R.layout.meta_sdk_customview_go_to_discover, this);
        findViewById(R.id.textView_action).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // Read on each tap, so a listener set after construction still receives it.
                if (listener != null) {
                    listener.onGoToDiscover();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onGoToDiscover();
    }
}
