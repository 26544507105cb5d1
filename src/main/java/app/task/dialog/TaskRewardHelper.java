/*
 * Drives the UI around finishing a mission. A loading dialog goes up, and PriraToManager completes
 * or claims the mission. The loading dialog is then replaced by TaskSuccessDialog with the reward
 * amount, by TaskFailedDialog with the error code, or simply closed when the result is null.
 * loadingDialog is the state shared by these steps; it is created and dismissed inside tasks
 * posted to the UI thread, and each dialog is built on the activity held by AppContextHolder.
 */
package app.task.dialog;

import app.core.AppContextHolder;
import app.prirato.bridge.ResultCallback;
import app.prirato.bridge.PriraToManager;
import app.util.ThreadUtils;
import ui.widget.ProgressDialog;

import com.prirato.strategy.normal.bean.NormalMissionResult;

public class TaskRewardHelper {

    /**
     * Holds the latest dialog from showLoading; each call replaces the reference, so only the most
     * recent dialog is dismissed later.
     */
    public ProgressDialog loadingDialog;

    /**
     * Shows a loading dialog, completes the mission with the given coin amount, then replaces the
     * loading dialog with a success or failure dialog. callback must be non-null because every
     * outcome calls it.
     */
    public void submitMission(String id, int coinAmount, ResultCallback callback) {
        showLoading();
        PriraToManager.getInstance().completeMission(
                AppContextHolder.getActivity(),
                id, coinAmount,
                new ResultCallback<NormalMissionResult>() {
                    @Override
                    public void onSuccess(NormalMissionResult result) {
                        // A null result skips the reward dialog (the loading dialog is closed)
                        // but is still passed on to the caller.
                        if (result != null) {
                            // getDeltaAmount is narrowed to int and becomes the coin figure in the
                            // success dialog; the ticket count passed here is 0.
                            final int amount = (int) result.getDeltaAmount();
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // showRewardDialog closes the loading dialog itself before it
                                    // shows the success dialog.
                                    showRewardDialog(amount, 0);
                                }
                            });
                        } else {
                            dismissLoading();
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(final int code, String msg) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checks isShowing so a dialog that is already closed is not
                                // dismissed again.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                // The error code selects which message the failure dialog shows.
                                TaskFailedDialog taskFailedDialog = new TaskFailedDialog(
                                        AppContextHolder.getActivity(),
                                        code
                                );
                                taskFailedDialog.show();
                            }
                        });
                        // The caller receives the same code and message that the dialog was built
                        // from.
                        callback.onFailed(code, msg);
                    }
                }
        );
    }

    /**
     * Same flow as submitMission, but claims the mission by id alone, with no coin amount.
     */
    public void submitMissionSimple(String id, ResultCallback callback) {
        showLoading();
        // claimMission takes only the id, unlike completeMission in submitMission; the handling of
        // the result is the same.
        PriraToManager.getInstance().claimMission(
                AppContextHolder.getActivity(),
                id,
                new ResultCallback<NormalMissionResult>() {
                    @Override
                    public void onSuccess(NormalMissionResult result) {
                        if (result != null) {
                            final int amount = (int) result.getDeltaAmount();
                            ThreadUtils.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRewardDialog(amount, 0);
                                }
                            });
                        } else {
                            dismissLoading();
                        }
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(final int code, String msg) {
                        ThreadUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                TaskFailedDialog taskFailedDialog = new TaskFailedDialog(
                                        AppContextHolder.getActivity(),
                                        code
                                );
                                taskFailedDialog.show();
                            }
                        });
                        callback.onFailed(code, msg);
                    }
                }
        );
    }

    /**
     * The dialog is created on the UI thread, so loadingDialog stays null until that posted task
     * runs.
     */
    public final void showLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog = new ProgressDialog(
                        AppContextHolder.getActivity()
                );
                loadingDialog.show();
            }
        });
    }

    /**
     * Used only on the null-result path, where no other dialog follows.
     */
    private void dismissLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Touches dialogs directly, so callers post it to the UI thread. amount is in coins, and
     * ticketAmount shows the ticket row only when it is above 0.
     */
    public final void showRewardDialog(int amount, int ticketAmount) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        TaskSuccessDialog taskSuccessDialog = new TaskSuccessDialog(
                AppContextHolder.getActivity(),
                amount,
                ticketAmount
        );
        taskSuccessDialog.show();
    }

}
