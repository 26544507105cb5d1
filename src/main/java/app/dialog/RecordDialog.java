/*
 * Shows a dialog with a habit type's icon and training description, closed by its close button.
 * onCreate binds the views before renderContent uses them.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.track.ClickTracker;
import app.habit2.HabitText;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class RecordDialog extends BaseDialog {
    public String type;

    public ImageView iconView;
    public TextView rewardView;
    public TextView descView;

    public RecordDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_record);
        bindViews();
        renderContent();
    }

    public void bindViews() {
        iconView = findViewById(R.id.dialog_icon);
        rewardView = findViewById(R.id.reward_amount);
        descView = findViewById(R.id.habit_desc);
        // The close button only records the click and dismisses the dialog; no listener is
        // notified.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);RecordDialog.this.dismiss();
            }
        });
    }

    /**
     * The icon and the text both come from HabitText lookups keyed by the type passed to the
     * constructor.
     */
    public final void renderContent() {
        iconView.setImageResource(HabitText.getHabitIcon(type));
        descView.setText(getContext().getString(HabitText.getHabitTrainingDesc(type)));
    }
}
