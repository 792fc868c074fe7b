// Stand-in for Google Play services' Plus Person: profile URL and gender (0 male, 1 female).
package com.google.android.gms.plus.model.people;

public final class Person {
    private final String url;
    private final int gender;

    public Person(String url, int gender) {
        this.url = url;
        this.gender = gender;
    }

    public String getUrl() {
        return url;
    }

    public int getGender() {
        return gender;
    }
}
