/*
 * A one-button notice dialog. Its layout is set in onCreate, and the confirm button logs the click
 * through ClickTracker before dismissing.
 */
package bs.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import app.track.ClickTracker;
import ui.widget.BaseDialog;

/**
 * Tells the user that the invite cash-out is reviewed before it opens.
 */
public class DataPrivacyDialog extends BaseDialog {

    public DataPrivacyDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views exist only after this call, so the listener is attached after it.
        setContentView(R.layout.dialog_data_privacy);
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();
            }
        });
    }

    /**
     * Only shows the dialog; onCreate runs on the first show.
     */
    public void display() {
        show();
    }
}
