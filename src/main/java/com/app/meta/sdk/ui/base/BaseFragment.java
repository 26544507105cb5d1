/*
 * Base fragment that logs each lifecycle callback it overrides under its runtime class name. Its
 * loading requests go to the host activity's progress dialog, so the fragment and its activity
 * share one dialog.
 */
package com.app.meta.sdk.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.util.Logger;

public class BaseFragment extends Fragment {

  /**
   * Evaluated per instance, so each subclass logs under its own simple name.
   */
  public final String tag = getClass().getSimpleName();

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Logger.log(tag, "onCreate");
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    Logger.log(tag, "onCreateView");
    // Only the superclass's default view is returned, so subclasses supply their layout by
    // overriding this and keep the log line by calling super.
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    Logger.log(tag, "onAttach");
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    Logger.log(tag, "onDestroyView");
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.log(tag, "onDestroy");
  }

  @Override
  public void onResume() {
    super.onResume();
    Logger.log(tag, "onResume");
  }

  @Override
  public void onPause() {
    super.onPause();
    Logger.log(tag, "onPause");
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // The flag is inverted for the log, so hidden true prints visible: false.
    Logger.log(tag, "onHiddenChanged, visible: " + !hidden);
  }

  /**
   * The host screen's loading dialog; the host must be an SDK BaseActivity.
   */
  public void showLoading(int resId, boolean cancelable) {
    ((BaseActivity) requireActivity()).showLoadingDialog(resId, cancelable);
  }

  /**
   * Like showLoading, this needs an attached fragment hosted by a BaseActivity, since
   * requireActivity throws when detached and the cast fails for any other host.
   */
  public void hideLoading() {
    ((BaseActivity) requireActivity()).dismissLoadingDialog();
  }
}
