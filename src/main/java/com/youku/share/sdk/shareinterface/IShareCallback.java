package com.youku.share.sdk.shareinterface;

/**
 * Told how a share to a platform ended; each callback does nothing unless the caller overrides it.
 */
public interface IShareCallback {

    default void onComplete(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
    }

    default void onCancel(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId) {
    }

    default void onError(ShareInfo.SHARE_OPENPLATFORM_ID shareOpenplatformId, Throwable throwable) {
    }
}
