// Stand-in for the app-store host SDK: told when a downloaded app starts or finishes installing.
package com.pp.sdk.manager.host.conn;

public interface OnAppActionListener {
    /** action: 1 install started, 2 install succeeded. */
    void onAppAction(int action, long downloadId, String packageName);
}
