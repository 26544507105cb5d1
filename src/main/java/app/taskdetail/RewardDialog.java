/*
 * Modal dialog that shows an offer's reward amount and one action button, which reports the claim
 * to a GetRewardListener. Callers chain setOffer and setRewardListener before show. onCreate then
 * sets the layout, and bindViews reads the offer. The dialog never dismisses itself; the listener
 * must do that.
 */
package app.taskdetail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.track.ClickTracker;

import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;

public class RewardDialog extends Dialog {

    public MetaOffer offer;
    public TextView coinText;
    public TextView actionButton;

    public GetRewardListener listener;

    public RewardDialog(Activity context) {
        super(context);
    }

    /**
     * The advertiser argument is not stored; only the offer is kept.
     */
    public RewardDialog setOffer(MetaAdvertiser advertiser, MetaOffer offer) {
        this.offer = offer;
        return this;
    }

    public RewardDialog setRewardListener(GetRewardListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Needs the content view already set and a non-null offer, because it looks up views and reads
     * the offer's amount; onCreate calls it right after setContentView.
     */
    public final void bindViews() {
        coinText = findViewById(R.id.textView_coin);
        actionButton = findViewById(R.id.textView_action);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClickTracker.trackClick(view);
                if (listener != null) {
                    listener.onGetReward(offer);
                }
            }
        });

        coinText.setText(offer.getAssetAmountString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setBackgroundDrawable(null);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setContentView(R.layout.meta_sdk_dialog_get_offer_reward);
        // Neither outside taps nor back cancel it, so it closes only when code calls dismiss, as
        // the claim listener in TaskDetailViewModel does.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        bindViews();
    }
}
