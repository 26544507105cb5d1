/*
 * Handles the result of the coin claim. It shares one-element status arrays with the ticket
 * callback, and each callback marks its own slot. Whichever callback finishes second sees that the
 * other slot has left Init. That callback closes the progress dialog and passes both outcomes to
 * the adapter once.
 */
package app.invite;

import ui.widget.ProgressDialog;
import app.prirato.bridge.ResultCallback;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.MissionStatus;
import com.prirato.strategy.normal.bean.NormalMissionResult;

public class MissionResultCallback implements ResultCallback<NormalMissionResult> {

    private final TaskClickListener clickListener;
    private final MissionStatus[] coinStatus;
    private final MissionStatus[] ticketStatus;
    private final ProgressDialog dialog;

    public MissionResultCallback(TaskClickListener taskClickListener, MissionStatus[] coinStatus, MissionStatus[] ticketStatus, ProgressDialog dialog) {
        this.clickListener = taskClickListener;
        this.coinStatus = coinStatus;
        this.ticketStatus = ticketStatus;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(NormalMissionResult result) {
        // Set before the ticket slot is checked, so if the ticket callback ran first, its slot is
        // already filled and this call completes the claim.
        coinStatus[0] = MissionStatus.Success;
        if (ticketStatus[0] != MissionStatus.Init) {
            //两个领取奖励的接口都完成了
            clickListener.adapter.dismissDialog(dialog);
            // Coins succeeded here; tickets count as a success only if their slot holds Success.
            clickListener.adapter.handleInviteResult(clickListener.item, true, ticketStatus[0] == MissionStatus.Success);
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        coinStatus[0] = MissionStatus.Failed;
        if (ticketStatus[0] != MissionStatus.Init) {
            //两个领取奖励的接口都完成了
            clickListener.adapter.dismissDialog(dialog);
            clickListener.adapter.handleInviteResult(clickListener.item, false, ticketStatus[0] == MissionStatus.Success);
        }

    }

}
