/*
 * A static rules dialog: onCreate inflates its layout, and the close view logs the click and
 * dismisses the dialog. No other state is kept.
 */
package bs.health;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import app.track.ClickTracker;
import ui.widget.BaseDialog;

/**
 * Explains how the health value and the coin bubbles work; "close" dismisses it.
 */
public class HealthRulesDialog extends BaseDialog {

    public HealthRulesDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_health_rules);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is logged before dismissing, so it is counted even though the view
                // goes away at once.
                ClickTracker.trackClick(v);
                dismiss();
            }
        });
    }
}
