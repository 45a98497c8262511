package com.youku.player.goplay;

import android.content.Context;
import android.text.TextUtils;

import com.youku.player.module.VideoUrlInfo;
import com.youku.player.network.NewHttpTask;
import com.youku.player.network.PreUpsNetworkTask;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.service.UpsRequestService;
import com.youku.player.util.AdUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player.util.VideoIdUtils;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The older player's play-info request of a video: builds the UPS params (the id as vid or showid,
 * episode, playlist, password, language, source), the extra params (those of the ad request, the
 * pre-roll ad parameter and the caller's, and needad=0 with no ads) and the host info, and has
 * UpsRequestService fetch and convert the answer into a VideoUrlInfo that the callback is handed.
 */
public class UpsRequest {
    private final Context mContext;
    private final MediaPlayerDelegate mMediaPlayerDelegate;
    private final int mTimeout;
    private Map<String, String> mPreAdParameter;

    public UpsRequest(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        this(context, 0, mediaPlayerDelegate);
    }

    /** A timeout above 0 (ms) replaces the configured tries with one try of that length. */
    public UpsRequest(Context context, int timeout, MediaPlayerDelegate mediaPlayerDelegate) {
        mContext = context;
        mTimeout = timeout;
        mMediaPlayerDelegate = mediaPlayerDelegate;
    }

    /** The pre-roll ad's parameters, sent with the request. */
    public void setPreAdParameter(Map<String, String> preAdParameter) {
        mPreAdParameter = preAdParameter;
    }

    public void requestVideoUrl(String vid, String password, String languageCode, int videoStage, int format, int point,
                                boolean isCache, boolean noAdv, boolean isFromYouku, boolean isTudouAlbum, int tudouquality,
                                String playlistCode, String playlistId, String albumID, boolean isFullScreen, boolean isSubject,
                                String adUrl, boolean notUseCache, boolean h265, HostInfo hostInfo, Map<String, String> headMap,
                                String typeas, PreUpsNetworkTask.PreUpsNetworkParaBean preUpsBean, IVideoInfoCallBack callBack) {
        request(vid, password, languageCode, videoStage, format, point, isCache, noAdv, isFromYouku, isTudouAlbum, tudouquality,
                playlistCode, playlistId, albumID, isFullScreen, isSubject, adUrl, notUseCache, h265, hostInfo, null, headMap,
                typeas, preUpsBean, callBack);
    }

    public void request(String vid, String password, String languageCode, int videoStage, int format, int point,
                        boolean isCache, boolean noAdv, boolean isFromYouku, boolean isTudouAlbum, int tudouquality,
                        String playlistCode, String playlistId, String albumID, boolean isFullScreen, boolean isSubject,
                        String adUrl, boolean notUseCache, boolean h265, HostInfo hostInfo, Map<String, String> headMap,
                        String typeas, PreUpsNetworkTask.PreUpsNetworkParaBean preUpsBean, IVideoInfoCallBack callBack) {
        request(vid, password, languageCode, videoStage, format, point, isCache, noAdv, isFromYouku, isTudouAlbum, tudouquality,
                playlistCode, playlistId, albumID, isFullScreen, isSubject, adUrl, notUseCache, h265, hostInfo, null, headMap,
                typeas, preUpsBean, callBack);
    }

    public void request(String vid, String password, String languageCode, int videoStage, int format, int point,
                        boolean isCache, boolean noAdv, boolean isFromYouku, boolean isTudouAlbum, int tudouquality,
                        String playlistCode, String playlistId, String albumID, boolean isFullScreen, boolean isSubject,
                        String adUrl, boolean notUseCache, boolean h265, HostInfo hostInfo, String src,
                        Map<String, String> headMap, String typeas, PreUpsNetworkTask.PreUpsNetworkParaBean preUpsBean,
                        IVideoInfoCallBack callBack) {
        VideoUrlInfo info = new VideoUrlInfo();
        info.setid(vid);
        info.setRequestId(vid);
        info.password = password;
        info.playlistCode = playlistCode;
        info.playlistId = playlistId;
        info.albumID = albumID;
        info.setAlbum(isTudouAlbum);
        info.setVideoStage(videoStage);
        info.setProgress(point);
        info.setRequestQuality(GoPlayConfig.videoQuality);
        info.mSource = src;
        info.preUpsNetworkParaBean = preUpsBean;

        PlayParams params = new PlayParams();
        if (VideoIdUtils.isVid(vid)) {
            params.vid = vid;
        } else {
            params.vid = "";
            params.showid = vid;
        }
        if (videoStage != 0) {
            params.show_videoseq = String.valueOf(videoStage);
        }
        params.playlist_id = playlistId;
        params.password = password;
        params.language = languageCode;
        params.src = src;
        params.clientSecret = UrlUtils.getUtdid();
        params.osType = "1";
        params.appId = "1";
        params.media_type = "standard,audio";
        params.deviceModel = h265 ? "1" : "0";

        Map<String, String> opt = new HashMap<String, String>();
        if (!TextUtils.isEmpty(adUrl)) {
            opt.putAll(UrlUtils.getParams(adUrl));
        }
        if (mPreAdParameter != null) {
            opt.putAll(mPreAdParameter);
        }
        if (headMap != null) {
            opt.putAll(headMap);
        }
        if (noAdv) {
            opt.put("needad", "0");
        }

        if (hostInfo == null) {
            hostInfo = new HostInfo();
            hostInfo.cookie = AdUtil.getCookie();
            hostInfo.userAgent = GoPlayConfig.USER_AGENT;
        }

        UpsRequestService service;
        if (preUpsBean != null) {
            service = new UpsRequestService(mContext, mMediaPlayerDelegate,
                    new PreUpsNetworkTask(UpsRequestService.getRetryTimeouts(), preUpsBean));
        } else if (mTimeout > 0) {
            service = new UpsRequestService(mContext, mMediaPlayerDelegate, new NewHttpTask(new int[]{mTimeout}));
        } else {
            service = new UpsRequestService(mContext, mMediaPlayerDelegate);
        }
        service.setUpsOptions(h265, notUseCache);
        service.requestVideoInfo(params, opt, hostInfo, info, typeas, callBack);
    }
}
