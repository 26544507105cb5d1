/*
 * Shows a notice that the coin balance is too low, with one confirm button that logs the click and
 * closes it. A registered dismiss listener runs after every close, from the button or any other
 * dismiss call, and receives a null view.
 */
package app.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.track.ClickTracker;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class NotEnoughCoinsDialog extends BaseDialog {
    public View.OnClickListener dismissListener;

    public NotEnoughCoinsDialog(Context context) {
        super(context);
    }

    public void bindButtons() {
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                dismiss();
            }
        });
    }

    public void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

    /**
     * The listener is read at close time, so one set after show still fires.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_enough_coins);

        bindButtons();
    }
}
