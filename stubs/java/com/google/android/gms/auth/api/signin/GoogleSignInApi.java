// Stand-in for Google Play services' GoogleSignInApi: signs in the account named by system property google.account ("id,name,email,profileUrl,gender"); cancelled when unset.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    /** Action of the sign-in intent; nothing answers it, the result comes from the google.account setting. */
    public static final String ACTION_SIGN_IN = "stub.google.SIGN_IN";

    public GoogleSignInApi() {
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = System.getProperty("google.account");
        if (account == null || account.isEmpty()) {
            return new GoogleSignInResult(null, new Status(12501)); // sign-in cancelled
        }
        String[] f = account.split(",", -1);
        return new GoogleSignInResult(new GoogleSignInAccount(f[0], f[1], f[2]), new Status(0));
    }
}
