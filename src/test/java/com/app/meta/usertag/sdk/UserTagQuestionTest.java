/*
 * Tests UserTagSdk's question dialog with one JSON config parsed by Gson. The dialog shows only at
 * a configured point, and only when the config and its questions are enabled. Each answer picks
 * the next question through that question's next map, and the result reaches the listener. Answers
 * to tags that have a UserTagInfo field fill those fields, while other tags, such as drink, land
 * in the custom JSON.
 */
package com.app.meta.usertag.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserTagQuestionTest {
    /**
     * Gender's next map sends female to drink and any other answer (def) to hobby, and hobby's
     * empty def ends the dialog. age_stage is disabled. The first "true" in the string is the
     * top-level enable.
     */
    private static final String CONFIG = "{\"enable\":true,\"point_list\":[\"home\"],\"question_list\":["
            + "{\"enable\":true,\"tag\":\"gender\",\"title\":\"Gender?\",\"select_type\":\"single\","
            + "\"content\":[\"Male\",\"Female\"],\"answer\":[\"male\",\"female\"],\"next\":{\"female\":\"drink\",\"def\":\"hobby\"}},"
            + "{\"enable\":true,\"tag\":\"hobby\",\"title\":\"Hobbies?\",\"select_type\":\"multi\","
            + "\"content\":[\"Games\",\"Sport\",\"Music\"],\"next\":{\"def\":\"\"}},"
            + "{\"enable\":true,\"tag\":\"drink\",\"title\":\"Drink?\",\"select_type\":\"single\",\"content\":[\"Water\",\"Tea\"]},"
            + "{\"enable\":false,\"tag\":\"age_stage\",\"title\":\"Age?\",\"select_type\":\"single\",\"content\":[\"18-25\"]}]}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Holds the listener's results: slot 0 is the UserTagInfo and slot 1 the custom JSON; both
     * stay null until onFinish runs.
     */
    private final Object[] finished = new Object[2];

    private UserTagConfig config(String json) {
        return new Gson().fromJson(json, UserTagConfig.class);
    }

    private void show(String point) {
        // Both slots are cleared on every show, so a result from an earlier dialog cannot pass a
        // later check.
        finished[0] = finished[1] = null;
        UserTagSdk.getInstance().showDialog(activity, config(CONFIG), point, new UserTagSdk.Listener() {
            @Override
            public void onShow() {
            }

            @Override
            public void onFinish(UserTagInfo userTag, JSONObject customJson) {
                finished[0] = userTag;
                finished[1] = customJson;
            }
        });
        // Idles the main looper so the dialog is shown before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the answers at these places of the question shown, then the next button. */
    private void answer(int... places) {
        RecyclerView list = UserTagSdk.getInstance().dialog.findViewById(R.id.recyclerView);
        // The dialog's list is measured and laid out at 800x1600 by hand, so its rows exist as
        // children before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 800, 1600);
        for (int place : places) {
            // Each place is a position in the shown question's content, so place 0 on the gender
            // question is Male.
            list.getChildAt(place).performClick();
        }
        UserTagSdk.getInstance().dialog.findViewById(R.id.textView_next).performClick();
    }

    @Test
    public void canShowOnlyAtAConfiguredPointWithQuestions() {
        assertTrue(UserTagSdk.getInstance().canShow(config(CONFIG), "home"));
        assertFalse(UserTagSdk.getInstance().canShow(config(CONFIG), "splash"));
        // replaceFirst flips the first "enable":true, which is the top-level one, so canShow is
        // false even at home.
        assertFalse(UserTagSdk.getInstance().canShow(config(CONFIG.replaceFirst("true", "false")), "home"));
        // Disabling every question's enable leaves no question to ask, so canShow is false.
        assertFalse(UserTagSdk.getInstance().canShow(config(CONFIG.replace("\"enable\":true,\"tag\"", "\"enable\":false,\"tag\"")), "home"));

        show("splash");
        // At a point outside point_list, no dialog is made and onFinish is never called.
        assertNull(UserTagSdk.getInstance().dialog);
        assertNull(finished[0]);
    }

    @Test
    public void answersFollowNextAndFillTheUserTag() throws Exception {
        show("home");
        assertTrue(UserTagSdk.getInstance().dialog.isShowing());
        // Male maps to the answer "male", which has no entry in next, so def leads on to hobby.
        answer(0);
        // Multi select toggles: the taps select Games, Sport and Music, then Sport again, which
        // leaves Games and Music. Hobby's empty def then finishes the dialog.
        answer(0, 1, 2, 1);

        UserTagInfo info = (UserTagInfo) finished[0];
        assertEquals("male", info.getGender());
        assertEquals(Arrays.asList("Games", "Music"), info.getHobby());
        // Every answered tag had a UserTagInfo field, so the custom JSON is empty, and the dialog
        // field is cleared at the end.
        assertEquals(0, ((JSONObject) finished[1]).length());
        assertNull(UserTagSdk.getInstance().dialog);
    }

    @Test
    public void otherTagsGoToTheCustomJson() throws Exception {
        show("home");
        // Single select keeps the last tap: Male then Female leaves female, whose next is drink.
        answer(0, 1);
        answer(1);

        assertEquals("female", ((UserTagInfo) finished[0]).getGender());
        // Hobby was never asked on this path, so it stays null. Drink has no field, so it is
        // stored under its tag with the content text Tea.
        assertNull(((UserTagInfo) finished[0]).getHobby());
        assertEquals("Tea", ((JSONObject) finished[1]).getString("drink"));
    }
}
