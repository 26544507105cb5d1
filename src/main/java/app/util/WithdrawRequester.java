/*
 * Runs a withdraw through up to three dialogs and the reward server. requestWithdraw is entered
 * twice: first to show the e-mail dialog, then with fromInputDialog set to submit, passing through
 * a sign-in dialog when no user info is stored. submit reports events and sends the request
 * through PriraToManager. On the answer it shows either the sent dialog or a failure toast. The
 * newbie and free options are looked up by the user's media source in TaskConfig's config before
 * the flow starts.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawData;
import com.prirato.strategy.base.bean.StrategyWithdrawRecord;

import org.json.JSONObject;

import app.core.AppContextHolder;
import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.report.EventReport;
import app.task.TaskConfig;
import app.withdraw.WithdrawInputDialog;
import app.withdraw.WithdrawLoginDialog;
import app.withdraw.WithdrawSendDialog;

/**
 * The withdraw flow: the e-mail dialog, a Google sign-in when no user is stored, the submission to
 * the reward server, the "sent" dialog and the withdraw events, then the caller's listener (with a
 * null view).
 */
public class WithdrawRequester {

    /**
     * Opens the e-mail dialog for the option (for "withdrawnew" with source "new", so the newbie
     * dialog follows it); from that dialog (fromInputDialog) the request is submitted.
     */
    public static void requestWithdraw(WithdrawData data, View.OnClickListener listener, boolean fromInputDialog) {
        // The flow's dialogs are built on the activity that is in front at this moment.
        Activity activity = AppContextHolder.getCurrentActivity();
        if (!fromInputDialog) {
            WithdrawInputDialog dialog = new WithdrawInputDialog(activity, data, "withdrawnew".equals(data.id) ? "new" : "");
            // The e-mail dialog keeps the caller's listener as its dismiss listener.
            dialog.setDismissListener(listener);
            dialog.show();
            return;
        }
        // Empty stored user info means the user has not signed in yet.
        if (TextUtils.isEmpty(LuckyHealthPrefs.INSTANCE.getUserInfo(activity))) {
            WithdrawLoginDialog loginDialog = new WithdrawLoginDialog(activity);
            // Submission waits for a successful sign-in and then runs on the main thread, at once
            // if it is already there.
            loginDialog.setSuccessListener(v -> ThreadUtils.runOnUiThread(() -> submit(activity, data, listener)));
            loginDialog.show();
            return;
        }
        submit(activity, data, listener);
    }

    /** Withdraws the newbie ("new") or free ("free") option of the user's media source through the e-mail dialog. */
    public static void request(Context context, String type, View.OnClickListener listener) {
        WithdrawData data = getNewbieOption(context, type);
        // When the config has no option for the type, nothing is shown and the listener is never
        // called.
        if (data != null) {
            requestWithdraw(data, listener, false);
        }
    }

    /** Submits the newbie ("new") or free ("free") option with the e-mail already given. */
    public static void startWithdraw(Context context, String type, View.OnClickListener listener) {
        WithdrawData data = getNewbieOption(context, type);
        if (data != null) {
            requestWithdraw(data, listener, true);
        }
    }

    /** Organic users get no newbie options; their balances are fetched again. */
    public static void request(Context context) {
        PriraToManager.getInstance().refreshAssets();
    }

    private static WithdrawData getNewbieOption(Context context, String type) {
        JSONObject options = TaskConfig.getInstance().getNewbieWithdrawConfig().optJSONObject(type);
        if (options == null) {
            return null;
        }
        // Keys are matched in lower case: a media source "FB" looks up "fb" first, then "default".
        String mediaSource = LuckyHealthPrefs.INSTANCE.getAfMediaSource(context).toLowerCase();
        JSONObject option = options.optJSONObject(mediaSource);
        if (option == null) {
            option = options.optJSONObject("default");
        }
        // An empty option object counts as missing; otherwise Gson maps its fields onto
        // WithdrawData.
        return option == null || option.length() == 0 ? null : new Gson().fromJson(option.toString(), WithdrawData.class);
    }

    private static void submit(final Activity activity, final WithdrawData data, final View.OnClickListener listener) {
        // Events, prefs and the toast use the application context; only the dialog uses the
        // activity.
        final Context appContext = activity.getApplicationContext();
        // Reported before the request, so it counts attempts whatever the outcome.
        EventReport.reportWithdrawSubmitClick(appContext, data.id);
        String account = LuckyHealthPrefs.INSTANCE.getWithdrawAccountLocalList(appContext);
        PriraToManager.getInstance().submitWithdraw(data, account, new ResultCallback<StrategyWithdrawRecord>() {
            @Override
            public void onSuccess(StrategyWithdrawRecord record) {
                // ResultCallback answers on the main thread, so the dialog below can be shown
                // directly.
                LuckyHealthPrefs.INSTANCE.setHasWithdrawStatus(appContext, true);
                EventReport.reportWithdrawSuccess(appContext, data.id, (float) data.cash_amount);
                // Extra events are sent only for the two newbie option ids.
                if ("withdrawnew".equals(data.id)) {
                    EventReport.reportFbWithdraw01(appContext);
                } else if ("withdrawfree".equals(data.id)) {
                    EventReport.reportFbWithdraw1(appContext);
                }
                WithdrawSendDialog sendDialog = new WithdrawSendDialog(activity);
                // On success the caller's listener runs from the sent dialog's confirm action, not
                // here.
                sendDialog.setConfirmListener(listener);
                sendDialog.show();
            }

            @Override
            public void onFailed(int code, String message) {
                EventReport.reportWithdrawFailed(appContext, data.id);
                ToastUtils.show(appContext, R.string.task_common_failed_network_desc);
                if (listener != null) {
                    // The view passed is null, so listeners must not read it.
                    listener.onClick(null);
                }
            }
        });
    }
}
