/*
 * Robolectric tests of the SDK's advertiser detail screen, opened with "advertiser" and
 * "auto_start" extras. open builds and sets up the activity, and tap clicks a view; both then
 * drain the looper. The tests cover the title, offer rows and usage-access banner, starting
 * blocked until usage access is granted, auto-start running once even across a recreate, and debug
 * mode on a locked row. They also cover the banner opening usage settings and returning, the help
 * dialog and "view more", and claiming from the reward dialog shown when the screen opens.
 */
package com.app.meta.sdk.ui;

import static com.app.meta.sdk.OfferWallTesting.MIN;
import static com.app.meta.sdk.OfferWallTesting.advertiser;
import static com.app.meta.sdk.OfferWallTesting.app;
import static com.app.meta.sdk.OfferWallTesting.idle;
import static com.app.meta.sdk.OfferWallTesting.install;
import static com.app.meta.sdk.OfferWallTesting.play;
import static com.app.meta.sdk.OfferWallTesting.tickets;
import static com.app.meta.sdk.OfferWallTesting.usageAccess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Method;

import app.config.ConfigStore;
import bs.dialog.MessageDialog;
import bs.dialog.OptionDialog;

import com.app.meta.sdk.OfferWallTesting;
import com.app.meta.sdk.R;
import com.app.meta.sdk.api.offerwall.MetaAdvertiser;
import com.app.meta.sdk.ui.detail.AdvertiserDetailActivity;
import com.app.meta.sdk.ui.detail.alloffer.AllOfferActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's advertiser detail screen. */
@RunWith(RobolectricTestRunner.class)
public class AdvertiserDetailTest {

    static AdvertiserDetailActivity open(MetaAdvertiser advertiser, boolean autoStart) {
        // The advertiser travels as a Serializable extra, and the screen reads it back the same
        // way.
        Intent intent = new Intent(app(), AdvertiserDetailActivity.class)
                .putExtra("advertiser", advertiser).putExtra("auto_start", autoStart);
        AdvertiserDetailActivity activity = Robolectric.buildActivity(AdvertiserDetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    @Test
    public void showsTheAdvertiserAndStartAsksForUsageAccessFirst() {
        // With usage access withheld the permission banner shows and starting is blocked.
        usageAccess(false);
        AdvertiserDetailActivity activity = open(advertiser(1001), false);
        assertEquals("Block Puzzle Land", ((TextView) activity.findViewById(R.id.textView_title)).getText().toString());
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_permission).getVisibility());

        tap(activity.actionText);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OptionDialog && dialog.isShowing());
        // Without access, tapping start shows an OptionDialog and starts no activity.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());

        // Once access is granted, dismissing the dialog and tapping again opens the store and
        // marks the advertiser ongoing.
        usageAccess(true);
        dialog.dismiss();
        tap(activity.actionText);
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals("market://details?id=com.meta.demo.blockpuzzle", store.getDataString());
        assertTrue(advertiser(1001).isOnGoingStatus());
    }

    @Test
    public void autoStartStartsTheOfferAtOnceAndNotAgainWhenTheScreenIsRecreated() {
        usageAccess(true);
        ActivityController<AdvertiserDetailActivity> controller = Robolectric.buildActivity(AdvertiserDetailActivity.class,
                new Intent(app(), AdvertiserDetailActivity.class).putExtra("advertiser", advertiser(1002)).putExtra("auto_start", true)).setup();
        idle();
        // Auto-start opens the store as soon as the screen is set up, and reading the intent
        // removes it from the queue.
        assertEquals("market://details?id=com.meta.demo.wordgarden", shadowOf(app()).getNextStartedActivity().getDataString());

        controller.recreate();
        idle();
        // After recreate no new activity is started, so auto-start does not run a second time.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void lockedActivationRowInDebugModeAsksOnlyForTheUnlock() throws Exception {
        // The private config method is reached by reflection so "sdk_debug" can be set to 1 in its
        // JSON before the screen opens.
        Method config = ConfigStore.class.getDeclaredMethod("config");
        config.setAccessible(true);
        ((JSONObject) config.invoke(ConfigStore.getInstance())).put("sdk_debug", 1);
        AdvertiserDetailActivity activity = open(advertiser(1001), false);
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Row 1 is the locked activation row; tapping its reward view shows a single OptionDialog
        // and no other dialog.
        tap(rows.getChildAt(1).findViewById(R.id.special_reward_view));
        assertTrue(ShadowDialog.getLatestDialog() instanceof OptionDialog);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void permissionBannerOpensUsageSettingsAndTheScreenComesBackOnceGranted() throws Exception {
        usageAccess(false);
        AdvertiserDetailActivity activity = open(advertiser(1001), false);
        tap(activity.permissionLayout);
        // The banner opens the system usage-access settings.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app()).getNextStartedActivity().getAction());

        usageAccess(true);
        // The test sleeps 1.5 s of real time before draining the looper; the asserts then expect
        // the detail screen to be started again with the same advertiser.
        Thread.sleep(1500);
        idle();
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(AdvertiserDetailActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1001, ((MetaAdvertiser) back.getSerializableExtra("advertiser")).getId());
    }

    @Test
    public void helpShowsTheHelpAndViewMoreOpensAllOffers() {
        AdvertiserDetailActivity activity = open(advertiser(1001), false);
        tap(activity.helpButton);
        MessageDialog help = (MessageDialog) ShadowDialog.getLatestDialog();
        // The help text is filled in with the app's name.
        assertEquals(activity.getString(R.string.meta_sdk_task_detail_help, "Step Water Tracker"),
                help.descView.getText().toString());
        // The right button closes the help dialog.
        help.rightButton.performClick();
        assertTrue(!help.isShowing());

        // "View more" opens AllOfferActivity.
        tap(activity.offerMoreLayout);
        assertEquals(AllOfferActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rewardingRowClaimCreditsTheReward() throws Exception {
        OfferWallTesting.registerVisitor();
        install("com.meta.demo.blockpuzzle");
        // 12 minutes of play makes offer 10011 rewarding, so opening the screen shows a reward
        // dialog at once.
        play("com.meta.demo.blockpuzzle", 12 * MIN);
        double before = tickets();
        AdvertiserDetailActivity activity = open(advertiser(1001), false);

        Dialog reward = ShadowDialog.getLatestDialog();
        assertNotNull(reward);
        // Claiming through the dialog credits 100 tickets, finishes the offer, leaves no loading
        // dialog showing and toasts the success text.
        reward.findViewById(R.id.textView_action).performClick();
        idle();
        assertEquals(before + 100, tickets(), 0);
        assertTrue(advertiser(1001).getOffer(10011).isFinishedStatus());
        assertTrue(activity.loadingDialog == null || !activity.loadingDialog.isShowing());
        assertEquals(activity.getString(R.string.meta_sdk_common_get_reward_success),
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
