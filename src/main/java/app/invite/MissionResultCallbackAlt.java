package app.invite;

import ui.widget.ProgressDialog;
import app.prirato.bridge.ResultCallback;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.MissionStatus;
import com.prirato.strategy.normal.bean.NormalMissionResult;

/**
 * Result of the "invite001" claim, mirroring MissionResultCallback. Whichever callback runs second
 * reports both outcomes.
 */
public class MissionResultCallbackAlt implements ResultCallback<NormalMissionResult> {

    private final TaskClickListener clickListener;
    private final MissionStatus[] coinStatus;
    private final MissionStatus[] ticketStatus;
    private final ProgressDialog dialog;

    public MissionResultCallbackAlt(TaskClickListener taskClickListener, MissionStatus[] coinStatus, MissionStatus[] ticketStatus, ProgressDialog dialog) {
        this.clickListener = taskClickListener;
        this.coinStatus = coinStatus;
        this.ticketStatus = ticketStatus;
        this.dialog = dialog;
    }

    @Override
    public void onSuccess(NormalMissionResult result) {
        coinStatus[0] = MissionStatus.Success;
        if (ticketStatus[0] != MissionStatus.Init) {
            clickListener.adapter.dismissDialog(dialog);
            // This claim's outcome is passed as the ticket result, and the other slot as the coin
            // result.
            clickListener.adapter.handleInviteResult(clickListener.item, ticketStatus[0] == MissionStatus.Success, true);
        }
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        coinStatus[0] = MissionStatus.Failed;
        if (ticketStatus[0] != MissionStatus.Init) {
            clickListener.adapter.dismissDialog(dialog);
            clickListener.adapter.handleInviteResult(clickListener.item, ticketStatus[0] == MissionStatus.Success, false);
        }
    }

}
