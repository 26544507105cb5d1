/*
 * Click handler that finishes the activity it was given, so one instance can serve any button that
 * should close that screen.
 */
package support.listener;

import android.app.Activity;
import android.view.View;

/**
 * Closes the help center screen.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
