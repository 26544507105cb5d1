/*
 * Checks the settings drawer that the home screen's avatar opens. Each test stores a user and
 * opens home through HomeTesting, and the @After hook resets to a fresh install so the stored user
 * and the drawer state never carry into the next test. The drawer is opened through the
 * AppContextHolder facade, and its content is checked: the user's name and id, copying the id, and
 * the rows that each start a screen. nextScreen taps a row and reads the intent that tap started.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.core.AppContextHolder;

@RunWith(RobolectricTestRunner.class)
public class SettingsDrawerTest {

    /**
     * Runs after each test, even a failing one, so a stored user never leaks into other test
     * classes.
     */
    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    /**
     * Taps one settings row and returns the class name of the activity that tap started.
     */
    private static String nextScreen(HomeActivity home, int rowId) {
        home.findViewById(rowId).performClick();
        return HomeTesting.lastStarted().getComponent().getClassName();
    }

    @Test
    public void avatarOpensTheDrawerWithTheStoredUserAndItsRows() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();

        // Opening goes through the app-wide facade, the same path other screens use to reach the
        // avatar.
        AppContextHolder.getInstance().onAvatarClick();
        // The drawer slides in over the next frames.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // Ten frames of 100 ms move the clock on one second while the drawer opens.
        for (int frame = 0; frame < 10; frame++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            home.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(home.drawerLayout.isDrawerOpen(GravityCompat.START));
        // "Guest 1001" and "u1001" are the name and id of the user that HomeTesting.storeUser
        // saved.
        assertEquals("Guest 1001", ((TextView) home.findViewById(R.id.avatar_name)).getText().toString());
        assertEquals("u1001", ((TextView) home.findViewById(R.id.avatar_user_id)).getText().toString());

        // Tapping the id panel copies the id to the clipboard and shows the confirmation toast.
        home.findViewById(R.id.avatar_user_id_panel).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("u1001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app().getString(R.string.setting_copy_id_toast), ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        // This drops any earlier start, so the intent read next belongs to the info row.
        HomeTesting.lastStarted();
        home.findViewById(R.id.setting_menu_body_info).performClick();
        Intent form = HomeTesting.lastStarted();
        assertEquals(UserInfoDetailActivity.class.getName(), form.getComponent().getClassName());
        // The "from" extra tells the profile form it was opened from "mine_fragment".
        assertEquals("mine_fragment", form.getStringExtra("from"));
        assertEquals(PrivacyPolicyActivity.class.getName(), nextScreen(home, R.id.setting_menu_privacy_policy));
        assertEquals(TermOfUseActivity.class.getName(), nextScreen(home, R.id.setting_menu_term_of_use));
    }

    @Test
    public void rowsShowTheirIconAndTitle() {
        HomeTesting.storeUser();
        HomeActivity home = HomeTesting.openHome();
        // Every row inflates the same item layout, so the title is looked up inside this row's
        // view only.
        TextView title = home.findViewById(R.id.setting_menu_term_of_use).findViewById(R.id.setting_item_title);
        assertEquals(app().getString(R.string.me_setting_user_data), title.getText().toString());
        assertTrue(home.settingLayout.termOfUseItem.icon.getDrawable() != null);
    }
}
