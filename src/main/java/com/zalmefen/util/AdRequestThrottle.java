/*
 * Rate-limits ad requests to one per four seconds through a shared timestamp, and offsets the
 * local clock by a server time difference.
 */
package com.zalmefen.util;

import com.youku.httpcommunication.StringUtils2;
import com.youku.lorravio.base.util.AdLog;

import java.util.Calendar;

public class AdRequestThrottle {
    public static long lastRunTime = 0l;

    public static boolean isThrottled() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        AdLog.verbose("LorraVio-XAdDataManger", "lastRunTime==" + lastRunTime + ";;;currentTime" + currentTime);
        // A call more than 4000 ms after the last allowed one passes and moves the timestamp; e.g.
        // with the last at 10000, 14001 passes but 14000 is throttled.
        if (currentTime - lastRunTime > 4 * 1000) {
            lastRunTime = currentTime;
            return false;
        }
        return true;
    }

    public static long getServerTime() {
        long serverTimeStamp = System.currentTimeMillis()
                + StringUtils2.TIMESTAMP * 1000L;
        return serverTimeStamp;
    }
}
