// Stand-in for the Facebook SDK's FacebookSdk: initialisation is a no-op.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
