// Stand-in for the Facebook SDK's Profile: a type only (the app never reads one).
package com.facebook;

public final class Profile {
    private Profile() {
    }
}
