/*
 * Connects the three view fields of UserLoginActivity to views in the layout, and later clears
 * them. The constructor looks up each id in source and casts it. A missing view, or one of the
 * wrong type, makes Utils.findRequiredViewAsType throw, with the quoted field name in the message.
 * unbind nulls the fields, and it works only once: a second call throws IllegalStateException.
 */
package com.pritedor.step.money.water.sweat.now.tracker.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pritedor.step.money.water.sweat.now.tracker.R;

public class UserLoginActivity_ViewBinding implements Unbinder {
  public UserLoginActivity target;

  @UiThread
  public UserLoginActivity_ViewBinding(UserLoginActivity target, View source) {
    this.target = target;

    target.mPrivacySelect = Utils.findRequiredViewAsType(source, R.id.privacy_select, "field 'mPrivacySelect'", ImageView.class);
    target.mPrivacyValue = Utils.findRequiredViewAsType(source, R.id.privacy_value, "field 'mPrivacyValue'", TextView.class);
    target.mLogin = Utils.findRequiredViewAsType(source, R.id.login_google, "field 'mLogin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so any later unbind call hits the check above.
    this.target = null;

    target.mPrivacySelect = null;
    target.mPrivacyValue = null;
    target.mLogin = null;
  }
}
