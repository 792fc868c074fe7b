/*
 * Connects a ResetActivity's seven view fields to the views in its layout and disconnects them
 * again. inject looks up each view by resource id through ButterKnife's Finder, then casts it to
 * the field's declared type. The quoted field name goes with each call, so a missing or mistyped
 * view is reported by field. reset sets the same seven fields to null.
 */
package com.synotia.customerapp.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.synotia.customerapp.R;

public class ResetActivity$$ViewInjector<T extends ResetActivity> implements ButterKnife.Injector<T> {
  /**
   * Each id is required, so in ButterKnife a view absent from source raises an error instead of
   * leaving the field null. The target fields must be non-private for these direct assignments.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.passwordSave, "field 'savePassword'");
    target.savePassword = finder.castView(view, R.id.passwordSave, "field 'savePassword'");
    view = finder.findRequiredView(source, R.id.resetPassword, "field 'passwordText'");
    target.passwordText = finder.castView(view, R.id.resetPassword, "field 'passwordText'");
    view = finder.findRequiredView(source, R.id.resetPassword2, "field 'rePassword'");
    target.rePassword = finder.castView(view, R.id.resetPassword2, "field 'rePassword'");
    view = finder.findRequiredView(source, R.id.otp_text, "field 'otp_text'");
    target.otp_text = finder.castView(view, R.id.otp_text, "field 'otp_text'");
    view = finder.findRequiredView(source, R.id.code_verify_login, "field 'codeVerify'");
    target.codeVerify = finder.castView(view, R.id.code_verify_login, "field 'codeVerify'");
    view = finder.findRequiredView(source, R.id.password1Text, "field 'password1Text'");
    target.password1Text = finder.castView(view, R.id.password1Text, "field 'password1Text'");
    view = finder.findRequiredView(source, R.id.password2Text, "field 'password2Text'");
    target.password2Text = finder.castView(view, R.id.password2Text, "field 'password2Text'");
  }

  /**
   * Clearing the fields drops the target's view references once it is unbound.
   */
  @Override public void reset(T target) {
    target.savePassword = null;
    target.passwordText = null;
    target.rePassword = null;
    target.otp_text = null;
    target.codeVerify = null;
    target.password1Text = null;
    target.password2Text = null;
  }
}
