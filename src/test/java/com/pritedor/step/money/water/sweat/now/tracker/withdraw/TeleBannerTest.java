/*
 * Checks that a tele_config marked enabled makes the withdraw tab show a banner, and that the
 * banner leads to a page whose join button opens the configured group URL. The config is changed
 * in place through the store's private config() accessor. A withdraw is submitted before the tab
 * opens, so a record exists when the banner is judged. Launched activities are caught with
 * HomeTesting.lastStarted and then built by hand.
 */
package com.pritedor.step.money.water.sweat.now.tracker.withdraw;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.tele.TeleActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import app.config.ConfigStore;
import app.prirato.bridge.PriraToManager;
import app.task.TaskConfig;

@RunWith(RobolectricTestRunner.class)
public class TeleBannerTest {

    @Test
    public void bannerOfAnEnabledConfigOpensTheGroupPage() throws Exception {
        // config() is private, so it is reached by reflection. The JSONObject it returns is
        // changed in place, and the test relies on later reads seeing that same object.
        Method config = ConfigStore.class.getDeclaredMethod("config");
        config.setAccessible(true);
        ((JSONObject) config.invoke(ConfigStore.getInstance())).put("tele_config",
                new JSONObject().put("enable", true).put("tele_url", "https://t.me/stepgroup"));
        WithdrawTesting.user(20000, 200);
        // Submitting the first withdraw option leaves a record in place before the tab is opened.
        PriraToManager.getInstance().submitWithdraw(TaskConfig.getInstance().getWithdrawList(app()).get(0), "a@b.com", null);
        HomeActivity home = WithdrawTesting.openWithdrawTab();
        View banner = home.findViewById(R.id.tele_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The returned intent is ignored. The call clears any earlier launch, so the next call
        // returns the banner's intent alone.
        HomeTesting.lastStarted();
        banner.performClick();
        idle();
        Intent intent = HomeTesting.lastStarted();
        assertEquals(TeleActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the launch, so the page is built from the captured intent to
        // keep its extras.
        TeleActivity page = Robolectric.buildActivity(TeleActivity.class, intent).setup().get();
        page.findViewById(R.id.tele_join).performClick();
        // The join button starts a view intent whose data is the tele_url set above.
        assertEquals("https://t.me/stepgroup", shadowOf(page).getNextStartedActivity().getDataString());
    }
}
