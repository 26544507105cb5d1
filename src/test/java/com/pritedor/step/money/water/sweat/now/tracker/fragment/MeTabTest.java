/*
 * Tests the Me tab for a user with 24000 coins and every guide done. The test switches to the tab,
 * checks the stored name, id, coin total and cash value, and checks that tapping the id copies it
 * to the clipboard. It also checks the activities the tab's rows start and that its withdraw
 * button switches to the withdraw tab. The next helper clicks a row, drains the looper and returns
 * the class name of the activity that was started.
 */
package com.pritedor.step.money.water.sweat.now.tracker.fragment;

import static com.pritedor.step.money.water.sweat.now.tracker.fragment.HealthTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting;
import com.pritedor.step.money.water.sweat.now.tracker.activity.PrivacyPolicyActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.TermOfUseActivity;
import com.pritedor.step.money.water.sweat.now.tracker.activity.UserInfoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab: the stored user, the coin total, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    private static String next(android.view.View row) {
        row.performClick();
        HomeTesting.idle();
        Intent intent = HomeTesting.lastStarted();
        return intent.getComponent().getClassName();
    }

    @Test
    public void showsTheUserAndOpensItsPages() {
        Application app = HealthTesting.user(24000);
        HealthTesting.guidesDone(app);
        HomeActivity home = HomeTesting.openHome();
        // The Me tab is selected from the bottom menu and the looper drained before its fragment
        // is fetched and read.
        home.findViewById(R.id.menu_me).performClick();
        HomeTesting.idle();
        MineFragment me = (MineFragment) HomeTesting.tab(home, R.id.menu_me);
        assertEquals("Guest 1001", text(me.mUserName));
        assertEquals("u1001", text(me.mUserID));
        // 24,000 coins show as about $2.40, the same rate of 10000 coins to the dollar as on the
        // health tab.
        assertEquals("24,000", text(me.mTotalAsset));
        assertEquals("≈ $2.40", text(me.mTotalCash));

        // Tapping the user id copies it, and the clipboard's first item holds exactly the id text.
        me.mUserID.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("u1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        me.mPhysicalEdit.performClick();
        Intent form = HomeTesting.lastStarted();
        assertEquals(UserInfoDetailActivity.class.getName(), form.getComponent().getClassName());
        // The "from" extra tells the form it was opened from the Me tab.
        assertEquals("mine_fragment", form.getStringExtra("from"));
        assertEquals(PrivacyPolicyActivity.class.getName(), next(me.mPrivacy));
        assertEquals(TermOfUseActivity.class.getName(), next(me.mUserData));

        me.mWithdraw.performClick();
        HomeTesting.idle();
        // The withdraw button switches the home screen to the withdraw tab rather than starting a
        // new activity.
        assertTrue(HomeTesting.showing(home, R.id.menu_withdraw));
    }
}
