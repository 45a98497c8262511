package com.youku.share.sdk.shareinterface;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Makes the share manager: it hands the share to the system's share sheet as plain text.
 */
public class ShareFactory {

    public static IShareManager createShareManager() {
        return new SystemShareManager();
    }

    private static class SystemShareManager implements IShareManager {

        @Override
        public boolean share(Activity activity, ShareInfo shareInfo, Object callback,
                             ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId) {
            if (activity == null || shareInfo == null) {
                return false;
            }
            StringBuilder text = new StringBuilder();
            for (String part : new String[]{shareInfo.getTitle(), shareInfo.getDescription(), shareInfo.getUrl()}) {
                if (!TextUtils.isEmpty(part)) {
                    text.append(text.length() > 0 ? "\n" : "").append(part);
                }
            }
            if (text.length() == 0) {
                return false;
            }
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, shareInfo.getTitle());
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
            try {
                activity.startActivity(Intent.createChooser(send, shareInfo.getTitle()));
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean shareFromJsBridge(Activity activity, WebView webView, JSONObject json) {
            if (json == null) {
                return false;
            }
            ShareInfo info = new ShareInfo();
            info.setType(ShareInfo.SHARE_CONTENT_OUTPUT_TYPE.SHARE_CONTENT_OUTPUT_TYPE_WEB);
            info.setSourceId(ShareInfo.SHARE_SOURCE_ID.SHARE_SOURCE_ID_WEBVIEWMORE);
            info.setTitle(json.optString("title", webView != null ? webView.getTitle() : null));
            info.setDescription(json.optString("description", null));
            info.setUrl(json.optString("url", webView != null ? webView.getUrl() : null));
            info.setImageUrl(json.optString("image", null));
            return share(activity, info, null, null);
        }
    }
}
