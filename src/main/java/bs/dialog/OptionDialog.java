/*
 * Inflates the SDK's option layout in the constructor and keeps its views in public final fields,
 * so callers can set every part before showing. Both buttons report through ClickTracker and then
 * forward to the one shared listener, which may be replaced at any time before a click.
 */
package bs.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.meta.sdk.R;

import app.track.ClickTracker;
import ui.widget.BaseDialog;

/**
 * The SDK's dialog: an optional icon, a title, a description and one or two buttons. A button shows
 * once its text is set; its click goes to the listener, which dismisses the dialog itself.
 */
public class OptionDialog extends BaseDialog {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView descView;
    public final TextView leftButton;
    public final TextView rightButton;
    public OptionDialogListener listener;

    public OptionDialog(Context context) {
        super(context);
        // The layout is set here, not in onCreate, so the views below exist as soon as the dialog
        // is built.
        setContentView(R.layout.meta_sdk_dialog_option);
        iconView = findViewById(R.id.imageView_icon);
        titleView = findViewById(R.id.textView_title);
        descView = findViewById(R.id.textView_desc);
        leftButton = findViewById(R.id.textView_left);
        rightButton = findViewById(R.id.textView_right);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // With no listener a click is only tracked and the dialog stays open.
                if (listener != null) {
                    listener.onLeftClick();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (listener != null) {
                    listener.onRightClick();
                }
            }
        });
    }

    public void setIconRes(int resId) {
        iconView.setImageResource(resId);
        // The icon becomes visible only once an image is given.
        iconView.setVisibility(View.VISIBLE);
    }

    /** The icon's width and height in px. */
    public void setIconSize(int size) {
        // Changes the params in place without requesting a layout, so it should be called before
        // the dialog is shown.
        iconView.getLayoutParams().width = size;
        iconView.getLayoutParams().height = size;
    }

    public void setTitleText(int resId) {
        titleView.setText(resId);
    }

    /**
     * setTitleRes and setMessageRes below are aliases of setTitleText and setDescription.
     */
    public void setTitleRes(int resId) {
        setTitleText(resId);
    }

    public void setDescription(int resId) {
        descView.setText(resId);
    }

    public void setMessageRes(int resId) {
        setDescription(resId);
    }

    public void setDescriptionGravity(int gravity) {
        descView.setGravity(gravity);
    }

    public void setLeftButtonText(int resId) {
        leftButton.setText(resId);
        leftButton.setVisibility(View.VISIBLE);
    }

    public void setRightButtonText(int resId) {
        rightButton.setText(resId);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; passing null leaves clicks tracked only.
     */
    public void setDialogListener(OptionDialogListener listener) {
        this.listener = listener;
    }

    public void setOptionListener(OptionDialogListener listener) {
        setDialogListener(listener);
    }

    public interface OptionDialogListener {
        void onLeftClick();

        void onRightClick();
    }
}
