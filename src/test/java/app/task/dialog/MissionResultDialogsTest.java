/*
 * Robolectric tests show the mission result dialogs inside real activities and read their text
 * views. failed shows a TaskFailedDialog for a code and returns its title and description. Codes
 * 5405 to 5407 read "Limit reached", and any other code, including -1, reads as a network error.
 * The success dialog shows the coins and their cash value, and its "get more" button switches the
 * home screen to the offer wall.
 */
package app.task.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.DailyHabitActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.habit.HabitTesting;

/** The dialogs that tell a mission's result: the failure text per error code, the coins' cash value. */
@RunWith(RobolectricTestRunner.class)
public class MissionResultDialogsTest {

    /**
     * Returns {title, description} from the dialog once it is shown.
     */
    private static String[] failed(Activity activity, int code) {
        TaskFailedDialog dialog = new TaskFailedDialog(activity, code);
        dialog.show();
        return new String[]{((TextView) dialog.findViewById(R.id.textView_title)).getText().toString(),
                ((TextView) dialog.findViewById(R.id.textView_desc)).getText().toString()};
    }

    @Test
    public void limitCodesNameTheLimitAndOthersTheNetwork() {
        HabitTesting.fresh();
        // The dialog needs a live activity as its context, so one is built and fully set up first.
        Activity activity = Robolectric.buildActivity(DailyHabitActivity.class).setup().get();
        for (int code : new int[]{5405, 5406, 5407}) {
            // Only the title is checked for limit codes.
            assertEquals("Limit reached", failed(activity, code)[0]);
        }
        // Codes outside the limit range, including unknown ones such as -1, fall back to the
        // network-error texts.
        for (int code : new int[]{5408, 5401, -1}) {
            String[] texts = failed(activity, code);
            assertEquals("Network error", texts[0]);
            assertEquals("Network error, please try again later.", texts[1]);
        }
    }

    @Test
    public void successShowsTheCashValueAndGetMoreOpensTheOfferWall() {
        com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.guidesDone(
                com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.user(0));
        HomeActivity home = HomeTesting.openHome();
        // The dialog shows 500 coins.
        TaskSuccessDialog dialog = new TaskSuccessDialog(home, 500, 0);
        dialog.show();
        assertEquals("+500", ((TextView) dialog.findViewById(R.id.task_reward_coin_amount)).getText().toString());
        // In this setup 500 coins show as about $0.05, that is $0.0001 per coin.
        assertEquals("≈ $0.05", ((TextView) dialog.findViewById(R.id.task_reward_cash)).getText().toString());
        dialog.findViewById(R.id.get_more).performClick();
        // Draining the looper lets the click's screen switch finish before the check.
        HomeTesting.idle();
        assertTrue(HomeTesting.showing(home, R.id.menu_offer_wall));
    }
}
