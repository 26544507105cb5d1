/*
 * Shows the under-review offer-wall layout as a dialog whose open button records the click and
 * closes it; the content view is set in onCreate before setupButtons looks the button up.
 */
package offerwall.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ui.widget.BaseDialog;
import app.track.ClickTracker;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferWallReviewDialog extends BaseDialog {

    public OfferWallReviewDialog(@NonNull Context context, MetaAdvertiser advertiser) {
        super(context);
    }

    public final void setupButtons() {
        // Closing is the button's only action.
        findViewById(R.id.offer_wall_under_review_open).setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.offer_wall_dialog_under_review);
        setupButtons();
    }
}
