/*
 * Adds string-based setters and shorter aliases on top of OptionDialog, all writing to the
 * parent's title and description views.
 */
package bs.dialog;

import android.content.Context;
import android.util.TypedValue;

/**
 * An OptionDialog that shows a text: a title and a message given as strings.
 */
public class MessageDialog extends OptionDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int resId) {
        // Sends the window title call to the dialog's own title view, through the parent's int
        // version.
        setTitleText(resId);
    }

    public void setMessageText(String message) {
        descView.setText(message);
    }

    public void setContent(String message) {
        setMessageText(message);
    }

    /** The message's text size in sp. */
    public void setContentSize(int size) {
        // Sized in sp so the text follows the user's font scale.
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightText(int resId) {
        setRightButtonText(resId);
    }

    public void setListener(MessageDialogListener listener) {
        setDialogListener(listener);
    }

    /**
     * Adds no methods, so any OptionDialogListener implementation can be written against it.
     */
    public interface MessageDialogListener extends OptionDialogListener {
    }
}
