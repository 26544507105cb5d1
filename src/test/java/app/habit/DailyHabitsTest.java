/*
 * Robolectric tests that drive the daily habit screen end to end. Before each test, the app
 * statics are reset, a visitor is registered with the reward manager, the activity is started and
 * the main looper is drained. Helpers lay the RecyclerView out tall enough that every row is
 * bound, find rows by title prefix, rebind rows after prefs are edited, and read the coin balance
 * through an asynchronous query that an idle completes. Tests click row views, inspect the dialogs
 * Robolectric recorded, and check row visibility, server counters and the coin total.
 */
package app.habit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.meta.sdk.OfferWallTesting;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.api.offerwall.MetaOffer;
import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.DailyHabitActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.daily.HabitLocalInfo;
import com.prirato.strategy.normal.bean.NormalAssetStock;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.dialog.HabitFinishedDialog;
import app.dialog.PlayGameDialog;
import app.dialog.RecordDialog;
import app.dialog.TrainingDialog;
import app.offerwall.SdkManager;
import app.prefs.HabitStatusPrefs;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;
import app.task.dialog.TaskFailedDialog;
import app.task.dialog.TaskSuccessDialog;

/**
 * The daily habit list as the all-habits screen shows it: rows, claiming, the row dialogs and the
 * offer-wall check-in, against the app's reward server.
 */
@RunWith(RobolectricTestRunner.class)
public class DailyHabitsTest {
    private DailyHabitActivity activity;

