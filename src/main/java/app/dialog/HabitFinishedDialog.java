/*
 * Shows a habit completion dialog for a given habit type, with its icon and a line that names the
 * habit in a highlight color. onCreate inflates the layout, binds the views and then renders, so
 * renderContent can rely on the fields that bindViews fills.
 */
package app.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.track.ClickTracker;
import app.habit2.HabitText;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class HabitFinishedDialog extends BaseDialog {
    public String type;
    public ImageView iconView;
    public TextView descView;

    public HabitFinishedDialog(Context context, String type) {
        super(context);
        this.type = type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_finished);
        bindViews();
        renderContent();
    }

    public void bindViews() {
        iconView = findViewById(R.id.dialog_icon);
        descView = findViewById(R.id.desc_1);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);HabitFinishedDialog.this.dismiss();
            }
        });

        // The offerwall type hides the second description line; every other type keeps it.
        if (type.equals("offerwall")) {
            findViewById(R.id.desc_2).setVisibility(View.GONE);
        }
    }

    public final void renderContent() {
        iconView.setImageResource(HabitText.getHabitIcon(type));
        String content = getContext().getString(R.string.daily_dialog_desc_line1);
        String title = getContext().getString(HabitText.getHabitTitle(type));
        content = String.format(content, title);
        // The span covers the first occurrence of the title. For example, a format "Done %s!" with
        // the title "Walk" gives "Done Walk!", with start 5 and end 9.
        int start = content.indexOf(title);
        int end = start + title.length();

        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(content);
        // INCLUSIVE_EXCLUSIVE extends the color to text inserted at the start of the span, but not
        // to text inserted at its end.
        sb.setSpan(new ForegroundColorSpan(getContext().getColor(R.color.habit_icon_established_bg)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        descView.setText(sb);
    }
}
