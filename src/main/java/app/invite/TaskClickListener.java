/*
 * Starts the claim of both rewards for one invite task when its row is tapped. A progress dialog
 * is shown first. Then the coin task "invite002" and the ticket task "invite001" are claimed in
 * two separate requests, whose callbacks read this listener's adapter and item fields.
 */
package app.invite;

import android.view.View;

import ui.widget.ProgressDialog;
import app.prirato.bridge.PriraToManager;
import app.track.ClickTracker;
import app.core.AppContextHolder;

import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.MissionStatus;
import com.prirato.strategy.normal.bean.TaskItem;

public class TaskClickListener implements View.OnClickListener {

    final InviteTaskAdapter adapter;
    final TaskItem item;

    public TaskClickListener(InviteTaskAdapter adapter, TaskItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.trackClick(v);
        final ProgressDialog dialog = new ProgressDialog(AppContextHolder.getCurrentActivity());
        dialog.show();

        // One-element arrays let both callbacks read and write the same status slots; each slot
        // stays at Init until its own request finishes.
        final MissionStatus[] coinStatus = {MissionStatus.Init};
        final MissionStatus[] ticketStatus = {MissionStatus.Init};
        //gold reward
        PriraToManager.getInstance().claimMission(AppContextHolder.getCurrentActivity(), "invite002",
                new MissionResultCallback(this, coinStatus, ticketStatus, dialog));

        //ticket reward
        PriraToManager.getInstance().claimMission(AppContextHolder.getCurrentActivity(), "invite001",
                new MissionResultCallbackAlt(this, ticketStatus, coinStatus, dialog));

    }

}
