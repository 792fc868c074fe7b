// Stand-in for Fabric: with() accepts the kits and does nothing (no API key needed).
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
