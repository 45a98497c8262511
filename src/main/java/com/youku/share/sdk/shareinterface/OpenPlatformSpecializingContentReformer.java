package com.youku.share.sdk.shareinterface;

import android.text.TextUtils;

/**
 * Fits a share's text to the platform it goes to: platforms that show only text (Weibo, copy
 * link) get the link in the text; the others show it as a card or beside the text and keep the
 * text as it is.
 */
public class OpenPlatformSpecializingContentReformer {

    public void addSpecializingShareContentData(ShareInfo.SHARE_OPENPLATFORM_ID openPlatformId, ShareInfo shareInfo) {
        if (shareInfo == null || openPlatformId == null || TextUtils.isEmpty(shareInfo.getUrl())) {
            return;
        }
        switch (openPlatformId) {
            case SHARE_OPENPLATFORM_ID_WEIBO:
            case SHARE_OPENPLATFORM_ID_COPYLINK:
                String title = shareInfo.getTitle();
                if (title == null || !title.contains(shareInfo.getUrl())) {
                    shareInfo.setTitle(TextUtils.isEmpty(title) ? shareInfo.getUrl() : title + " " + shareInfo.getUrl());
                }
                break;
            default:
                break;
        }
    }
}
