/*
 * Shows the offer-wall introduction layout as a dialog; its confirm button reports the click to
 * ClickTracker and then dismisses.
 */
package offerwall.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ui.widget.BaseDialog;
import app.track.ClickTracker;
import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * 提示对话框
 */
public class OfferWallIntroDialog extends BaseDialog {
    public OfferWallIntroDialog(@NonNull Context context) {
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
        setContentView(R.layout.offer_wall_dialog_introduction);
        // Runs after setContentView so findViewById can find the confirm button in the inflated
        // introduction layout.
        setupButtons();
    }
}
