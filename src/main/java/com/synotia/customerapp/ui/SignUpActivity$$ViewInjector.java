/*
 * Binds the view fields of SignUpActivity to views in its layout and later releases them. inject
 * looks up each resource id in the source with findRequiredView. castView then converts the view
 * to the field's declared type and assigns it, and the quoted text names the field so a missing or
 * wrongly typed view is reported against it. The activity calls this through ButterKnife.inject
 * after setContentView, because the lookups need the inflated layout. reset sets the same twenty
 * fields back to null so the activity no longer refers to those views.
 */
package com.synotia.customerapp.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.synotia.customerapp.R;

/**
 * Generic over T, so the same bindings also serve any subclass of SignUpActivity.
 */
public class SignUpActivity$$ViewInjector<T extends SignUpActivity> implements ButterKnife.Injector<T> {
  /**
   * source is the object searched for views and target receives them; the activity passes itself
   * as both. Each pair of calls either assigns a field or throws, so injection stops at the first
   * id the layout lacks.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup and only carries the found view from findRequiredView
    // to castView.
    View view;
    view = finder.findRequiredView(source, R.id.firstName_customer, "field 'firstName'");
    target.firstName = finder.castView(view, R.id.firstName_customer, "field 'firstName'");
    view = finder.findRequiredView(source, R.id.email_edit_text, "field 'emailId'");
    target.emailId = finder.castView(view, R.id.email_edit_text, "field 'emailId'");
    view = finder.findRequiredView(source, R.id.mobile_no_edit_text, "field 'mobileNumber'");
    target.mobileNumber = finder.castView(view, R.id.mobile_no_edit_text, "field 'mobileNumber'");
    view = finder.findRequiredView(source, R.id.password_edit_text, "field 'password1'");
    target.password1 = finder.castView(view, R.id.password_edit_text, "field 'password1'");
    view = finder.findRequiredView(source, R.id.signUp_otpText, "field 'signUp_otpText'");
    target.signUp_otpText = finder.castView(view, R.id.signUp_otpText, "field 'signUp_otpText'");
    view = finder.findRequiredView(source, R.id.start_CustomerScreen_activity, "field 'signUpButton'");
    target.signUpButton = finder.castView(view, R.id.start_CustomerScreen_activity, "field 'signUpButton'");
    view = finder.findRequiredView(source, R.id.verify_code, "field 'codeButton'");
    target.codeButton = finder.castView(view, R.id.verify_code, "field 'codeButton'");
    view = finder.findRequiredView(source, R.id.resendCode, "field 'resendCode'");
    target.resendCode = finder.castView(view, R.id.resendCode, "field 'resendCode'");
    view = finder.findRequiredView(source, R.id.gender, "field 'genderGroup'");
    target.genderGroup = finder.castView(view, R.id.gender, "field 'genderGroup'");
    view = finder.findRequiredView(source, R.id.male, "field 'male'");
    target.male = finder.castView(view, R.id.male, "field 'male'");
    view = finder.findRequiredView(source, R.id.female, "field 'female'");
    target.female = finder.castView(view, R.id.female, "field 'female'");
    view = finder.findRequiredView(source, R.id.promoCode, "field 'promoCode'");
    target.promoCode = finder.castView(view, R.id.promoCode, "field 'promoCode'");
    view = finder.findRequiredView(source, R.id.firstNameText, "field 'firstNameText'");
    target.firstNameText = finder.castView(view, R.id.firstNameText, "field 'firstNameText'");
    view = finder.findRequiredView(source, R.id.emailText, "field 'emailText'");
    target.emailText = finder.castView(view, R.id.emailText, "field 'emailText'");
    view = finder.findRequiredView(source, R.id.phoneNumberText, "field 'phoneNumberText'");
    target.phoneNumberText = finder.castView(view, R.id.phoneNumberText, "field 'phoneNumberText'");
    view = finder.findRequiredView(source, R.id.password_text, "field 'password_text'");
    target.password_text = finder.castView(view, R.id.password_text, "field 'password_text'");
    view = finder.findRequiredView(source, R.id.promoText, "field 'promoText'");
    target.promoText = finder.castView(view, R.id.promoText, "field 'promoText'");
    // The form panel and the verify panel land in linearLayout and verifyLayout, which the
    // activity switches between GONE and VISIBLE to move from the form to code entry.
    view = finder.findRequiredView(source, R.id.signUpPanel, "field 'linearLayout'");
    target.linearLayout = finder.castView(view, R.id.signUpPanel, "field 'linearLayout'");
    view = finder.findRequiredView(source, R.id.verifyPanel, "field 'verifyLayout'");
    target.verifyLayout = finder.castView(view, R.id.verifyPanel, "field 'verifyLayout'");
    // facebook_loginId is bound as a plain Button; the activity forwards its clicks to the
    // separate Facebook LoginButton.
    view = finder.findRequiredView(source, R.id.facebook_loginId, "field 'facebookButton'");
    target.facebookButton = finder.castView(view, R.id.facebook_loginId, "field 'facebookButton'");
  }

  /**
   * Clears the same twenty fields that inject sets. Listeners already attached to those views are
   * left untouched.
   */
  @Override public void reset(T target) {
    target.firstName = null;
    target.emailId = null;
    target.mobileNumber = null;
    target.password1 = null;
    target.signUp_otpText = null;
    target.signUpButton = null;
    target.codeButton = null;
    target.resendCode = null;
    target.genderGroup = null;
    target.male = null;
    target.female = null;
    target.promoCode = null;
    target.firstNameText = null;
    target.emailText = null;
    target.phoneNumberText = null;
    target.password_text = null;
    target.promoText = null;
    target.linearLayout = null;
    target.verifyLayout = null;
    target.facebookButton = null;
  }
}
