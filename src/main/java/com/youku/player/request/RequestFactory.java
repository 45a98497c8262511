/*
 * Chooses the VideoRequest implementation and callback for a video from its play type. Local user
 * files, live streams and downloads played from disk go through VideoInfoRequest2 with a matching
 * loader callback, while online videos go through PlayInfoRequest with an OnlineCallback.
 */
package com.youku.player.request;

import android.support.v4.app.FragmentActivity;

import com.draralor.utils.Util;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.plugin.MediaPlayerDelegate;

public class RequestFactory {

    public static VideoRequest create(PlayVideoInfo videoInfo, MediaPlayerDelegate delegate,
            FragmentActivity activity) {
        VideoRequest request;
        switch (videoInfo.getPlayType()) {
        case LOCAL_USER_FILE:
            request = new VideoInfoRequest2(videoInfo, new LocalFileCallback(
                    delegate, activity));
            break;
        case LIVE:
            request = new VideoInfoRequest2(videoInfo, new LiveCallback(
                    delegate, activity));
            break;
        case LOCAL_DOWNLOAD:
            // on Wi-Fi, downloaded videos are requested like online ones
            if (Util.isWifi()
                    && (delegate == null
                            || delegate.boh == null || delegate.boh.isDownloadFinished(videoInfo.vid))) {
                // Taken only on Wi-Fi when there is no delegate or download helper, or the
                // download for this vid has finished; otherwise the download is played through the
                // local-download loader.
                request = new PlayInfoRequest(videoInfo, delegate, new OnlineCallback(delegate, activity));
            } else {
                request = new VideoInfoRequest2(videoInfo, new LocalDownloadCallback(
                        delegate, activity));
            }
            break;
        case ONLINE:
            request = new PlayInfoRequest(videoInfo,delegate, new OnlineCallback(delegate, activity));
            break;
        default:
            // Any other play type is rejected, so callers must pass one of the four handled types.
            throw new IllegalArgumentException();
        }

        return request;
    }
}
