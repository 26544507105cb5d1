/*
 * Starts a screen whose single exit button closes every activity of the app's task.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pritedor.step.money.water.sweat.now.tracker.R;

/**
 * Shown when the anti-fraud check failed and the config turns the alert on for the user's media
 * source: the device cannot use the app, and the only way on is to close it.
 */
public class AegisAlertActivity extends AppCompatActivity {

    /**
     * NEW_TASK lets it open from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AegisAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aegis_alert);
        findViewById(R.id.aegis_alert_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity finishes this activity and those below it in the task with the
                // same affinity, so no earlier screen reappears after exit.
                finishAffinity();
            }
        });
    }
}
