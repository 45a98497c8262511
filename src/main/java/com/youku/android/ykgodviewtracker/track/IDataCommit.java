package com.youku.android.ykgodviewtracker.track;

import java.util.Map;

/**
 * Where the tracker sends its click and custom (exposure) events.
 */
public interface IDataCommit {
    void commitClickEvent(String pageName, String controlName, Map<String, String> params);

    void commitCustomEvent(String pageName, int eventId, String arg1, String arg2, String arg3, Map<String, String> params);
}
