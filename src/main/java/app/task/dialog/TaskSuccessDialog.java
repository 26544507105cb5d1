/*
 * Shows a non-cancellable reward dialog with the coins earned, their cash value at the current
 * coin rate, an optional ticket count, and a withdraw hint that includes an inline ticket icon.
 * Both buttons close the dialog. One then runs the listener set through setGetItListener; the
 * other opens the offer wall, either by switching the home screen's menu tab or by starting the
 * home screen on that page. Each show also reports an offer wall impression.
 */
package app.task.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.config.CoinRateManager;
import app.core.AppContextHolder;
import app.report.EventReport;
import app.prirato.bridge.PriraToManager;
import app.track.ClickTracker;
import app.util.NumberFormatter;
import app.util.ScreenUtils;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;

import java.util.Random;

public class TaskSuccessDialog extends Dialog {

    public TextView coinAmountView;
    public TextView cashView;
    public View ticketPanel;
    public TextView ticketAmountView;
    public TextView morePanel;
    public TextView getItView;
    public View getMoreView;
    /**
     * Optional; it is set through setGetItListener and called with a null view.
     */
    public View.OnClickListener getItListener;
    public int coinAmount;
    public int ticketAmount;

    public TaskSuccessDialog(Context context, int coinAmount, int ticketAmount) {
        super(context);
        this.coinAmount = coinAmount;
        this.ticketAmount = ticketAmount;
    }

    public final void bindViews() {
        Context context = getContext();
        String subText = context.getString(R.string.common_sub);
        coinAmountView = findViewById(R.id.task_reward_coin_amount);
        // common_sub is a format string that takes the formatted amount, and it is reused for the
        // ticket count.
        coinAmountView.setText(String.format(subText, NumberFormatter.formatCoin(coinAmount)));

        cashView = findViewById(R.id.task_reward_cash);
        String cashText = context.getString(R.string.cash_amount);
        // Multiplying by 1f forces float division, so 800 coins at a rate of 800 gives 1.0.
        float cash = coinAmount * 1f / CoinRateManager.getInstance().getCoinRate();
        cashView.setText(String.format(cashText, NumberFormatter.formatCash(cash)));

        ticketPanel = findViewById(R.id.reward_ticket_panel);
        // The ticket view is looked up only when there are tickets; otherwise ticketAmountView
        // stays null and the row is GONE.
        if (ticketAmount > 0) {
            ticketPanel.setVisibility(View.VISIBLE);
            ticketAmountView = findViewById(R.id.task_reward_ticket_amount);
            ticketAmountView.setText(String.format(subText, NumberFormatter.formatCoin(ticketAmount)));
        } else {
            ticketPanel.setVisibility(View.GONE);
        }

        morePanel = findViewById(R.id.reward_more_panel);
        setupRewardDescription();

        getItView = findViewById(R.id.get_it);
        getItView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                // dismiss runs before the listener, so the listener sees the dialog already
                // closed.
                dismiss();
                if (getItListener != null) {
                    getItListener.onClick(null);
                }
            }
        });
        getMoreView = findViewById(R.id.get_more);
        getMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                dismiss();
                openOfferWall();
            }
        });
    }

    public final void openOfferWall() {
        EventReport.reportOfferWallClick(getContext(), 2);
        // On the home screen, switching the menu tab is enough. Anywhere else, a new home screen
        // opens on the "offer_wall" fragment and the current activity is finished.
        if (AppContextHolder.getActivity() instanceof HomeActivity) {
            AppContextHolder.getHomeActivity().selectMenuItem(R.id.menu_offer_wall);
        } else {
            HomeActivity.startHomeWithFragment(getContext(), "offer_wall");
            AppContextHolder.getActivity().finish();
        }
    }

    public void setGetItListener(View.OnClickListener getItListener) {
        this.getItListener = getItListener;
    }

    /**
     * Builds the withdraw hint from task_success_gap_desc, which takes two arguments: the coin
     * amount, then the cash amount.
     */
    public final void setupRewardDescription() {
        Random random = new Random();
        getContext().getString(R.string.task_success_desc_pre);
        getContext().getString(R.string.task_success_desc);
        String gapFillerText = getContext().getString(R.string.task_success_gap_desc);
        String coinRecommend;
        String cashRecommend;
        // A non-null result holds cash at index 0 and coins at index 1, which is the reverse of
        // the format argument order.
        String[] result = PriraToManager.getInstance().getWithdrawRecommendation();
        if (result == null) {
            // Without a recommendation, one of three fixed pairs is picked at random: index 0
            // gives 4000 coins for 5, index 1 gives 240 for 0.30, and index 2 gives 800 for 1.
            int index = random.nextInt(3);
            int coin;
            float amount;
            switch (index) {
                case 1:
                    coin = 240;
                    amount = 0.30f;
                    break;
                case 2:
                    coin = 800;
                    amount = 1f;
                    break;
                case 0:
                default:
                    coin = 4000;
                    amount = 5f;
                    break;
            }
            coinRecommend = NumberFormatter.formatCoin(coin);
            cashRecommend = NumberFormatter.formatCashShort(amount);
        } else {
            coinRecommend = result[1];
            cashRecommend = result[0];
        }
        String moreDescText = String.format(gapFillerText, coinRecommend, cashRecommend);
        // Html.fromHtml calls the image getter for each image tag in the text, and this getter
        // returns the ticket icon whatever the source string is.
        CharSequence charSequence = Html.fromHtml(moreDescText, new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String s) {
                int ticketHeight = (int) morePanel.getResources().getDimension(R.dimen.dialog_gap_ticket_height);
                Drawable drawable = morePanel.getResources().getDrawable(R.drawable.ic_ticket_icon);

                int ticketWidthSetting = (int) morePanel.getResources().getDimension(R.dimen.dialog_gap_ticket_width);
                // A width dimension of 0 keeps the icon's intrinsic width, while the height is
                // still taken from the dimension.
                int ticketWidth = ticketWidthSetting != 0 ? ticketWidthSetting : drawable.getIntrinsicWidth();

                drawable.setBounds(0, 0, ticketWidth, ticketHeight);
                return drawable;
            }
        }, null);
        morePanel.setText(charSequence);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        // 80% of the screen width, as in TaskFailedDialog.
        layoutParams.width = (int) (screenWidth * 0.8);
        window.setAttributes(layoutParams);

        setContentView(R.layout.dialog_task_success);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        bindViews();
    }

    @Override
    public void show() {
        // The impression is reported after the dialog is displayed, with the same source value 2
        // that openOfferWall uses for its click event.
        super.show();
        EventReport.reportOfferWallShow(getContext(), 2);
    }
}
