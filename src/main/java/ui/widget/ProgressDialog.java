/*
 * Cancelable progress dialog that shows an optional string resource under its spinner.
 */
package ui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * 对话框
 */
public class ProgressDialog extends BaseDialog {
    private int messageResId;
    private boolean created;

    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_common_progress);
        // Before this point setMessage only stores the id, because the layout's views don't exist
        // yet; showMessage then applies it here.
        created = true;
        showMessage();
    }

    /** A text shown under the spinner. */
    public void setMessage(int resId) {
        messageResId = resId;
        if (created) {
            showMessage();
        }
    }

    private void showMessage() {
        TextView message = findViewById(R.id.progress_message);
        // Zero means no message: the view keeps its layout visibility, and a later zero does not
        // hide an earlier message.
        if (messageResId != 0) {
            message.setText(messageResId);
            message.setVisibility(View.VISIBLE);
        }
    }
}
