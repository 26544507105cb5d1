/*
 * Shows the coin and ticket amounts just claimed, each panel only when its amount is above 0. The
 * close button only dismisses the dialog. The withdraw button opens the home screen on its
 * withdrawal fragment and finishes the current activity before dismissing.
 */
package app.invite;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util.NumberFormatter;
import app.track.ClickTracker;
import app.core.AppContextHolder;
import ui.widget.BaseDialog;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

/**
 * <p> 领取邀请奖励成功后的弹窗
 */
public class RewardSuccessDialog extends BaseDialog {

    /**
     * A value of 0 or below, such as the -1 that InviteTaskAdapter passes for a failed claim,
     * hides that reward's panel.
     */
    private int ticketReward;
    private int coinReward;

    private TextView closeButton;
    private TextView withdrawButton;

    private View coinPanel;
    private TextView coinRewardText;

    private View ticketPanel;
    private TextView ticketRewardText;

    public RewardSuccessDialog(@NonNull Context context, int coinReward, int ticketReward) {
        super(context);
        this.coinReward = coinReward;
        this.ticketReward = ticketReward;
    }

    /**
     * Called from onCreate after setContentView, since the lookups need the inflated layout.
     */
    private void initViews() {
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                dismiss();
            }
        });

        withdrawButton = findViewById(R.id.withdraw);
        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                // The home activity is started, and the activity that AppContextHolder reports as
                // current is finished, before the dialog is dismissed.
                HomeActivity.startHomeWithFragment(getContext(), "withdrawal");
                AppContextHolder.getCurrentActivity().finish();
                dismiss();
            }
        });

        coinPanel = findViewById(R.id.coin_panel);
        coinRewardText = findViewById(R.id.coin_reward);
        // Example: 21000 with 500 shows both panels, while 21000 with -1 shows only the coin
        // panel.
        if (coinReward > 0) {
            coinPanel.setVisibility(View.VISIBLE);
            coinRewardText.setText(NumberFormatter.format(coinReward));
        } else {
            coinPanel.setVisibility(View.GONE);
        }

        ticketPanel = findViewById(R.id.ticket_panel);
        ticketRewardText = findViewById(R.id.ticket_reward);
        if (ticketReward > 0) {
            ticketPanel.setVisibility(View.VISIBLE);
            ticketRewardText.setText(NumberFormatter.format(ticketReward));
        } else {
            ticketPanel.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_reward_success);
        initViews();

    }
}
