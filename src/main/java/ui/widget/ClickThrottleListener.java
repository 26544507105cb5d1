/*
 * Base listener that forwards a click to onDebouncedClick at most once per 300 ms, ignoring clicks
 * while clicking is set; ClickTracker still records every click, ignored or not.
 */
package ui.widget;

import android.os.Handler;
import android.view.View;

import app.track.ClickTracker;

/**
 * 按钮点击监听器，防止重复点击
 */
public abstract class ClickThrottleListener implements View.OnClickListener {
  public boolean clicking;

  @Override
  public void onClick(View view) {
    ClickTracker.trackClick(view);
    if(clicking) {
      return;
    }
    clicking = true;
    onDebouncedClick(view);
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        clicking = false;
      }
    }, 300L);
  }

  public abstract void onDebouncedClick(View view);
}
