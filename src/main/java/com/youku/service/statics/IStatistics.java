package com.youku.service.statics;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

/**
 * The app's statistics service: sessions per page, click and custom events.
 */
public interface IStatistics {
    void init(Context context, String ser_pwd, String UTDID);

    void startNewSession(Activity pageName);

    void endNewSession(Activity pageName);

    void TrackCommonClickEvent(String page, String pageName, HashMap<String, String> extendMap, String referCode, String value);

    void TrackCommonClickEvent(String page, String pageName, HashMap<String, String> extendMap, String referCode);

    HashMap<String, String> getCurrentNavigationActivityParameter(Activity pageName);

    void trackOtherPersonInfoEnter(String uid, String isFromHtml);

    void trackH5CallUp(Uri uri, int pageType);

    void trackCommonBundleEvent(String page, String pageName, HashMap<String, String> propertyMap, String referCode);

    void pageOnclickTrack(Context context, String page, String pageName, String referCode, String value,
                          HashMap<String, String> extendMap);

    void trackExtendCustomEvent(Context context, String page, String pageName, String arg1,
                                HashMap<String, String> extendMap);
}
