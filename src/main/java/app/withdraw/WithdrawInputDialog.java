/*
 * Asks for a withdrawal email twice, checks that both entries match and look like an email, and
 * stores it. It then either requests the withdrawal described by withdrawData or, when the source
 * is "new", replaces this dialog with a NewbieDialog. onCreate builds the views, restores a saved
 * email, then decides whether to show the one-time guide text; show and the first edits report
 * events. Until the confirm button is first clicked, a pulsing guide moves from the email field to
 * the confirm field to the button as each field changes. Every dismissal, from the close icon or
 * either confirm path, calls the optional dismiss listener.
 */
package app.withdraw;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContextHolder;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.track.ClickTracker;
import app.util.NumberFormatter;
import app.util.ToastUtils;
import app.util.WithdrawRequester;
import ui.widget.BaseDialog;
import ui.widget.ToastHelper;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.AutoEmailCompleteTextView;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;

import java.util.regex.Pattern;

public class WithdrawInputDialog extends BaseDialog {
    /**
     * Second entry of the email; after trimming it must equal the first before anything is saved
     * or sent.
     */
    public AutoEmailCompleteTextView confirmEmailEditText;
    /**
     * Found by the same id as confirmButton, so both fields hold one view: its text is set through
     * this field and its click through confirmButton.
     */
    public TextView confirmLabel;
    public ImageView confirmButtonGuideView;
    public TextView confirmButton;
    public ImageView confirmGuideView;
    public ScaleAnimation pulseAnimation;
    public AutoEmailCompleteTextView emailEditText;
    public ImageView inputGuideView;
    /**
     * Only the value "new" changes the confirm flow; null, empty or any other value requests the
     * withdrawal.
     */
    public String source;
    public WithdrawData withdrawData;
    /**
     * Makes the input-focus event fire at most once per dialog instance; inputReported does the
     * same for the input-submit event.
     */
    public boolean textChanged = false;
    /**
     * Called with a null view on every dismiss, so it must not use its argument.
     */
    public View.OnClickListener dismissListener;
    public boolean inputReported = false;

