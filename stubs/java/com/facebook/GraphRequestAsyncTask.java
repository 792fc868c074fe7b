// Stand-in for the Facebook SDK's GraphRequestAsyncTask: the handle executeAsync returns (the app ignores it).
package com.facebook;

public final class GraphRequestAsyncTask {
    GraphRequestAsyncTask() {
    }
}
