/*
 * Clicking shows a list dialog of the activity's question type names and writes the tapped name
 * into the shared form state, where anything observing its type value picks it up.
 */
package support.listener;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import support.state.HelpViewModelHolder;

/**
 * Lets the user pick the question type of the e-mail form.
 */
public class TypeSelectorClickListener implements View.OnClickListener {
    private final EmailHelpActivity activity;

    public TypeSelectorClickListener(EmailHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click lambda indexes this same array, so which always maps to the name that was
        // shown in the dialog.
        final String[] names = activity.typeNames.toArray(new String[0]);
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> HelpViewModelHolder.getInstance().type.setValue(names[which]))
                .show();
    }
}
