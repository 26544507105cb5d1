/*
 * Shows a non-cancellable failure dialog for a mission request, picking a task-limit message or a
 * network message from the error code, and closes only through its confirm button.
 */
package app.task.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.track.ClickTracker;
import app.util.ScreenUtils;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class TaskFailedDialog extends Dialog {

    public TextView titleView;
    public TextView descView;
    public TextView confirmView;
    /**
     * Set once in the constructor and read in bindViews to choose the message.
     */
    public int errorCode;

    public TaskFailedDialog(Context context, int errorCode) {
        super(context);
        this.errorCode = errorCode;

    }

    /**
     * Must run after setContentView, since every findViewById here looks up views inflated from
     * dialog_task_failed.
     */
    public final void bindViews() {
        titleView = findViewById(R.id.textView_title);
        descView = findViewById(R.id.textView_desc);
        // These error codes mean the task limit was reached; everything else is shown as a network failure.
        if (errorCode == 5405 || errorCode == 5407 || errorCode == 5406) {
            titleView.setText(R.string.task_common_failed_limit);
            descView.setText(R.string.task_common_failed_limit_desc);
        } else {
            titleView.setText(R.string.task_common_failed_network);
            descView.setText(R.string.task_common_failed_network_desc);
        }
        confirmView = findViewById(R.id.textView_confirm);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dismiss();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // Clearing the decor padding and the window background leaves only the layout's own
        // drawing visible.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // Width is 80% of the screen, truncated, so a 1080 px screen gives 864 px.
        layoutParams.width = (int) (screenWidth * 0.8);
        window.setAttributes(layoutParams);

        setContentView(R.layout.dialog_task_failed);

        // With both touch-outside and back cancel turned off, the confirm button's dismiss is the
        // only way to close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        bindViews();
    }
}
