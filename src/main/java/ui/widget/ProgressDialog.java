package ui.widget;

import android.content.Context;
import android.os.Bundle;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * 对话框
 */
public class ProgressDialog extends BaseDialog {
    public ProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back press and an outside touch both close this dialog, so callers can't rely on it
        // staying up.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_common_progress);
    }
}
