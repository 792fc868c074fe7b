/*
 * Binds the paytm radio button from the activity's layout into its paytmButton field when inject
 * runs, and sets that field back to null in reset.
 */
package com.synotia.customerapp.ui;

import android.view.View;
import android.widget.RadioButton;

import butterknife.ButterKnife;

import com.synotia.customerapp.R;

public class PaymentSelectionActivity$$ViewInjector<T extends PaymentSelectionActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paytm, "field 'paytmButton'");
    target.paytmButton = finder.castView(view, R.id.paytm, "field 'paytmButton'");
  }

  @Override public void reset(T target) {
    target.paytmButton = null;
  }
}
