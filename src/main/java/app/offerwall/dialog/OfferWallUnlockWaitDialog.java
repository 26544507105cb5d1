/*
 * A notice dialog at 80% of screen width that cannot be cancelled. Its single button logs the tap
 * to ClickTracker and closes it. It holds no state and reports nothing back to the caller.
 */
package app.offerwall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.util.ScreenUtils;
import app.track.ClickTracker;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class OfferWallUnlockWaitDialog extends Dialog {
    public OfferWallUnlockWaitDialog(Context context) {
        super(context);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        // remove the default background
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.8);
        window.setAttributes(lp);

        setContentView(R.layout.offer_wall_dialog_unlock_wait);
        setCanceledOnTouchOutside(false);
        // Back presses and outside taps are ignored, so the offer_wall_get button is the only way
        // to close the dialog.
        setCancelable(false);

        initGetButton();
    }

    public final void initGetButton() {
        findViewById(R.id.offer_wall_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dismiss();
            }
        });
    }
    
    @Override
    public void show() {
        super.show();
    }
}
