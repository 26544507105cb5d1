/*
 * Shows the offer-wall failure layout as a dialog whose confirm button records the click and
 * closes it.
 */
package offerwall.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ui.widget.BaseDialog;
import app.track.ClickTracker;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferWallFailedDialog extends BaseDialog {

    public OfferWallFailedDialog(@NonNull Context context) {
        super(context);
    }

    public final void setupButtons() {
        findViewById(R.id.offer_wall_introduce_confirm).setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offer_wall_dialog_failed);
        // Must follow setContentView, because the confirm button is only found once the layout is
        // inflated.
        setupButtons();
    }
}
