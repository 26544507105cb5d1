/*
 * Screen opened through start with a link in the "url" extra. The back button finishes it, and the
 * join button hands the link to whatever app handles ACTION_VIEW. Both clicks are tracked, and
 * opening the page and pressing join are each reported as events.
 */
package com.pritedor.step.money.water.sweat.now.tracker.tele;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

import app.report.EventReport;
import app.track.ClickTracker;

/**
 * The group page of the tele banner: its join button opens the configured group link.
 */
public class TeleActivity extends BaseActivity {

    /**
     * NEW_TASK lets a context that is not an activity, such as the application, start the screen.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, TeleActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tele);
        findViewById(R.id.tele_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                finish();
            }
        });
        // Read once and captured by the click listener, so the link stays fixed for this instance.
        final String url = getIntent().getStringExtra("url");
        findViewById(R.id.tele_join).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);
                EventReport.reportTeleJoinGroup(getApplicationContext());
                // Started in a new task, so the link opens outside this screen's task.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // Reported on every onCreate, so a recreation after a configuration change reports the
        // page again.
        EventReport.reportTelePageShow(getApplicationContext());
    }
}
