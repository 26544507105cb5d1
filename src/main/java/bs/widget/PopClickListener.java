/*
 * An abstract click listener: onClick logs every click but passes only the first one to
 * onSingleClick, then stays locked until release is called.
 */
package bs.widget;

import android.view.View;

import app.track.ClickTracker;

/**
 * A click lock: after one click, further clicks are dropped until release() is called, typically
 * from the Callback once the started work is done.
 */
public abstract class PopClickListener implements View.OnClickListener {

    /**
     * Told when the work a click started is done.
     */
    public interface Callback {
        void onConfirm();
    }

    /**
     * Only release clears this flag, so a path that never calls it leaves the view ignoring all
     * later clicks.
     */
    private boolean locked;

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        if (locked) {
            return;
        }
        locked = true;
        onSingleClick(v);
    }

    public void release() {
        locked = false;
    }

    public abstract void onSingleClick(View v);
}
