// Stand-in for Google Play services' Plus People API: the current person is the google.account setting ("id,name,email,profileUrl,gender"), null when unset or while the client is not connected.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class People {
    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        String account = System.getProperty("google.account");
        if (account == null || account.isEmpty() || !client.isConnected()) {
            return null;
        }
        String[] f = account.split(",", -1);
        return new Person(f[3], "female".equalsIgnoreCase(f[4].trim()) ? 1 : 0);
    }
}
