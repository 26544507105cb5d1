/*
 * Keeps the form's chosen type and its label in step with a string LiveData. The stored
 * currentType is the value SendClickListener later sends.
 */
package support.listener;

import androidx.lifecycle.Observer;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

/**
 * Shows the picked question type on the e-mail form.
 */
public class TypeObserver implements Observer<String> {
    private final EmailHelpActivity activity;

    public TypeObserver(EmailHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String type) {
        activity.currentType = type;
        activity.typeNameView.setText(type);
    }
}
