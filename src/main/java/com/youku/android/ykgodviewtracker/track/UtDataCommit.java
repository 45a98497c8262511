/*
 * IDataCommit backed by UT analytics. Each method builds a UT hit from its arguments and sends it
 * through the default tracker. Any Exception is printed and swallowed, so reporting never throws
 * to the caller.
 */
package com.youku.android.ykgodviewtracker.track;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

public class UtDataCommit implements IDataCommit{

    @Override
    public void commitClickEvent(String pageName,String autoClkValue, Map<String, String> paramsMap) {
        try {
            // The second argument names the control; ClickProcessor passes arg1 here, and it may
            // be empty.
            UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(pageName, autoClkValue);
            // A null map sends the hit with no extra properties.
            if (paramsMap != null) {
                builder.setProperties(paramsMap);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void commitCustomEvent(String pageName, int eventID, String arg1, String arg2, String arg3, Map<String, String> params) {
        try {
            UTOriginalCustomHitBuilder customBuilder = new UTOriginalCustomHitBuilder(pageName, eventID, arg1, arg2, arg3, params);
            UTAnalytics.getInstance().getDefaultTracker().send(customBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
