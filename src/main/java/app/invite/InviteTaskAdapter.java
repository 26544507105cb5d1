/*
 * Lists invite tasks that are waiting to be claimed and runs the claim flow for them. Each row's
 * receive panel gets a TaskClickListener, which starts two claim requests. The callbacks of those
 * requests report back through dismissDialog and handleInviteResult. handleInviteResult turns the
 * outcome into an InviteItem for the listener, then shows a network-failure toast or a success
 * dialog.
 */
package app.invite;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ui.widget.ProgressDialog;
import app.util.DateUtils;
import app.util.ThreadUtils;
import app.core.AppContextHolder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.report.EventReport;
import ui.widget.ToastHelper;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.acts.invite.bean.InviteItem;
import com.prirato.strategy.normal.bean.TaskItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InviteTaskAdapter extends RecyclerView.Adapter<InviteTaskAdapter.TaskViewHolder> {


    /**
     * Tasks keyed by id; taskIds holds the same keys in a list so that row positions can be mapped
     * to them.
     */
    private Map<String, TaskItem> tasksById = new HashMap<>();
    /**
     * Filled from the map's key set, so row order follows the map's iteration order.
     */
    private List<String> taskIds = new ArrayList<>();
    private InviteListener listener;

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TaskViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.viewholder_invite_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TaskViewHolder holder, int position) {
        TaskItem task = tasksById.get(taskIds.get(position));
        if (task != null) {
            String inviter = task.getStudentId();
            if (TextUtils.isEmpty(inviter)) {
                holder.nameText.setText("*********");
            } else {
                holder.nameText.setText(inviter.substring(0, Math.min(3, inviter.length())) + "*********");
            }
            int radius = (int) holder.avatar.getContext().getResources().getDimension(R.dimen.invite_icon_radius);
            Glide.with(holder.avatar.getContext())
                    .load(R.drawable.ic_visitor_icon)
                    .placeholder(R.drawable.ic_visitor_icon)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(radius)))
                    .into(holder.avatar);
            holder.timeText.setText(DateUtils.formatDate(task.getFinishedTime()));
            // A new listener is set on every bind, so a tap always claims the task that this
            // recycled row currently shows.
            holder.receivePanel.setOnClickListener(new TaskClickListener(this, task));
        }
    }

    @Override
    public int getItemCount() {
        return taskIds.size();
    }

    /**
     * Keeps the caller's map itself rather than a copy, then rebuilds the position list from its
     * keys and rebinds every row.
     */
    public void setTasks(Map<String, TaskItem> res) {
        this.tasksById = res;
        Set<String> keys = res.keySet();
        taskIds.clear();
        taskIds.addAll(keys);
        notifyDataSetChanged();
    }

    public void setListener(InviteListener listener) {
        this.listener = listener;
    }

    /**
     * Posted to the UI thread so that the claim callbacks can call it from whatever thread they
     * run on; a dialog that is already gone is left alone.
     */
    void dismissDialog(final ProgressDialog dialog) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public class TaskViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView nameText;
        private TextView timeText;
        private View receivePanel;

        public TaskViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.inviter_icon);
            nameText = itemView.findViewById(R.id.inviter_name);
            timeText = itemView.findViewById(R.id.inviter_time);
            receivePanel = itemView.findViewById(R.id.receive_panel);
        }
    }

    /**
     * 当两个奖励都领取结束后（成功或失败都算结束），会执行这个方法
     *
     * @param coinsSuccess   币奖励是否领取成功
     * @param ticketsSuccess 奖券奖励是否领取成功
     */
    void handleInviteResult(final TaskItem item, boolean coinsSuccess, boolean ticketsSuccess) {
        // When both claims failed, no record is saved and only the network-failure toast is shown;
        // a single success is enough to continue.
        if (!coinsSuccess && !ticketsSuccess) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.getInstance().showToast(Toast.makeText(AppContextHolder.getCurrentActivity(), R.string.task_common_failed_network_desc, Toast.LENGTH_SHORT));
                }
            });
            return;
        }

        // Final copies so that the anonymous Runnable below can read them.
        final boolean coins = coinsSuccess;
        final boolean tickets = ticketsSuccess;

        // Example: coins succeed and tickets fail, so the list holds just "invite002", which the
        // history adapter later shows as a coins panel only.
        List<String> result = new ArrayList<>();
        if (coinsSuccess) {
            result.add("invite002");
        }
        if (ticketsSuccess) {
            result.add("invite001");
        }

        InviteItem inviteItem = new InviteItem();
        inviteItem.mUserId = item.getStudentId();
        inviteItem.mTaskList = result;
        inviteItem.mTimeStamp = System.currentTimeMillis();

        // Called without a null check, so setListener must have been called before any claim
        // finishes.
        listener.onItemSaved(item.getStudentId(), inviteItem);

        //奖励领取成功弹窗
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog gets fixed amounts here, not the config values. -1 marks a failed
                // reward, and RewardSuccessDialog hides it because it shows only values above 0.
                int coin = coins ? 21000 : -1;
                int ticket = tickets ? 500 : -1;
                new RewardSuccessDialog(AppContextHolder.getCurrentActivity(), coin, ticket).show();
            }
        });

        EventReport.reportInviteRewardClick(AppContextHolder.getCurrentActivity());


    }

}
