/*
 * Opens the shared web-view screen for the privacy policy, passing its localized title, a fixed
 * page URL and a page name as extras that WebViewActivity reads.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class PrivacyPolicyActivity extends WebViewActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, PrivacyPolicyActivity.class);
        intent.putExtra("webview_title", context.getString(R.string.me_setting_privacy));
        intent.putExtra("webview_url",
                "https://firebasestorage.googleapis.com/v0/b/privacy-policy.example/o/PrivacyPolicy.html?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        intent.putExtra("page_name", "Privacy Policy");
        // NEW_TASK lets callers with a non-activity context start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
