/*
 * Shows a confirmation dialog whose single button logs the click, closes the dialog and then runs
 * the registered confirm listener with a null view. onCreate inflates the layout before
 * bindButtons looks up the button.
 */
package app.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.track.ClickTracker;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class WithdrawSendDialog extends BaseDialog {
    public View.OnClickListener confirmListener;

    public WithdrawSendDialog(Context context) {
        super(context);
    }

    public void bindButtons() {
        findViewById(R.id.withdraw_send_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                // Dismissing first means the listener runs with the dialog already closed; closing
                // the dialog any other way skips the listener.
                dismiss();

                if (confirmListener != null) {
                    confirmListener.onClick(null);
                }
            }
        });
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw_send);

        bindButtons();
    }
}