    public WithdrawInputDialog(Context context, WithdrawData target, String source) {
        super(context);
        this.withdrawData = target;
        this.source = source;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw_input);
        initViews();
        showGuideToast();
    }

    @Override
    public void show() {
        super.show();
        // "" + id turns the id into the string the report takes; this runs on every show.
        EventReport.reportWithdrawSubmitShow(getContext().getApplicationContext(), "" + this.withdrawData.id);
    }

    @Override
    public void dismiss() {
        // The listener runs after super.dismiss(), so the window is already gone when it reacts.
        super.dismiss();
        View.OnClickListener onClickListener = this.dismissListener;
        if (onClickListener != null) {
            onClickListener.onClick(null);
        }
    }

    public void setDismissListener(View.OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Relies on the guide views and pulseAnimation already being set, which is why initViews calls
     * it last.
     */
    public final void restoreSavedEmail() {
        if (!LuckyHealthPrefs.INSTANCE.isHasShownWithdrawGuide(getContext())) {
            this.inputGuideView.setVisibility(View.VISIBLE);
            this.inputGuideView.startAnimation(this.pulseAnimation);
        }
        String savedEmailLocal = LuckyHealthPrefs.INSTANCE.getWithdrawAccountLocalList(getContext());
        if (!TextUtils.isEmpty(savedEmailLocal)) {
            // Setting text fires the watchers added in initViews. The input guide shown just above
            // is hidden again, and the focus and submit events are reported without any typing.
            // With the second setText, the guide moves on to the confirm field and then to the
            // button.
            this.emailEditText.setText(savedEmailLocal);
            this.confirmEmailEditText.setText(savedEmailLocal);
        }
    }

    public void initViews() {
        this.confirmLabel = findViewById(R.id.withdraw_input_confirm);
        // Runs before showGuideToast writes the guide preference. On the first "withdrawnew"
        // dialog the preference is still empty, so the cash-out text is used; later dialogs show
        // the amount.
        if (this.withdrawData.id.equals("withdrawnew") && TextUtils.isEmpty(LuckyHealthPrefs.INSTANCE.getWithdrawGuide(getContext().getApplicationContext()))) {
            this.confirmLabel.setText(getContext().getString(R.string.cash_out_button));
        } else if (this.withdrawData.cash_amount >= 0.1d) {
            this.confirmLabel.setText("$" + NumberFormatter.formatCash(this.withdrawData.cash_amount));
        } else {
            this.confirmLabel.setText(getContext().getString(R.string.common_confirm));
        }
        findViewById(R.id.withdraw_input_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                EventReport.reportWithdrawSubmitClose(WithdrawInputDialog.this.getContext().getApplicationContext());
                WithdrawInputDialog.this.dismiss();
            }
        });
        this.emailEditText = findViewById(R.id.withdraw_input_ed);
        this.emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Hides the input guide on the first edit; later edits find it gone and skip this.
                if (WithdrawInputDialog.this.inputGuideView.getVisibility() == View.VISIBLE) {
                    WithdrawInputDialog.this.inputGuideView.setVisibility(View.GONE);
                    WithdrawInputDialog.this.inputGuideView.clearAnimation();
                }
                if (!WithdrawInputDialog.this.textChanged) {
                    WithdrawInputDialog.this.textChanged = true;
                    EventReport.reportWithdrawInputFocus(WithdrawInputDialog.this.getContext().getApplicationContext(), "" + WithdrawInputDialog.this.withdrawData.id);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Until the guide is completed, each edit of the first field restarts the pulse on
                // the confirm-field guide.
                if (!LuckyHealthPrefs.INSTANCE.isHasShownWithdrawGuide(WithdrawInputDialog.this.getContext())) {
                    WithdrawInputDialog.this.confirmGuideView.setVisibility(View.VISIBLE);
                    WithdrawInputDialog.this.confirmGuideView.startAnimation(WithdrawInputDialog.this.pulseAnimation);
                }
                if (!WithdrawInputDialog.this.inputReported) {
                    WithdrawInputDialog.this.inputReported = true;
                    EventReport.reportWithdrawInputSubmit(WithdrawInputDialog.this.getContext().getApplicationContext(), WithdrawInputDialog.this.withdrawData.id + "");
                }
            }
        });
        this.confirmEmailEditText = findViewById(R.id.withdraw_input_ed_confirm);
        this.confirmEmailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (WithdrawInputDialog.this.confirmGuideView.getVisibility() == View.VISIBLE) {
                    WithdrawInputDialog.this.confirmGuideView.setVisibility(View.GONE);
                    WithdrawInputDialog.this.confirmGuideView.clearAnimation();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!LuckyHealthPrefs.INSTANCE.isHasShownWithdrawGuide(WithdrawInputDialog.this.getContext())) {
                    // Likewise, each edit of the confirm field starts the pulse on the button
                    // guide.
                    WithdrawInputDialog.this.confirmButtonGuideView.setVisibility(View.VISIBLE);
                    WithdrawInputDialog.this.confirmButtonGuideView.startAnimation(WithdrawInputDialog.this.pulseAnimation);
                }
            }
        });
        this.confirmButton = findViewById(R.id.withdraw_input_confirm);
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                if (WithdrawInputDialog.this.confirmButtonGuideView.getVisibility() == View.VISIBLE) {
                    WithdrawInputDialog.this.confirmButtonGuideView.setVisibility(View.GONE);
                    WithdrawInputDialog.this.confirmButtonGuideView.clearAnimation();
                }
                // Marks the guide done on the first confirm click, whatever the input, so no later
                // dialog shows the guide views.
                if (!LuckyHealthPrefs.INSTANCE.isHasShownWithdrawGuide(WithdrawInputDialog.this.getContext())) {
                    LuckyHealthPrefs.INSTANCE.setHasShownWithdrawGuide(WithdrawInputDialog.this.getContext(), true);
                }
                // Both entries are trimmed, so leading or trailing spaces affect neither the match
                // nor the format check.
                String email1 = WithdrawInputDialog.this.emailEditText.getText().toString().trim();
                String email2 = WithdrawInputDialog.this.confirmEmailEditText.getText().toString().trim();
                if (email1.equals(email2)) {
                    // The pattern needs word characters joined by single hyphens or dots, then @,
                    // then letter-or-digit labels joined by dots or hyphens, ending in a dot and a
                    // final label. A domain without a dot, or a plus sign before the @, is
                    // rejected.
                    String strPattern = "^\\w+((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
                    if (!Pattern.matches(strPattern, email1)) {
                        ToastUtils.show(WithdrawInputDialog.this.getContext(), R.string.withdraw_account_format_error);
                        // On a bad format the dialog stays open with the entered text.
                        return;
                    }
                    // Saves the email only when it differs from the stored one; restoreSavedEmail
                    // fills both fields with it next time.
                    if (!LuckyHealthPrefs.INSTANCE.getWithdrawAccountLocalList(WithdrawInputDialog.this.getContext()).equals(email1)) {
                        LuckyHealthPrefs.INSTANCE.setWithdrawAccountLocalList(WithdrawInputDialog.this.getContext(), email1);
                    }
                    // NewbieDialog casts its context to LifecycleOwner, so it gets the current
                    // activity.
                    if (!TextUtils.isEmpty(WithdrawInputDialog.this.source) && WithdrawInputDialog.this.source.equals("new")) {
                        // Dismissing first also runs the dismiss listener, before the NewbieDialog
                        // is shown on the current activity.
                        WithdrawInputDialog.this.dismiss();
                        NewbieDialog mNewbieDialog = new NewbieDialog(AppContextHolder.getCurrentActivity());
                        mNewbieDialog.show();
                        return;
                    }
                    // The dialog stays open during the request; the callback dismisses it when the
                    // requester invokes it.
                    WithdrawRequester.requestWithdraw(WithdrawInputDialog.this.withdrawData, new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            ClickTracker.trackClick(v1);
                            WithdrawInputDialog.this.dismiss();
                        }
                    }, true);
                    return;
                }
                // Reached only when the two trimmed entries differ; the dialog stays open.
                ToastHelper.getInstance().showToast(Toast.makeText(WithdrawInputDialog.this.getContext(), R.string.withdraw_account_no_same, Toast.LENGTH_SHORT));
            }
        });
        this.inputGuideView = findViewById(R.id.withdraw_guide_input);
        this.confirmGuideView = findViewById(R.id.withdraw_guide_input_confirm);
        this.confirmButtonGuideView = findViewById(R.id.withdraw_guide_confirm);
        // Scales from 0.9 to 1.1 around the view's own centre. It repeats
        // forever and reverses each cycle, taking 500 ms each way. All three guide views
        // share this one instance.
        this.pulseAnimation = new ScaleAnimation(0.9f, 1.1f, 0.9f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.pulseAnimation.setDuration(500L);
        this.pulseAnimation.setRepeatCount(Animation.INFINITE);
        this.pulseAnimation.setRepeatMode(Animation.REVERSE);
        this.pulseAnimation.setFillAfter(true);
        // Must come after the guide views and animation are set: restoreSavedEmail shows and
        // animates the input guide, and its setText calls trigger watchers that use the other
        // guides.
        restoreSavedEmail();
    }

    public final void showGuideToast() {
        TextView guideToast = findViewById(R.id.withdraw_guide_toast);
        // Same condition as the confirm label. Writing "one" right away makes both checks fail in
        // every later dialog, so the guide text appears only once.
        if (this.withdrawData.id.equals("withdrawnew") && TextUtils.isEmpty(LuckyHealthPrefs.INSTANCE.getWithdrawGuide(getContext().getApplicationContext()))) {
            LuckyHealthPrefs.INSTANCE.setWithdrawGuide(getContext().getApplicationContext(), "one");
            showNewGuide();
            guideToast.setVisibility(View.VISIBLE);
            return;
        }
        guideToast.setVisibility(View.GONE);
    }

    public final void showNewGuide() {
        String tips = getContext().getString(R.string.withdraw_new_guide);
        TextView guideToast = findViewById(R.id.withdraw_guide_toast);
        // With a null image getter and tag handler, only the HTML string's text formatting is
        // applied.
        guideToast.setText(Html.fromHtml(tips, null, null));
    }
}
