/*
 * On a tap, reads the form's current type and text, runs HelpModel.send on the calling thread, and
 * pushes the returned code into the shared result LiveData that ResultObserver watches.
 */
package support.listener;

import android.view.View;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import support.model.HelpModel;
import support.state.HelpViewModelHolder;

/**
 * Sends the e-mail form; the outcome goes to HelpViewModelHolder.result.
 */
public class SendClickListener implements View.OnClickListener {
    private final EmailHelpActivity activity;

    public SendClickListener(EmailHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The text is read at tap time, so an empty field reaches send as an empty string.
        int result = new HelpModel().send(activity, activity.currentType, activity.questionContent.getText().toString());
        // Cleared right after its observers saw it, so that a form opened later does not act on it.
        HelpViewModelHolder.getInstance().result.setValue(result);
        HelpViewModelHolder.getInstance().result.setValue(null);
    }
}
