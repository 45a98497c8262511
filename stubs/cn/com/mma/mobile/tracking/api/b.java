// Stand-in for the MMA ad-monitoring SDK: keeps the exposure and click tracking URLs it is given in memory (no tracking server).
package cn.com.mma.mobile.tracking.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class b {
    private static final int MAX_EVENTS = 500;
    private static final b sInstance = new b();

    private final List<String> mEvents = new ArrayList<>();
    private String mConfigUrl;

    public static b cn() {
        return sInstance;
    }

    /** Where the SDK's tracking configuration would be read. */
    public synchronized void init(Context context, String configUrl) {
        mConfigUrl = configUrl;
    }

    /** An exposure of the ad that the tracking URL names. */
    public void Y(String url) {
        keep("expose", url);
    }

    public void onClick(String url) {
        keep("click", url);
    }

    /** The events kept, oldest first, as "kind url". */
    public synchronized List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }

    private synchronized void keep(String kind, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mEvents.add(kind + " " + url);
        if (mEvents.size() > MAX_EVENTS) {
            mEvents.remove(0);
        }
    }
}
