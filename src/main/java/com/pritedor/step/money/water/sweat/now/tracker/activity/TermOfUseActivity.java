/*
 * Opens the terms of use in the WebViewActivity subclass by putting a title, a page address and a
 * page name into the Intent as extras.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class TermOfUseActivity extends WebViewActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, TermOfUseActivity.class);
        intent.putExtra("webview_title", context.getString(R.string.me_setting_user_data));
        intent.putExtra("webview_url",
                "https://firebasestorage.googleapis.com/v0/b/sample-app.example/o/TermsofUse.html?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        intent.putExtra("page_name", "Term of Use");
        // NEW_TASK lets launch start the screen from a Context that is not an Activity, such as
        // the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
