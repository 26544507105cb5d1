/*
 * Base screen that logs each lifecycle callback it overrides under the runtime class name and
 * keeps one lazily built progress dialog for subclasses to show and hide. onDestroy dismisses that
 * dialog before handing off to super.
 */
package com.app.meta.sdk.ui.base;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import ui.widget.ProgressDialog;
import app.util.Logger;

public class BaseActivity extends AppCompatActivity {

  /**
   * Evaluated per instance, so a subclass logs under its own simple name.
   */
  public final String tag = getClass().getSimpleName();
  public ProgressDialog loadingDialog;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(tag, "onCreate");
  }

  @Override
  public void onDestroy() {
    dismissLoadingDialog();
    super.onDestroy();
    Logger.log(tag, "onDestroy");
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.log(tag, "onPause");
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log(tag, "onResume");
  }

  @Override
  public void onStop() {
    super.onStop();
    Logger.log(tag, "onStop");
  }

  public void showLoadingMessage(int resId) {
    showLoadingDialog(resId, false);
  }

  public void showLoadingDialog(int resId, boolean cancelable) {
    if (isFinishing()) {
      return;
    }
    // Built on first use and then reused, so repeated calls only change the message and cancel
    // flag of one dialog.
    if (loadingDialog == null) {
      loadingDialog = new ProgressDialog(this);
    }
    loadingDialog.setMessage(resId);
    if (!loadingDialog.isShowing()) {
      loadingDialog.show();
    }
    loadingDialog.setCancelable(cancelable);
  }

  public void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
      // Cleared after dismissal, so the next show builds a new dialog.
      loadingDialog = null;
    }
  }

}