    @Before
    public void start() {
        // The reset has to come before the activity is built, so the screen reads prefs and
        // managers tied to this test's application.
        HabitTesting.fresh();
        PriraToManager.getInstance().registerVisitor(RuntimeEnvironment.getApplication(), null);
        activity = Robolectric.buildActivity(DailyHabitActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before any test reads the screen.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private RecyclerView list() {
        RecyclerView list = activity.findViewById(R.id.daily_habit_list);
        // Measuring and laying out at 1080x20000 gives every row a bound view holder. Otherwise
        // findViewHolderForAdapterPosition returns null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The bound row whose title starts with the given text. */
    private View row(String title) {
        RecyclerView list = list();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // This relies on list() having bound every position; a null holder would throw here.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) item.findViewById(R.id.habit_title)).getText().toString().startsWith(title)) {
                return item;
            }
        }
        // Failing with the title names the missing row instead of leaving a null to trip a later
        // assertion.
        throw new AssertionError("no row " + title);
    }

    /**
     * Used after prefs are changed behind the adapter, so the rows read them again before anything
     * is asserted.
     */
    private void rebind() {
        ((HabitAdapter) list().getAdapter()).refreshItems(activity);
        idle();
    }

    private static double coins() {
        // A one-element array lets the anonymous callback hand back the amount. It stays 0 if the
        // query fails or has no coin stock.
        double[] out = new double[1];
        PriraToManager.getInstance().queryAssets(new ResultCallback<NormalAssetsInfo>() {
            @Override
            public void onSuccess(NormalAssetsInfo info) {
                for (NormalAssetStock stock : info.getAssetStockList()) {
                    if ("coin".equals(stock.getAssetName())) {
                        out[0] = stock.getAssetAmount();
                    }
                }
            }

            @Override
            public void onFailed(int code, String message) {
            }
        });
        // Idling first lets a callback posted to the main looper run before out[0] is read.
        idle();
        return out[0];
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsTenHabitsAndTheCheckInFirst() {
        RecyclerView list = list();
        // There are 11 items: ten habits plus the check-in row, which comes first.
        assertEquals(11, list.getAdapter().getItemCount());
        TextView first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.habit_title);
        assertEquals("A new game (0/1)", first.getText().toString());
        assertEquals("+30", ((TextView) row("Wash your hands").findViewById(R.id.habit_reward_desc)).getText().toString());
        assertEquals(View.VISIBLE, row("Sport").findViewById(R.id.habit_status).getVisibility());
    }

    @Test
    public void claimingAReadyHabitPaysAndCountsDown() {
        // A ready habit shows its status button, and clicking it claims the reward.
        row("Wash your hands").findViewById(R.id.habit_status).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TaskSuccessDialog);
        assertEquals("+30", text(dialog, R.id.task_reward_coin_amount));
        // The balance starts at 0 after the reset, so 30 is exactly this one claim.
        assertEquals(30.0, coins(), 0);
        View row = row("Wash your hands");
        assertEquals(View.VISIBLE, row.findViewById(R.id.habit_countdown).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.habit_status).getVisibility());
        // what the server has left of the 50 that establish the habit
        assertEquals(49, HabitStatusPrefs.INSTANCE.getEstablishedStatus(activity, "hand-washing"));
    }

    @Test
    public void countdownEndsAfterTheIntervalAndTheDailyLimitEndsTheDay() {
        long now = System.currentTimeMillis();
        HabitLocalInfo info = new HabitLocalInfo();
        info.mFinishTimes = 1;
        info.mUpdateTime = now;
        // The last reward is one minute short of 2 hours ago, so the row is still counting down.
        // At 2 hours plus 1 ms (below), it shows the claim button again.
        info.mRewardTime = now - 2 * 3600000L + 60000;
        // Stored as Gson JSON of HabitLocalInfo; rebind makes the row read it.
        HabitStatusPrefs.INSTANCE.setLocalStatus(activity, "hand-washing", new Gson().toJson(info));
        rebind();
        assertEquals(View.VISIBLE, row("Wash your hands").findViewById(R.id.habit_countdown).getVisibility());

        info.mRewardTime = now - 2 * 3600000L - 1;
        HabitStatusPrefs.INSTANCE.setLocalStatus(activity, "hand-washing", new Gson().toJson(info));
        rebind();
        assertEquals(View.VISIBLE, row("Wash your hands").findViewById(R.id.habit_status).getVisibility());

        // Five finishes with the interval already passed show done rather than the claim button,
        // which is the daily limit ending the day.
        info.mFinishTimes = 5;
        HabitStatusPrefs.INSTANCE.setLocalStatus(activity, "hand-washing", new Gson().toJson(info));
        rebind();
        assertEquals(View.VISIBLE, row("Wash your hands").findViewById(R.id.habit_done).getVisibility());
    }

    @Test
    public void reachingTheHabitTotalShowsFinishedThenTheLimit() {
        // the habit's 50th reward establishes it
        for (int i = 0; i < 49; i++) {
            // These direct claims, with no callback, leave the server one short of 50, so the
            // click below is the 50th.
            PriraToManager.getInstance().claimMission(activity, "habithandwashing", null);
        }
        row("Wash your hands").findViewById(R.id.habit_status).performClick();
        idle();
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof HabitFinishedDialog));
        // 0 left means the habit is established.
        assertEquals(0, HabitStatusPrefs.INSTANCE.getEstablishedStatus(activity, "hand-washing"));

        // past the 105 rewards of "sport" the server answers with its total limit
        for (int i = 0; i < 105; i++) {
            PriraToManager.getInstance().claimMission(activity, "habitsport", null);
        }
        row("Sport").findViewById(R.id.habit_status).performClick();
        idle();
        // getShownDialogs keeps every dialog of the test, so the failure dialog is searched for
        // instead of taken as the latest.
        Dialog failed = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof TaskFailedDialog)
                .findFirst().get();
        assertEquals("Limit reached", text(failed, R.id.textView_title));
    }

    @Test
    public void iconAndRecordButtonOpenTheirDialogs() {
        row("Wash your hands").findViewById(R.id.habit_icon).performClick();
        idle();
        Dialog training = ShadowDialog.getLatestDialog();
        assertTrue(training instanceof TrainingDialog);
        // Before any claim, the training dialog counts the full 50.
        assertEquals("Reward 50 more times to build this habit", text(training, R.id.reward_amount));

        // Setting 0 left marks the habit as built, which makes the icon open the finished dialog
        // instead of the training one.
        HabitStatusPrefs.INSTANCE.setEstablishedStatus(activity, "hand-washing", 0);
        rebind();
        View row = row("Wash your hands");
        row.findViewById(R.id.habit_icon).performClick();
        idle();
        Dialog finished = ShadowDialog.getLatestDialog();
        assertTrue(finished instanceof HabitFinishedDialog);
        assertEquals("Well done! You have built the habit: Wash your hands", text(finished, R.id.desc_1));

        assertEquals("Record", ((TextView) row.findViewById(R.id.habit_record)).getText().toString());
        // Recording starts the countdown but pays nothing, so the balance stays 0.
        row.findViewById(R.id.habit_record).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecordDialog);
        assertEquals(View.VISIBLE, row("Wash your hands").findViewById(R.id.habit_countdown).getVisibility());
        assertEquals(0.0, coins(), 0);
    }

    @Test
    public void checkInOpensTheOfferWallThenClaimsWhenDone() {
        // The check-in row first opens a play prompt whose button starts home on the offer wall
        // fragment.
        row("A new game").findViewById(R.id.habit_status).performClick();
        idle();
        Dialog play = ShadowDialog.getLatestDialog();
        assertTrue(play instanceof PlayGameDialog);
        play.findViewById(R.id.play).performClick();
        idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("offer_wall", next.getStringExtra("fragment"));

        // With an asset time of now recorded, the rebound check-in row opens a claim dialog. Its
        // get button pays 500 and leaves the row done.
        OfferWallManager.getInstance().updateAssetTime(activity, System.currentTimeMillis());
        rebind();
        row("A new game").findViewById(R.id.habit_status).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.offer_wall_task_get).performClick();
        idle();
        assertEquals(500.0, coins(), 0);
        assertEquals(3, OfferWallManager.getInstance().getTaskState(activity));
        assertEquals(View.VISIBLE, row("A new game").findViewById(R.id.habit_done).getVisibility());
    }

    /** The use-time cards on screen: the app name and title of each. */
    private List<View> cards() {
        RecyclerView list = list();
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            // Only use-time cards have this title view; for habit rows it is null.
            if (item.findViewById(R.id.use_time_title) != null) {
                cards.add(item);
            }
        }
        return cards;
    }

    private View card(String app, String title) {
        for (View card : cards()) {
            if (app.equals(((TextView) card.findViewById(R.id.use_time_app_name)).getText().toString())
                    && title.equals(((TextView) card.findViewById(R.id.use_time_title)).getText().toString())) {
                return card;
            }
        }
        throw new AssertionError("no card " + app + " " + title);
    }

    /** The offer wall loads, as home's resume does. */
    private void offerWallLoads() {
        SdkManager.getInstance().requestAdvertisers(activity);
        // Idling lets the requested advertisers reach the list before any cards are read.
        idle();
    }

    @Test
    public void aUseTimeOfferUnderAMinuteShowsItsCard() {
        // With usage access on, a 30 s duration offer rounds down to a title of 0 minutes and a
        // progress of 0.
        OfferWallTesting.usageAccess(true);
        MetaAdvertiser garden = OfferWallTesting.advertiser(1002);
        for (MetaOffer offer : garden.getOfferList()) {
            if (offer.isDurationCategory()) {
                offer.setPlayDuration(30 * 1000L);
            }
        }
        ((HabitAdapter) list().getAdapter()).setOffers(activity, Collections.singletonList(garden));
        View card = card("Word Garden", "Play for 0 minutes");
        assertEquals(0, ((ProgressBar) card.findViewById(R.id.use_time_progress)).getProgress());
    }

    @Test
    public void useTimeCardsShowTodaysDurationOffersAndFollowThem() throws Exception {
        OfferWallTesting.usageAccess(true);
        offerWallLoads();
        // Six cards for today's duration offers of the test offer wall.
        assertEquals(6, cards().size());
        View garden = card("Word Garden", "Play for 15 minutes");
        assertEquals("0/15 min", ((TextView) garden.findViewById(R.id.use_time_info)).getText().toString());
        // For an app that is not installed, the unfinished button opens its store page.
        garden.findViewById(R.id.use_time_unfinished).performClick();
        idle();
        assertEquals("market://details?id=com.meta.demo.wordgarden",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // Played long enough: the card asks for its reward, then is done for today.
        OfferWallTesting.install("com.meta.demo.wordgarden");
        // After installing the app and playing 15 minutes, the advertiser and the offer wall are
        // reloaded so the card sees the new play time.
        OfferWallTesting.play("com.meta.demo.wordgarden", 15 * OfferWallTesting.MIN);
        OfferWallTesting.advertiser(1002);
        offerWallLoads();
        // Laying the list out again binds the updated card, and idling lets its reward request
        // finish, which the 150 tickets confirm.
        list();
        idle();
        assertEquals(150, OfferWallTesting.tickets(), 0);
        // Loading again moves the card to its done state. Tapping done then only shows a toast
        // that the task is for tomorrow.
        offerWallLoads();
        card("Word Garden", "Play for 15 minutes").findViewById(R.id.use_time_done).performClick();
        assertEquals(activity.getString(R.string.habit_task_do_tomorrow), ShadowToast.getTextOfLatestToast());
    }
}
