/*
 * Robolectric tests of two throttles, in which time moves only by idling the shadow main looper. A
 * ClickThrottleListener on a plain View must run onDebouncedClick once for two back-to-back
 * performClick calls, then again after 300 ms. A ToastHelper must show only the first of two
 * toasts and, after 2 s, a new one, which is checked through ShadowToast's count and its latest
 * text.
 */
package ui.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickThrottleTest {
    @Test
    public void secondTapWithin300msIsDropped() {
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals yet must count its calls.
        final int[] runs = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onDebouncedClick(View view) {
                runs[0]++;
            }
        });
        button.performClick();
        button.performClick();
        assertEquals(1, runs[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        button.performClick();
        assertEquals(2, runs[0]);
    }

    @Test
    public void toastsWithin2sAfterOneAreDropped() {
        ToastHelper helper = new ToastHelper();
        helper.showToast(Toast.makeText(RuntimeEnvironment.getApplication(), "a", Toast.LENGTH_SHORT));
        helper.showToast(Toast.makeText(RuntimeEnvironment.getApplication(), "b", Toast.LENGTH_SHORT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        helper.showToast(Toast.makeText(RuntimeEnvironment.getApplication(), "c", Toast.LENGTH_SHORT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c", ShadowToast.getTextOfLatestToast());
    }
}
