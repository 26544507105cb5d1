/*
 * Asks the user to grant usage permission for the offer wall, and reports show, close and open
 * events to OfferWallTracker. The open button dismisses the dialog and starts the permission
 * request through MetaPermissionManager. It passes a follow-up intent for OfferWallDetailsActivity
 * only when an advertiser was given, and then marks the request as made in OfferNavigator.
 */
package offerwall.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import ui.widget.BaseDialog;
import app.navigation.OfferNavigator;
import app.offerwall.track.OfferWallTracker;
import app.track.ClickTracker;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.permission.MetaPermissionManager;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.offerwall.activity.OfferWallDetailsActivity;

public class OfferWallPermissionDialog extends BaseDialog {

    /**
     * May be null; then the permission request is made without a follow-up screen.
     */
    public MetaAdvertiser advertiser;

    public OfferWallPermissionDialog(@NonNull Context context, MetaAdvertiser advertiser) {
        super(context);
        this.advertiser = advertiser;
    }

    public final void setupButtons() {
        findViewById(R.id.offer_wall_permission_close).setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            OfferWallTracker.trackPermissionClose(getContext());
            dismiss();
        });

        findViewById(R.id.offer_wall_permission_open).setOnClickListener(view -> {
            ClickTracker.trackClick(view);
            dismiss();
            OfferWallTracker.trackPermissionOpen(getContext());
            if(advertiser != null) {
                // The intent is given to the permission manager rather than started here, carrying
                // the advertiser and auto_start=true for the details screen.
                Intent intent = new Intent(getContext(), OfferWallDetailsActivity.class);
                intent.putExtra("advertiser", advertiser);
                intent.putExtra("auto_start", true);
                MetaPermissionManager.getInstance().requestUsagePermission(getContext(), intent);
            } else {
                MetaPermissionManager.getInstance().requestUsagePermission(getContext());
            }
            // Set in both branches, after the request call returns.
            OfferNavigator.setPermissionRequested(true);
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.offer_wall_dialog_permission);
        setupButtons();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The show event is tracked only after super.show returns.
        OfferWallTracker.trackPermissionShow(getContext());
    }
}
