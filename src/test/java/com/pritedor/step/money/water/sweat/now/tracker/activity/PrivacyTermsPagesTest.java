/*
 * Checks that the login screen's privacy text links open the privacy and terms pages, and how
 * those web pages behave once open. tapLink builds the login screen, taps the link span covering a
 * given string and returns the intent that tap started. The tests then build the target page from
 * that same intent, so the page sees exactly the extras the link put on it. The last test builds
 * the privacy page directly and drives its WebView callbacks by hand to check the progress bar.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.pritedor.step.money.water.sweat.now.tracker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTermsPagesTest {
    /**
     * The Robolectric application, used to read strings and to inspect which activities were
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Taps the link of the login screen's privacy text that covers the given words. */
    private Intent tapLink(int wordsRes) {
        // Each call builds a fresh login screen, so a tap never depends on an earlier test's
        // screen.
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(app, UserLoginActivity.class)).setup().get();
        TextView text = login.findViewById(R.id.privacy_value);
        Spanned spanned = (Spanned) text.getText();
        // The words are located in the rendered text, and only the span over their first character
        // is fetched.
        int start = spanned.toString().indexOf(app.getString(wordsRes));
        ClickableSpan[] links = spanned.getSpans(start, start + 1, ClickableSpan.class);
        // Exactly one link must cover that character; two overlapping spans would make the tapped
        // target ambiguous.
        assertEquals(1, links.length);
        links[0].onClick(text);
        // Clicking a span starts an activity rather than returning anything, so the result is read
        // back from the application's started-activity queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void privacyLinkOpensThePrivacyPage() {
        Intent intent = tapLink(R.string.splash_privacy);
        assertEquals(PrivacyPolicyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.me_setting_privacy), page.titleView.getText().toString());
        // The page must load exactly the URL the link passed in the "webview_url" extra.
        assertEquals(intent.getStringExtra("webview_url"), shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void termsLinkOpensTheTermsPageAndBackStepsThroughHistory() {
        Intent intent = tapLink(R.string.splash_terms);
        assertEquals(TermOfUseActivity.class.getName(), intent.getComponent().getClassName());
        TermOfUseActivity page = Robolectric.buildActivity(TermOfUseActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.me_setting_user_data), page.titleView.getText().toString());

        // A page opened from a link inside the terms: the back arrow returns to the terms first.
        ShadowWebView web = shadowOf(page.webView);
        // Two history entries give the WebView an earlier page, so the first tap on the back arrow
        // has something to go back to.
        web.pushEntryToHistory(intent.getStringExtra("webview_url"));
        web.pushEntryToHistory("https://example.test/inner");
        page.findViewById(R.id.imageView_back).performClick();
        // The first tap steps the WebView back once and keeps the page open.
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());

        // With no earlier page left, the second tap closes the activity.
        page.findViewById(R.id.imageView_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void progressBarShowsWhileAPageLoadsFromTen() {
        // The page is built directly with a URL, without going through the login link.
        Intent intent = new Intent(app, PrivacyPolicyActivity.class).putExtra("webview_url", "https://example.test/p");
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        web.getWebViewClient().onPageStarted(page.webView, "https://example.test/p", null);
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        // A report of 3 % still shows as 10, so the bar never appears empty once loading has
        // started; 60 shows as 60.
        web.getWebChromeClient().onProgressChanged(page.webView, 3);
        assertEquals(10, page.progressBar.getProgress());
        web.getWebChromeClient().onProgressChanged(page.webView, 60);
        assertEquals(60, page.progressBar.getProgress());
        web.getWebViewClient().onPageFinished(page.webView, "https://example.test/p");
        assertEquals(View.GONE, page.progressBar.getVisibility());
    }
}
