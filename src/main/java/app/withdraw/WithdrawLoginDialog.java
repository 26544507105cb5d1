/*
 * Runs a Google sign-in from a dialog, binds the resulting account through PriraToManager and
 * stores the returned user as JSON in preferences. Tapping login starts GoogleLoginHelper.login
 * and dismisses the dialog at once. All later feedback therefore happens after it has closed: a
 * progress dialog on the Activity, toasts and the success listener. The sign-in callback opens the
 * progress dialog; bindAccount's callback then closes it and shows a success or failure toast. UI
 * work from callbacks is posted through ThreadUtils.runOnUiThread, while reports, preference
 * writes and the success listener run on the callback's own thread.
 */
package app.withdraw;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import app.core.LoginState;
import app.login.GoogleAccount;
import app.login.GoogleLoginCallback;
import app.login.GoogleLoginHelper;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;
import app.util.Logger;
import app.util.ThreadUtils;
import ui.widget.BaseDialog;
import ui.widget.ProgressDialog;
import ui.widget.ToastHelper;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.user.LoginType;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.prirato.base.bean.user.ROXUserInfo;

/**
 * Dialog offering Google sign-in and binding the account to PriraTo. Results are shown as toasts
 * after the dialog has closed.
 */
public class WithdrawLoginDialog extends BaseDialog {
    /**
     * Application context used for reports and preferences, so those calls do not depend on this
     * dialog.
     */
    public Context appContext;
    public View.OnClickListener dismissListener;
    public View.OnClickListener successListener;
    public Activity activity;
    /**
     * Created on the UI thread when sign-in succeeds and dismissed when binding finishes; it stays
     * null if sign-in fails.
     */
    public ProgressDialog progressDialog;

    /**
     * context must be an Activity, which the sign-in flow and the progress dialog are given; any
     * other context makes the cast throw.
     */
    public WithdrawLoginDialog(Context context) {
        super(context);
        activity = (Activity) context;
        appContext = context.getApplicationContext();
    }

    /**
     * Runs the dismiss listener on every close, including the close that follows the login tap.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (dismissListener != null) {
            dismissListener.onClick(null);
        }
    }

    public void bindButtons() {
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                EventReport.reportStartPageLoginClick(appContext);

                // Captured once per tap and passed to every login report, so each outcome is
                // reported against the same start time.
                long startTime = System.currentTimeMillis();

                GoogleLoginHelper.login(activity, new GoogleLoginCallback() {
                    @Override
                    public void onLoginFailed(String error) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getContext(), R.string.login_failed, Toast.LENGTH_SHORT));
                            }
                        });

                        // Sign-in failure is reported with a fixed error code and the error text
                        // from GoogleLoginHelper.
                        EventReport.reportLogin(appContext, LoginType.Google, false, -999, error, startTime);
                    }

                    @Override
                    public void onLoginSuccess(GoogleAccount account) {
                        Logger.debug("WithdrawLoginDialog", "googleLogin onSuccess: " + account);

                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog = new ProgressDialog(activity);
                                progressDialog.show();
                            }
                        });

                        // The Google account id and token go to bindAccount under the "google"
                        // type; its callback decides which toast and report follow.
                        PriraToManager.getInstance().bindAccount("google", account.id, account.token, new ResultCallback<ROXUserInfo>() {
                            @Override
                            public void onSuccess(ROXUserInfo data) {
                                UserInfo info = new UserInfo();
                                info.mId = data.getId();
                                info.mName = data.getName();
                                info.mAvatar = data.getAvatar();

                                // isBind records whether the returned user carries Google info.
                                if (data.getGoogleInfo() == null) {
                                    info.isBind = false;
                                } else {
                                    info.isBind = true;
                                }

                                Gson gson = new Gson();
                                String userInfo = gson.toJson(info);

                                // The user is stored as the Gson JSON of UserInfo, and then the
                                // login state is set to logged in.
                                LuckyHealthPrefs.INSTANCE.setUserInfo(appContext, userInfo);
                                LoginState.getInstance().setLoggedIn(true);

                                EventReport.reportLogin(appContext, LoginType.Google, true, 0, "", startTime);
                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // progressDialog is created in an earlier posted runnable;
                                        // the check covers it being null or already closed.
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getContext(), R.string.bind_success, Toast.LENGTH_SHORT));
                                    }
                                });

                                // Called directly on the bind callback's thread with a null view,
                                // not posted, so it can run before the posted toast appears.
                                if (successListener != null) {
                                    successListener.onClick(null);
                                }
                            }

                            @Override
                            public void onFailed(final int errorCode, final String errorMsg) {
                                Logger.debug("WithdrawLoginDialog", "bind failed : " + errorCode + ", " + errorMsg);

                                ThreadUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }

                                        // Two specific codes get the bind-failed message; every
                                        // other code shows the generic login-failed toast.
                                        if (errorCode == 3109 || errorCode == 3110) {
                                            ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getContext(), R.string.bind_account_failed, Toast.LENGTH_SHORT));
                                        } else {
                                            ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getContext(), R.string.login_failed, Toast.LENGTH_SHORT));
                                        }
                                    }
                                });

                                EventReport.reportLogin(appContext, LoginType.Google, false, errorCode, errorMsg, startTime);
                            }
                        });
                    }
                });

                // Closes the dialog right after starting sign-in; the result callbacks use the
                // Activity and application context fields rather than this dialog's views.
                dismiss();
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                EventReport.reportStartPageClose(appContext);
                dismiss();
            }
        });
    }

    public void setSuccessListener(View.OnClickListener listener) {
        this.successListener = listener;
    }

    public void setDismissListener(View.OnClickListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_withdraw_login);

        bindButtons();
    }

    @Override
    public void show() {
        // The popup-show event is reported after the base show, once per call.
        super.show();
        EventReport.reportStartPagePopupShow(appContext);
    }
}
