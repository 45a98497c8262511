// Stand-in for the MMA ad-monitoring SDK's logger: writes to android.util.Log at debug level.
package cn.com.mma.mobile.tracking.util;

import android.util.Log;

public class e {
    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
