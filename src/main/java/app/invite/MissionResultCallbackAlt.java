/*
 * Handles the result of the ticket claim, mirroring MissionResultCallback with the slots swapped.
 * It marks the ticket slot, and only if the coin slot has already left Init does it close the
 * progress dialog and report both outcomes.
 */
package app.invite;

import ui.widget.ProgressDialog;
import app.prirato.bridge.ResultCallback;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.MissionStatus;
import com.prirato.strategy.normal.bean.NormalMissionResult;

public class MissionResultCallbackAlt implements ResultCallback<NormalMissionResult> {

    private final TaskClickListener clickListener;
    private final MissionStatus[] ticketStatus;
    private final MissionStatus[] coinStatus;
    private final ProgressDialog dialog;

    /**
     * Takes the ticket array before the coin array, the reverse of MissionResultCallback's
     * constructor, and TaskClickListener passes them in that order.
     */
    public MissionResultCallbackAlt(TaskClickListener taskClickListener, MissionStatus[] ticketStatus, MissionStatus[] coinStatus, ProgressDialog dialog) {
        this.clickListener = taskClickListener;
        this.ticketStatus = ticketStatus;
        this.coinStatus = coinStatus;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(NormalMissionResult result) {
        ticketStatus[0] = MissionStatus.Success;
        if (coinStatus[0] != MissionStatus.Init) {
            clickListener.adapter.dismissDialog(dialog);
            // handleInviteResult always takes coins first and tickets second, whatever order the
            // constructor used.
            clickListener.adapter.handleInviteResult(clickListener.item, coinStatus[0] == MissionStatus.Success, true);
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        ticketStatus[0] = MissionStatus.Failed;
        if (coinStatus[0] != MissionStatus.Init) {
            clickListener.adapter.dismissDialog(dialog);
            clickListener.adapter.handleInviteResult(clickListener.item, coinStatus[0] == MissionStatus.Success, false);
        }
    }

}
