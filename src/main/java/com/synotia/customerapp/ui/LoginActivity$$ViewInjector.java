/*
 * Binds the five view fields of a LoginActivity to views looked up by resource id, and clears them
 * again; inject and reset must list the same fields.
 */
package com.synotia.customerapp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synotia.customerapp.R;

public class LoginActivity$$ViewInjector<T extends LoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes two steps: find the view by id in source, then cast it to the field's
    // declared type; the quoted text names the field in any error the finder reports.
    view = finder.findRequiredView(source, R.id.username_login, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.username_login, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.password_login, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.password_login, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.userNameText, "field 'userNameText'");
    target.userNameText = finder.castView(view, R.id.userNameText, "field 'userNameText'");
    view = finder.findRequiredView(source, R.id.passwordText, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.passwordText, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.facebook_loginId, "field 'facebookLoginId'");
    target.facebookLoginId = finder.castView(view, R.id.facebook_loginId, "field 'facebookLoginId'");
  }

  /**
   * Nulls each field that inject filled, so the activity keeps no views after reset.
   */
  @Override public void reset(T target) {
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.userNameText = null;
    target.passwordText = null;
    target.facebookLoginId = null;
  }
}
