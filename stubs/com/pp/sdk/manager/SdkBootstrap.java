// Stand-in for the app-store host SDK: counts the download tasks created through it; there is no host app to wake.
package com.pp.sdk.manager;

public class SdkBootstrap {
    private static int sTasksCreated;

    public static synchronized void onTaskCreated() {
        sTasksCreated++;
    }
}
