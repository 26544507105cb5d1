/*
 * Observes the integer result of a help e-mail send and acts on the given form activity: the sent
 * code finishes it, and any other code shows a short toast.
 */
package support.listener;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bririlin.meta.helpcenter.R;
import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import support.model.HelpModel;

/**
 * Acts on the outcome of a send: a message for an empty text or a missing e-mail app; closes the form once the
 * e-mail app has it.
 */
public class ResultObserver implements Observer<Integer> {
    private final EmailHelpActivity activity;

    public ResultObserver(EmailHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Integer result) {
        // Null is the reset value set right after each send, so it is ignored here.
        if (result == null) {
            return;
        }
        if (result == HelpModel.RESULT_SENT) {
            activity.finish();
        } else {
            // Any code other than sent or empty falls through to the no-e-mail-app message.
            Toast.makeText(activity, result == HelpModel.RESULT_EMPTY ? R.string.help_center_empty_content
                    : R.string.help_center_no_email_app, Toast.LENGTH_SHORT).show();
        }
    }
}
