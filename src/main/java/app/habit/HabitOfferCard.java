/*
 * Shows one offer-wall play-time task inside a habit card, with the advertiser icon, a title built
 * from the required play minutes, the advertiser name and a set of views chosen by the offer
 * status. The constructor sets the inherited progress value from the status through resolveStatus.
 * bindView then stores the card's root view and fills it, so rootView stays null until bindView
 * runs. Each status branch shows or hides the unfinished, done and under-review views and attaches
 * a click handler that opens the advertiser, shows a review dialog or shows a toast. The
 * "rewarding" branch also posts a reward request to OfferManager.
 */
package app.habit;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppContextHolder;
import offerwall.dialog.OfferWallReviewDialog;
import app.habit2.OfferManager;
import app.navigation.OfferNavigator;
import app.report.EventReport;
import app.track.ClickTracker;
import app.util.ThreadUtils;
import ui.widget.ToastHelper;

import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.pritedor.step.money.water.sweat.now.tracker.R;

public class HabitOfferCard extends HabitProgress{

    public Context context;
    public MetaOffer offer;
    public MetaAdvertiser advertiser;
    public View rootView;

    public HabitOfferCard(Context context, MetaOffer offer, MetaAdvertiser advertiser) {
        super(context);
        this.context = context;
        this.offer = offer;
        this.advertiser = advertiser;
        resolveStatus();
    }

    /**
     * Maps "init" and "ongoing" to 3, and "finished" and any other status to 0. Unlike bindOffer,
     * a "rewarding" offer falls to the default here and gets 0. Nothing is set when offer is null.
     */
    public final void resolveStatus() {
        if (offer != null) {
            String status = offer.getStatus();
            switch (status) {
                case "init":
                case "ongoing":
                    setProgress(3);
                    break;
                case "finished":
                default:
                    setProgress(0);
                    break;
            }
        }
    }

    public void bindView(View view) {
        // bindOffer looks up every child view through rootView, so it has to be assigned before
        // that call.
        rootView = view;
        bindOffer(context, offer);
    }

    public final void bindOffer(Context context, MetaOffer offer) {
        // Corner radius for the icon, read as a dimension in pixels and truncated to int.
        int dimen = (int) context.getResources().getDimension(R.dimen.habit_use_time_radius);
        Glide.with(context)
                .load(advertiser.getIconUrl())
                .placeholder(R.drawable.ic_visitor_icon).apply(RequestOptions.bitmapTransform(new RoundedCorners(dimen)))
                .into((ImageView) rootView.findViewById(R.id.use_time_icon));

        // Dividing by 60000 keeps only whole minutes and drops the remainder, so 150000 gives 2
        // and anything under 60000 gives 0.
        int targetMinute = (int) (offer.getPlayDuration() / 60000);

        String title = String.format(context.getString(R.string.daily_user_time_title), targetMinute);
        ((TextView) rootView.findViewById(R.id.use_time_title)).setText(title);
        ((TextView) rootView.findViewById(R.id.use_time_app_name)).setText(advertiser.getName());

        // Status, reward and current time come from the field, while the duration above comes from
        // the parameter. bindView passes the field, so both agree on that path.
        switch (this.offer.getStatus()) {
            case "init":
                rootView.findViewById(R.id.use_time_unfinished).setVisibility(View.VISIBLE);
                // Tapping records the click, opens the advertiser through OfferNavigator, then
                // reports the click with the advertiser name and offer id.
                rootView.findViewById(R.id.use_time_unfinished).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);
                        OfferNavigator.open(context, advertiser);
                        EventReport.reportHabitTimeTaskClick(HabitOfferCard.this.context, advertiser.getName(), HabitOfferCard.this.offer.getId());
                    }
                });
                ((TextView) rootView.findViewById(R.id.use_time_reward)).setText("+"+this.offer.getAssetAmount());
                rootView.findViewById(R.id.use_time_progress).setVisibility(View.VISIBLE);
                int currentMinute = (int) (this.offer.getCurrentTime() / 60000);
                ((ProgressBar) rootView.findViewById(R.id.use_time_progress)).setProgress(targetMinute == 0 ? 0 : currentMinute * 100 / targetMinute);
                rootView.findViewById(R.id.use_time_info).setVisibility(View.VISIBLE);
                String template = context.getString(R.string.daily_user_time_ratio);
                ((TextView) rootView.findViewById(R.id.use_time_info)).setText(String.format(template, currentMinute, targetMinute));
                rootView.findViewById(R.id.use_time_done).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_under_review).setVisibility(View.GONE);
                setProgress(3);
                // The show event is reported on every bind while the offer is in "init".
                EventReport.reportHabitTimeTaskShow(HabitOfferCard.this.context, advertiser.getName(), this.offer.getId());
                break;
            // Only the three state views change here. The progress bar and ratio text keep
            // whatever visibility an earlier bind left them with.
            case "ongoing":
                rootView.findViewById(R.id.use_time_unfinished).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_done).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_under_review).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.use_time_under_review).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);
                        // Opens the review dialog for this advertiser, using the context from
                        // AppContextHolder rather than the card's own.
                        new OfferWallReviewDialog(AppContextHolder.getContext(), advertiser).show();
                    }
                });
                setProgress(3);
                break;
            case "finished":
                rootView.findViewById(R.id.use_time_unfinished).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_done).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.use_time_under_review).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClickTracker.trackClick(view);
                        ToastHelper.getInstance().showToast(Toast.makeText(HabitOfferCard.this.context, R.string.habit_task_do_tomorrow, Toast.LENGTH_SHORT));
                    }
                });
                // INVISIBLE rather than GONE keeps the space of the progress bar and ratio text in
                // the layout.
                rootView.findViewById(R.id.use_time_progress).setVisibility(View.INVISIBLE);
                rootView.findViewById(R.id.use_time_info).setVisibility(View.INVISIBLE);
                setProgress(0);
                // The finish event is reported on every bind while the offer is "finished".
                EventReport.reportHabitTimeTaskFinish(HabitOfferCard.this.context, advertiser.getName(), this.offer.getId());
                break;
            case "rewarding":
                // The unfinished view is shown, but no listener is attached in this branch, so it
                // keeps any listener set by an earlier bind.
                rootView.findViewById(R.id.use_time_unfinished).setVisibility(View.VISIBLE);
                ((TextView) rootView.findViewById(R.id.use_time_reward)).setText("+"+this.offer.getAssetAmount());
                rootView.findViewById(R.id.use_time_progress).setVisibility(View.VISIBLE);
                ((ProgressBar) rootView.findViewById(R.id.use_time_progress)).setProgress(100);
                rootView.findViewById(R.id.use_time_info).setVisibility(View.VISIBLE);
                String template_2 = context.getString(R.string.daily_user_time_ratio);
                ((TextView) rootView.findViewById(R.id.use_time_info)).setText(String.format(template_2, targetMinute, targetMinute));
                rootView.findViewById(R.id.use_time_done).setVisibility(View.GONE);
                rootView.findViewById(R.id.use_time_under_review).setVisibility(View.GONE);
                setProgress(3);
                // Every bind in this state posts another reward request for the advertiser and
                // offer.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        OfferManager.getInstance().requestReward(AppContextHolder.getContext(), advertiser, offer);
                    }
                });
                break;
            // An unknown status leaves all views and the progress value as they were.
            default:
                break;
        }
    }
}
