/*
 * Checks the guest path of the login screen. With the privacy box unticked, the login button only
 * shows a tip: no visitor is registered, no screen starts and login stays open. With the box
 * ticked, a visitor is stored in prefs as user info JSON, home starts and login finishes. A second
 * login on the same install keeps the same visitor id.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.user.UserInfo;
import com.prirato.server.RewardServer;
import com.prirato.strategy.normal.bean.NormalAssetsInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.prefs.LuckyHealthPrefs;
import app.prirato.bridge.PriraToManager;
import app.prirato.bridge.ResultCallback;

@RunWith(RobolectricTestRunner.class)
public class GuestLoginTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private UserLoginActivity open() {
        Intent intent = new Intent(app, UserLoginActivity.class);
        // setup runs create, start and resume, so the views can be clicked at once.
        return Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
    }

    @Test
    public void untickedPrivacyOnlyShowsTheTip() {
        UserLoginActivity login = open();
        // The box starts ticked, so this click unticks it, as the assertion shows.
        login.findViewById(R.id.privacy_select).performClick();
        assertFalse(login.findViewById(R.id.privacy_select).isSelected());

        login.findViewById(R.id.login_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.splash_privacy_tip), ShadowToast.getTextOfLatestToast());
        // No visitor was registered: the reward server knows no user.
        Object[] failed = new Object[1];
        PriraToManager.getInstance().queryAssets(new ResultCallback<NormalAssetsInfo>() {
            @Override
            public void onSuccess(NormalAssetsInfo result) {
            }

            @Override
            public void onFailed(int code, String message) {
                failed[0] = code;
            }
        });
        // Lets the query deliver its callback before the code is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The reward server answers that it has no user, so the unticked click registered nothing.
        assertEquals(RewardServer.ERR_NO_USER, failed[0]);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tickedPrivacyRegistersVisitorAndOpensHome() {
        UserLoginActivity login = open();
        // The privacy box starts ticked here, so the click goes ahead with login.
        login.findViewById(R.id.login_google).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stored user info is JSON that Gson turns back into a UserInfo.
        UserInfo user = new Gson().fromJson(LuckyHealthPrefs.INSTANCE.getUserInfo(app), UserInfo.class);
        assertFalse(user.mId.isEmpty());
        assertFalse(user.mName.isEmpty());
        assertTrue(user.mCreateTime > 0);
        // A guest visitor is not bound to an account.
        assertFalse(user.isBind);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());

        // The same install keeps its visitor: a second login gives the same id.
        open().findViewById(R.id.login_google).performClick();
        // Lets the second login finish before its stored id is compared with the first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(user.mId, new Gson().fromJson(LuckyHealthPrefs.INSTANCE.getUserInfo(app), UserInfo.class).mId);
    }
}
