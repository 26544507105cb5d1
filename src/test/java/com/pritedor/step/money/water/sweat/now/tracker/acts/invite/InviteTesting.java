/*
 * Helpers for the invite tests. They seed invited students into the reward server's preferences,
 * open InviteActivity through its own start method, and lay a list out so its row views exist.
 * openInviteScreen relies on open, which builds whatever activity the last recorded start asked
 * for.
 */
package com.pritedor.step.money.water.sweat.now.tracker.acts.invite;

import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.app;
import static com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting.idle;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pritedor.step.money.water.sweat.now.tracker.withdraw.WithdrawTesting;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;

/** Invited students on the reward server, and the invite screens opened as their callers open them. */
public class InviteTesting {

    /** A user with these balances who has invited count students. */
    public static void userWithStudents(int coins, int count) throws Exception {
        JSONArray students = new JSONArray();
        for (int i = 1; i <= count; i++) {
            // Student i gets id "stu" + (1000 + i), so ids run stu1001, stu1002 and on, with
            // finish times one millisecond apart in the same order.
            students.put(new JSONObject().put("studentId", "stu" + (1000 + i)).put("finishedTime", 1700000000000L + i));
        }
        // commit() writes synchronously, so the students are stored before the user is set up and
        // before any screen reads them.
        app().getSharedPreferences("prirato_reward_server", 0).edit().putString("students", students.toString()).commit();
        WithdrawTesting.user(coins, 0);
    }

    public static InviteActivity openInviteScreen() {
        // Starting through InviteActivity.start records the same intent real callers send, and
        // open then builds the activity from it.
        InviteActivity.start(app());
        return open(InviteActivity.class);
    }

    /** Builds the activity that the last start asked for. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = com.pritedor.step.money.water.sweat.now.tracker.activity.HomeTesting.lastStarted();
        // setup() runs the activity through create, start, resume and visible; the following
        // idle() lets work posted during those steps finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Lays the list out so its rows exist. */
    public static RecyclerView rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // A measure spec of 0 is UNSPECIFIED with size 0; laying out at 1080 by 8000 pixels makes
        // the RecyclerView create children for every row that fits in that height.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 8000);
        return list;
    }
}
