/*
 * Runs the launch screen. It animates a progress bar from 0 to 99 and, after a delay of 2 seconds
 * (3 when no user info is saved), opens the home screen or the login screen and closes itself. The
 * delay and the animation start together in prepareSplash. onPause cancels the animation when the
 * screen is closing, and onDestroy drops any pending navigation.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.core.AppContextHolder;
import app.core.ConfigViewModel;
import app.prefs.LuckyHealthPrefs;
import app.report.EventReport;

import com.pritedor.step.money.water.sweat.now.tracker.R;
import com.pritedor.step.money.water.sweat.now.tracker.common.BaseActivity;

public class SplashActivity extends BaseActivity {
    public ValueAnimator progressAnimator = null;
    public ProgressBar progressBar;
    public TextView progressValue;
    /**
     * Created while the activity is built on the main thread, so posted work runs on the main
     * thread.
     */
    public Handler handler = new Handler();
    /**
     * Milliseconds before navigation; it must be set before scheduleNavigation reads it.
     */
    public int splashDelay = 2000;
    public final void prepareSplash() {
        startProgressAnimation();
        String userInfo = LuckyHealthPrefs.INSTANCE.getUserInfo(this);
        if (TextUtils.isEmpty(userInfo)) {
            // 没有用户信息,需要多几秒
            splashDelay = 3000;
        }
        scheduleNavigation();
    }
    /**
     * Reads user info again at navigation time, so info saved during the splash still leads to the
     * home screen.
     */
    public final void navigateToNextScreen() {
        String userInfo = LuckyHealthPrefs.INSTANCE.getUserInfo(getApplicationContext());

        if (!TextUtils.isEmpty(userInfo)) {
            HomeActivity.startHome(this);
        } else {
            UserLoginActivity.launch(this);
        }

        finish();
    }
    public final void startProgressAnimation() {
        if (progressBar == null) {
            progressBar = findViewById(R.id.process_bar);
        }
        if (progressValue == null) {
            progressValue = findViewById(R.id.progress_value);
        }
        // Built only once, so a second call restarts the same animator.
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofInt(0, 99);
            progressAnimator.setInterpolator(new DecelerateInterpolator(3));
            // The 8000ms run is longer than both delays, so navigation usually happens before the
            // bar reaches 99; the decelerating curve fills most of it early.
            progressAnimator.setDuration(8000);
            progressAnimator.setRepeatCount(0);
            progressAnimator.addUpdateListener(animation -> {
                int progress = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(progress);
                String progressText = (progress < 0 ? "0" : "") + progress + "%";
                progressValue.setText(progressText);
            });
        }
        progressAnimator.start();
    }

    public final void cancelProgressAnimation() {
        if (progressAnimator != null) progressAnimator.cancel();
    }


    public final void scheduleNavigation() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // While AegisAlertActivity is current, navigation is skipped, and nothing here
                // schedules it again. A splash already closing (Back) stays closed.
                if (isFinishing() || AppContextHolder.getCurrentActivity() instanceof AegisAlertActivity) {
                    return ;
                }
                navigateToNextScreen();
            }
        }, splashDelay);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        // An extra "from" equal to "notify" is reported as an app open with the "permanent"
        // source.
        String from = getIntent().getStringExtra("from");
        if ("notify".equals(from)) {
            EventReport.reportOpenApp(getApplicationContext(), "permanent");
        }

        // With a home screen already running, the splash closes at once and opens nothing.
        if (AppContextHolder.getExistingInstance() != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);

        prepareSplash();

        // Initializes the shared config once; later splashes skip it.
        if (!ConfigViewModel.getInstance().isInitialized()) {
            ConfigViewModel.getInstance().init(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the animation only when the screen is closing, not on a simple pause.
        if (isFinishing()) {
            cancelProgressAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending navigation so it cannot fire after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initStatusBar() {
        // No status bar setup on the splash screen.
    }

}
