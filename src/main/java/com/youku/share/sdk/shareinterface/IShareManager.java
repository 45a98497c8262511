package com.youku.share.sdk.shareinterface;

import android.app.Activity;
import android.webkit.WebView;

import com.youku.pad.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shares a ShareInfo from an activity.
 */
public interface IShareManager {

    /**
     * Offers the share to the apps that take it; callback and openPlatformId may be null (any
     * platform). Returns whether the share was started.
     */
    boolean share(Activity activity, ShareInfo shareInfo, Object callback,
                  ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId);

    /** Shares what a page's JS bridge asked for (JSON: title, description, url, image). */
    boolean shareFromJsBridge(Activity activity, WebView webView, JSONObject shareJson);

    /**
     * Shares to one platform and tells the callback how it ended. This manager hands every
     * platform's share to the system's share sheet.
     */
    default boolean shareToOpenPlatform(Activity activity, ShareInfo shareInfo, IShareCallback callback,
                                        ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
        boolean started;
        try {
            started = share(activity, shareInfo, callback, openPlatformId);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(openPlatformId, e);
            }
            return false;
        }
        if (callback != null) {
            if (started) {
                callback.onComplete(openPlatformId);
            } else {
                callback.onError(openPlatformId, new IllegalStateException("nothing to share"));
            }
        }
        return started;
    }

    /**
     * The platforms that a share panel offers for this kind of content: the system's share sheet
     * ("other").
     */
    default List<ShareOpenPlatformInfo> getOpenPlatformInfoList(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE type) {
        List<ShareOpenPlatformInfo> list = new ArrayList<ShareOpenPlatformInfo>();
        list.add(new ShareOpenPlatformInfo(ShareInfo.SHARE_OPENPLATFORM_ID.SHARE_OPENPLATFORM_ID_OTHER,
                R.drawable.share_platform_other, "更多"));
        return list;
    }
}
