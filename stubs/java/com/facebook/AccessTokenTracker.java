// Stand-in for the Facebook SDK's AccessTokenTracker: the app's trackers only log, and this stand-in never notifies them.
package com.facebook;

public abstract class AccessTokenTracker {
    public AccessTokenTracker() {
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
