/*
 * Binds fourteen views of a CustomerScreenActivity layout to fields of that activity, and later
 * releases them. inject looks up each view by resource id through the ButterKnife Finder and casts
 * it to the type of the field it fills. reset sets the same fourteen fields back to null. The
 * Finder and the source object decide where the lookup happens, so this one routine serves any
 * source the Finder accepts.
 */
package com.synotia.customerapp.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.synotia.customerapp.R;

public class CustomerScreenActivity$$ViewInjector<T extends CustomerScreenActivity>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One View variable is reused for every lookup, because each view is needed only until it
        // has been cast and stored.
        View view;
        // Field names need not match ids: panelDeck1 fills linearLayout and panelDeck2 fills
        // linearLayout1. Trace a view by its R.id here, not by its field name.
        view = finder.findRequiredView(source, R.id.panelDeck1, "field 'linearLayout'");
        target.linearLayout = finder.castView(view, R.id.panelDeck1, "field 'linearLayout'");
        view = finder.findRequiredView(source, R.id.panelDeck2, "field 'linearLayout1'");
        target.linearLayout1 = finder.castView(view, R.id.panelDeck2, "field 'linearLayout1'");
        view = finder.findRequiredView(source, R.id.marker, "field 'marker'");
        target.marker = finder.castView(view, R.id.marker, "field 'marker'");
        view = finder.findRequiredView(source, R.id.marker_no_driver, "field 'noDriverMarker'");
        target.noDriverMarker = finder.castView(view, R.id.marker_no_driver, "field 'noDriverMarker'");
        view = finder.findRequiredView(source, R.id.cancel, "field 'cancelTrip'");
        target.cancelTrip = finder.castView(view, R.id.cancel, "field 'cancelTrip'");
        view = finder.findRequiredView(source, R.id.imageView1, "field 'whatsappImage1'");
        target.whatsappImage1 = finder.castView(view, R.id.imageView1, "field 'whatsappImage1'");
        view = finder.findRequiredView(source, R.id.imageView2, "field 'whatsappImage2'");
        target.whatsappImage2 = finder.castView(view, R.id.imageView2, "field 'whatsappImage2'");
        view = finder.findRequiredView(source, R.id.whatappOk_button, "field 'whatsAppNavigationButton'");
        target.whatsAppNavigationButton = finder.castView(view, R.id.whatappOk_button, "field 'whatsAppNavigationButton'");
        view = finder.findRequiredView(source, R.id.whatsAppRealtiveLayout, "field 'whatsAppRelativeLayout1'");
        target.whatsAppRelativeLayout1 = finder.castView(view, R.id.whatsAppRealtiveLayout, "field 'whatsAppRelativeLayout1'");
        view = finder.findRequiredView(source, R.id.whatsAppImageView3, "field 'whatsappImage3'");
        target.whatsappImage3 = finder.castView(view, R.id.whatsAppImageView3, "field 'whatsappImage3'");
        view = finder.findRequiredView(source, R.id.whatsAppImageView4, "field 'whatsappImage4'");
        target.whatsappImage4 = finder.castView(view, R.id.whatsAppImageView4, "field 'whatsappImage4'");
        view = finder.findRequiredView(source, R.id.whatsAppImageView5, "field 'whatsappImage5'");
        target.whatsappImage5 = finder.castView(view, R.id.whatsAppImageView5, "field 'whatsappImage5'");
        view = finder.findRequiredView(source, R.id.whatappNavigation_button, "field 'whatappNavigationButton1'");
        target.whatappNavigationButton1 = finder.castView(view, R.id.whatappNavigation_button, "field 'whatappNavigationButton1'");
        view = finder.findRequiredView(source, R.id.whatsAppRealtiveLayout2, "field 'whatsAppRelativeLayout2'");
        target.whatsAppRelativeLayout2 = finder.castView(view, R.id.whatsAppRealtiveLayout2, "field 'whatsAppRelativeLayout2'");
    }

    @Override
    public void reset(T target) {
        target.linearLayout = null;
        target.linearLayout1 = null;
        target.marker = null;
        target.noDriverMarker = null;
        target.cancelTrip = null;
        target.whatsappImage1 = null;
        target.whatsappImage2 = null;
        target.whatsAppNavigationButton = null;
        target.whatsAppRelativeLayout1 = null;
        target.whatsappImage3 = null;
        target.whatsappImage4 = null;
        target.whatsappImage5 = null;
        target.whatappNavigationButton1 = null;
        target.whatsAppRelativeLayout2 = null;
    }
}
