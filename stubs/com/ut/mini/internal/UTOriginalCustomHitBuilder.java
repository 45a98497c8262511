// Stand-in for the UT analytics SDK: a hit with the page, event id and args given as they are.
package com.ut.mini.internal;

import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class UTOriginalCustomHitBuilder extends UTHitBuilders.UTHitBuilder {
    public UTOriginalCustomHitBuilder(String page, int eventId, String arg1, String arg2, String arg3,
            Map<String, String> args) {
        setProperties(args);
        mHit.put(UTHitBuilders.FIELD_PAGE, page);
        mHit.put(UTHitBuilders.FIELD_EVENT_ID, String.valueOf(eventId));
        mHit.put(UTHitBuilders.FIELD_ARG1, arg1);
        mHit.put(UTHitBuilders.FIELD_ARG2, arg2);
        mHit.put(UTHitBuilders.FIELD_ARG3, arg3);
    }
}
