// Stand-in for the MMA ad-monitoring SDK's entry point: hands on to the tracker.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {
    private static final Countly sInstance = new Countly();

    public static Countly sharedInstance() {
        return sInstance;
    }

    public void init(Context context, String configUrl) {
        b.cn().init(context, configUrl);
    }
}
