/*
 * Shows a habit training dialog with the type's icon, its training description and how many reward
 * times the type has, read from HabitStatusPrefs. onCreate binds the views before renderContent
 * fills them, and the close button records the click and dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.track.ClickTracker;
import app.util.NumberFormatter;
import app.habit2.HabitText;
import app.prefs.HabitStatusPrefs;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class TrainingDialog extends BaseDialog {
    public String type;

    public ImageView iconView;
    public TextView rewardAmountView;
    public TextView descView;

    public TrainingDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_training);
        bindViews();
        renderContent();
    }

    public void bindViews() {
        iconView = findViewById(R.id.dialog_icon);
        rewardAmountView = findViewById(R.id.reward_amount);
        descView = findViewById(R.id.habit_desc);
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);TrainingDialog.this.dismiss();
            }
        });
    }

    public final void renderContent() {
        iconView.setImageResource(HabitText.getHabitIcon(type));
        descView.setText(getContext().getString(HabitText.getHabitTrainingDesc(type)));

        // The count is formatted with NumberFormatter and inserted into the reward-times string
        // resource. It is read when onCreate runs and is not refreshed while the dialog stays
        // open.
        int rewardTimes = HabitStatusPrefs.HabitRewardCalculator.getRewardTimes(getContext(), type);
        String rewardText = getContext().getString(R.string.daily_dialog_training_reward_times);
        rewardAmountView.setText(String.format(rewardText, NumberFormatter.format(rewardTimes)));
    }
}
