/*
 * Shows a promo dialog that cannot be cancelled, sized to 90% of the screen width, offering two
 * withdraw paths and highlighting part of each of two title strings. The constructor sets up the
 * window and keeps the host as a LifecycleOwner. The first show() runs onCreate, which inflates
 * the layout and then calls bindViews, and every show() reports a show event. Each withdraw button
 * reports its click, starts its flow and dismisses the dialog; the close icon only reports and
 * dismisses.
 */
package app.withdraw;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import app.core.ConfigViewModel;
import app.report.EventReport;
import app.track.ClickTracker;
import app.util.NumberFormatter;
import app.util.ScreenUtils;
import app.util.WithdrawRequester;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.WithdrawOfferwallActivity;

public class NewbieDialog extends Dialog {
    /**
     * Scopes the activity-time observer, so updates stop with the host's lifecycle, not with this
     * dialog's.
     */
    public final LifecycleOwner lifecycleOwner;

    /**
     * The context must implement LifecycleOwner, such as an AndroidX activity, or the cast at the
     * end throws ClassCastException.
     */
    public NewbieDialog(Context context) {
        super(context);
        Window dialogWindow = getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setBackgroundDrawable(null);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // The width is truncated to whole pixels: a 1080 px wide screen gives 972 px.
        lp.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9d);
        dialogWindow.setAttributes(lp);
        // With both flags off, neither an outside touch nor the back key closes the dialog; only
        // the buttons below do.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        this.lifecycleOwner = (LifecycleOwner) context;
    }

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout.
     */
    public void bindViews() {
        final TextView activityTimeView = findViewById(R.id.activity_time);
        ConfigViewModel.getInstance().getActivityTime().observe(this.lifecycleOwner, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                activityTimeView.setText(s);
            }
        });
        findViewById(R.id.activity_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                EventReport.reportNewBiePopupClose(NewbieDialog.this.getContext().getApplicationContext());
                NewbieDialog.this.dismiss();
            }
        });
        findViewById(R.id.withdraw_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The second argument is a label sent with the event; the direct button below
                // sends "0.1" instead.
                EventReport.reportNewBiePopupClick(NewbieDialog.this.getContext().getApplicationContext(), "1");
                WithdrawOfferwallActivity.start(NewbieDialog.this.getContext());
                NewbieDialog.this.dismiss();
            }
        });
        findViewById(R.id.withdraw_direct).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                EventReport.reportNewBiePopupClick(NewbieDialog.this.getContext().getApplicationContext(), "0.1");
                // "new" is the source value that WithdrawInputDialog checks to reopen a
                // NewbieDialog instead of requesting a withdrawal.
                WithdrawRequester.startWithdraw(NewbieDialog.this.getContext(), "new", new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        ClickTracker.trackClick(v2);
                    }
                });
                NewbieDialog.this.dismiss();
            }
        });
        TextView moreMoneyTitle = findViewById(R.id.withdraw_more_money);
        CharSequence moneyStr = NumberFormatter.formatAmount(getContext(), "$1", 20, 0, 1);
        moreMoneyTitle.setText(moneyStr);
        TextView titleView = findViewById(R.id.textView_title1);
        String str = getContext().getResources().getString(R.string.withdraw_activity_won);
        String highlight = "$0.1";
        // Relies on the localized string containing the literal "$0.1"; the span then covers its 4
        // characters, from highlightStart up to highlightStart + 4.
        int highlightStart = str.indexOf(highlight);
        int highlightLength = highlight.length();
        CharSequence spanString = NumberFormatter.createSpan(str, new ForegroundColorSpan(getContext().getResources().getColor(R.color.offer_wall_common_text_3)), highlightStart, highlightStart + highlightLength);
        titleView.setText(spanString);
        TextView titleView2 = findViewById(R.id.textView_title3);
        String str2 = getContext().getResources().getString(R.string.withdraw_activity_10times);
        String highlight2 = "10 times";
        // Same scheme with "10 times": an 8-character span starting where that text first occurs.
        int highlightStart2 = str2.indexOf(highlight2);
        int highlightLength2 = highlight2.length();
        CharSequence spanString2 = NumberFormatter.createSpan(str2, new ForegroundColorSpan(getContext().getResources().getColor(R.color.offer_wall_common_text_5)), highlightStart2, highlightStart2 + highlightLength2);
        titleView2.setText(spanString2);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_newbie_activity);
        bindViews();
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which on the first call has already run onCreate and bound the
        // views; the event is reported on every show, not only the first.
        EventReport.reportNewBiePopupShow(getContext().getApplicationContext());
    }
}
