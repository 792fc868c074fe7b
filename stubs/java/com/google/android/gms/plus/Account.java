// Stand-in for Google Play services' Plus Account API: clearing the default account does nothing here.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Account {
    Account() {
    }

    public void clearDefaultAccount(GoogleApiClient client) {
    }
}
