/*
 * Walks through the help center flow. Before each test, HelpCenter is initialised with two
 * question types, a recipient and a subject prefix. openHelpCenter starts CenterActivity, and
 * picking a type there opens EmailHelpActivity on that type. The send button either starts a
 * SENDTO e-mail built from the chosen type and the text and finishes the form, or, for blank text,
 * shows a toast and keeps the form open.
 */
package com.bririlin.meta.helpcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bririlin.meta.helpcenter.activity.EmailHelpActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void init() {
        // Types come from the JSON's types array in order, so position 0 is Withdraw and position
        // 1 is Rewards. The third argument becomes the start of the e-mail subject.
        HelpCenter.getInstance().init("{\"types\":[{\"name\":\"Withdraw\"},{\"name\":\"Rewards\"}]}",
                "help@example.com", "Step tracker feedback");
    }

    /** openHelpCenter shows the question types; picking one opens the e-mail form on that type. */
    private EmailHelpActivity openForm() {
        assertTrue(HelpCenter.getInstance().hasInitiate());
        HelpCenter.getInstance().openHelpCenter(app);
        // openHelpCenter is given the application, so the started intent is read from the
        // application's shadow and then built into a real activity.
        Intent started = shadowOf(app).getNextStartedActivity();
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class, started).setup().get();
        ListView types = center.findViewById(R.id.type_list);
        assertEquals(2, types.getAdapter().getCount());
        assertEquals("Rewards", types.getAdapter().getItem(1));
        // Clicks position 1 with a null view; the list's listener is expected to start the form on
        // Rewards.
        types.performItemClick(null, 1, 1);
        Intent form = shadowOf(center).getNextStartedActivity();
        assertEquals(EmailHelpActivity.class.getName(), form.getComponent().getClassName());
        EmailHelpActivity activity = Robolectric.buildActivity(EmailHelpActivity.class, form).setup().get();
        // Idles the main looper so work posted during the form's setup has run before the test
        // touches the form.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void filledFormStartsTheEmail() {
        EmailHelpActivity form = openForm();
        assertEquals("Rewards", ((TextView) form.findViewById(R.id.type_name)).getText().toString());
        form.findViewById(R.id.type_selector).performClick();
        // The type selector opens an AlertDialog list, and choosing item 0 switches the type to
        // Withdraw.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getListView().performItemClick(null, 0, 0);
        assertEquals("Withdraw", ((TextView) form.findViewById(R.id.type_name)).getText().toString());
        ((EditText) form.findViewById(R.id.question_content)).setText("My cash-out is late");
        form.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent email = shadowOf(form).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        // A SENDTO intent whose mailto: data is addressed to the recipient that was given to init.
        assertEquals("mailto:help@example.com", email.getDataString());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Withdraw"));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("My cash-out is late"));
        // The subject is the init prefix, then a dash with spaces around it, then the chosen type
        // name.
        assertEquals("Step tracker feedback - Withdraw", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(form.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedWithItsMessage() {
        EmailHelpActivity form = openForm();
        ((EditText) form.findViewById(R.id.question_content)).setText("   ");
        form.findViewById(R.id.send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.help_center_empty_content), ShadowToast.getTextOfLatestToast());
        // No intent is started and the form stays open, so the user can still type.
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(form.isFinishing());
    }
}
