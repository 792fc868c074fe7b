// Stand-in for the Facebook SDK's ProfileTracker: the app's trackers only log, and this stand-in never notifies them.
package com.facebook;

public abstract class ProfileTracker {
    public ProfileTracker() {
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
