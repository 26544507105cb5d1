/*
 * Shows a dialog that invites the user to play, with a reward description built from the offerwall
 * habit config and with close and play buttons. Both buttons dismiss the dialog first and then
 * call the matching listener, if one is set, with a null view. Listeners are read at click time,
 * so they can be set before or after the dialog is shown.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import app.track.ClickTracker;
import app.util.NumberFormatter;
import app.habit.HabitConfigCache;
import app.limit.LimitRules;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitConfig;

public class PlayGameDialog extends BaseDialog {

    public View.OnClickListener playListener;
    public View.OnClickListener closeListener;

    public PlayGameDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_habit_play_game);
        bindViews();
        setupContent();
    }

    public void bindViews() {
        renderDescription();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);PlayGameDialog.this.dismiss();
                if (closeListener != null) {
                    closeListener.onClick(null);
                }
            }
        });
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);PlayGameDialog.this.dismiss();
                if (playListener != null) {
                    playListener.onClick(null);
                }
            }
        });
    }

    /**
     * Formats the reward into the description and renders it as HTML, drawing any embedded images
     * as the ticket icon.
     */
    public final void renderDescription() {
        String contentFormat = getContext().getString(R.string.task_tips_desc);
        HabitConfig config = HabitConfigCache.getInstance().getConfig("offerwall");
        int pointValue;
        // fall back to 500 when no positive reward is configured
        if (config == null || (pointValue = config.mReward) <= 0) {
            pointValue = 500;
        }
        // Inside the limit window the reward is doubled: a configured 300 shows as 600, and a
        // missing config shows 1000 instead of 500.
        pointValue = LimitRules.isInLimitWindow(getContext()) ? pointValue * 2 : pointValue;
        String content = String.format(contentFormat, NumberFormatter.format(pointValue));
        TextView descView = findViewById(R.id.desc);
        descView.setText(Html.fromHtml(content, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // Every image tag in the HTML gets the same ticket drawable, sized from dimension
                // resources.
                int ticketHeight = (int) PlayGameDialog.this.getContext().getResources().getDimension(R.dimen.dialog_gap_ticket_height);
                Drawable ticket = PlayGameDialog.this.getContext().getResources().getDrawable(R.drawable.ic_ticket_icon);
                int ticketWidth = (int) PlayGameDialog.this.getContext().getResources().getDimension(R.dimen.dialog_gap_ticket_width);
                // A zero width dimension falls back to the drawable's intrinsic width; the height
                // has no such fallback.
                ticketWidth = ticketWidth == 0 ? ticket.getIntrinsicWidth() : ticketWidth;
                ticket.setBounds(0, 0, ticketWidth, ticketHeight);
                return ticket;
            }
        }, null));
    }

    public void setPlayListener(View.OnClickListener listener) {
        this.playListener = listener;
    }

    public void setCloseListener(View.OnClickListener listener) {
        this.closeListener = listener;
    }

    public final void setupContent() {
    }
}
