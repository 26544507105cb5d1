/*
 * A fixed-width dialog that cannot be cancelled, with two buttons: one just closes it, the other
 * opens the advertiser through OfferNavigator and then closes it. Each tap is first passed to
 * ClickTracker.
 */
package app.offerwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.ScreenUtils;
import app.navigation.OfferNavigator;
import app.track.ClickTracker;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferWallUnlockDialog extends Dialog {
    /**
     * Passed unchanged to OfferNavigator.open when the go button is tapped.
     */
    public MetaAdvertiser advertiser;

    public OfferWallUnlockDialog(Context context, MetaAdvertiser advertiser) {
        super(context);
        this.advertiser = advertiser;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // remove the default background
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        // 80% of the screen width, so 1080 px gives 864.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(lp);

        setContentView(R.layout.offer_wall_dialog_unlock);
        setCanceledOnTouchOutside(false);
        // Only the two buttons can close the dialog.
        setCancelable(false);

        initButtons();
    }

    public final void initButtons() {
        findViewById(R.id.offer_wall_unlock_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dismiss();
            }
        });

        findViewById(R.id.offer_wall_unlock_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // Navigation uses the dialog's context and runs before dismiss.
                OfferNavigator.open(getContext(), advertiser);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
