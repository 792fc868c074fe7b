/*
 * Builds the services screen for a customer whose userDetails row was just saved, taps the ride
 * image, and checks that the screen finishes, the map screen starts next, and the preferences end
 * up holding that row's email.
 */
package com.synotia.customerapp;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.synotia.customerapp.ui.CustomerScreenActivity;
import com.synotia.customerapp.ui.ServicesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ServicesTest extends AppTest {

    @Test
    public void theRideImageOpensTheMapScreenForTheCustomer() throws Exception {
        String phone = newPhone();
        save("userDetails", "mobileNo", phone, "customerName", "Asha", "emailId", phone + "@x.in", "gender", "female");
        Intent intent = new Intent(app, ServicesActivity.class).putExtra("customerPhoneNo", phone);
        ServicesActivity services = Robolectric.buildActivity(ServicesActivity.class, intent).setup().get();
        services.findViewById(R.id.getmi).performClick();
        assertTrue(services.isFinishing());
        next(CustomerScreenActivity.class);
        waitFor("the map screen reading the customer's row", () -> (phone + "@x.in").equals(prefs.getString("emailId", null)));
    }
}
