/*
 * Tests the body-info form as opened from the mine screen. The gender choice picks default heights
 * and weights, the unit switch converts between cm/kg and ft/in/lbs, and continue or the on-screen
 * back view saves what is shown. Each test starts and ends with HomeTesting.freshInstall, so saved
 * details and the unit choice don't carry over from one test to the next.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.prefs.LuckyHealthPrefs;

@RunWith(RobolectricTestRunner.class)
public class BodyInfoFormTest {

    @After
    public void leaveNoState() {
        HomeTesting.freshInstall();
    }

    @Before
    public void freshInstall() {
        HomeTesting.freshInstall();
    }

    private static UserInfoDetailActivity openForm() {
        // Opened with from=mine_fragment, the path that both tests check.
        Intent intent = new Intent(app(), UserInfoDetailActivity.class).putExtra("from", "mine_fragment");
        return Robolectric.buildActivity(UserInfoDetailActivity.class, intent).setup().get();
    }

    @Test
    public void genderUnitsAndContinueSaveTheBodyInfo() throws Exception {
        UserInfoDetailActivity form = openForm();
        // The defaults with nothing saved are female, 165 cm and 50 kg.
        assertTrue(form.mFemaleIcon.isSelected());
        assertEquals("165", form.mHeight.getText().toString());
        assertEquals("50", form.mWeight.getText().toString());

        form.findViewById(R.id.male_panel).performClick();
        assertTrue(form.mMaleIcon.isSelected());
        assertEquals(View.VISIBLE, form.mMaleSelect.getVisibility());
        // Choosing male swaps in the male defaults, 175 cm and 65 kg.
        assertEquals("175", form.mHeight.getText().toString());
        assertEquals("65", form.mWeight.getText().toString());

        form.findViewById(R.id.unit_type).performClick();
        HomeTesting.idle();
        assertEquals(View.VISIBLE, form.mINLBSPanel.getVisibility());
        assertEquals(View.GONE, form.mCMKGPanel.getVisibility());
        // 175 cm is 68.9 in, shown as 5 ft 9 in, and 65 kg is 143.3 lb, shown as 143.
        assertEquals("5", form.mHeightFT.getText().toString());
        assertEquals("9", form.mHeightIN.getText().toString());
        assertEquals("143", form.mWeightLBS.getText().toString());

        // onBackPressed leaves the form open here.
        form.onBackPressed();
        assertFalse(form.isFinishing());

        form.findViewById(R.id.personal_continue).performClick();
        assertTrue(form.isFinishing());
        JSONObject saved = new JSONObject(LuckyHealthPrefs.INSTANCE.getUserPhysicalDetail(app()));
        // Male is saved as gender 2 and the ft/in/lbs units as type 2. Height is a nested object
        // holding the ft and in strings.
        assertEquals(2, saved.getInt("gender"));
        assertEquals(2, saved.getInt("type"));
        assertEquals("5", saved.getJSONObject("height").getString("height_ft"));
        assertEquals("9", saved.getJSONObject("height").getString("height_in"));
        assertEquals("143", saved.getString("weight"));
        // The unit choice is also saved on its own, and imperial units make isUseUnitCmKg false.
        assertFalse(LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(app()));
    }

    @Test
    public void savedImperialInfoComesBackAndConvertsToMetric() {
        // The saved imperial detail is gender 1, 5 ft 6 in and 130 lb, so the form opens in those
        // units.
        LuckyHealthPrefs.INSTANCE.setUserPhysicalDetail(app(),
                "{\"gender\":1,\"type\":2,\"height\":{\"height_ft\":\"5\",\"height_in\":\"6\"},\"weight\":\"130\"}");
        UserInfoDetailActivity form = openForm();
        assertEquals(View.VISIBLE, form.mINLBSPanel.getVisibility());
        assertEquals("6", form.mHeightIN.getText().toString());

        form.findViewById(R.id.unit_type).performClick();
        HomeTesting.idle();
        assertEquals(View.VISIBLE, form.mCMKGPanel.getVisibility());
        // 5 ft 6 in is 66 in or 167.64 cm, shown as 168, and 130 lb is 58.97 kg, shown as 59.
        assertEquals("168", form.mHeight.getText().toString());
        assertEquals("59", form.mWeight.getText().toString());

        // The on-screen back view finishes the form and still saves the switch to metric units.
        form.findViewById(R.id.user_info_back).performClick();
        assertTrue(form.isFinishing());
        assertTrue(LuckyHealthPrefs.INSTANCE.isUseUnitCmKg(app()));
    }
}
