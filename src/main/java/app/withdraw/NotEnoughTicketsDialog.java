/*
 * Shows a notice that the user lacks tickets, with one button that only closes it and another that
 * closes it and switches the main screen's menu to the offer wall entry. onCreate inflates the
 * layout before bindButtons looks up both buttons. Every close, from either button or elsewhere,
 * runs the registered dismiss listener with a null view.
 */
package app.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.track.ClickTracker;
import app.core.AppContextHolder;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class NotEnoughTicketsDialog extends BaseDialog {
    public View.OnClickListener dismissListener;

    public NotEnoughTicketsDialog(Context context) {
        super(context);
    }

    public void bindButtons() {
        findViewById(R.id.get_it).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                dismiss();
            }
        });
        findViewById(R.id.get_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                // Dismissing first makes the dismiss listener run before the menu switch.
                dismiss();

                // Switch the main screen to the offer wall tab.
                AppContextHolder.getMainActivity().selectMenu(R.id.menu_offer_wall);
            }
        });
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissListener = listener;
    }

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
        setContentView(R.layout.dialog_not_enough_tickets);

        bindButtons();
    }
}
