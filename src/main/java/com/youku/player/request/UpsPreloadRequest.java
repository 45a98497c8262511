/*
 * Preloads playback info for one video through a UPS request before playback starts. start resets
 * the callback and url info, then preload runs three steps in order: it builds the ad URL and ad
 * params, fills the url info from the request, and reads local play history. Only for isFromYouku
 * requests does it then send a UPS call, whose params come from the fields those steps wrote. A
 * successful response replaces the url info and passes a DRM check, which reports either failure
 * or success to the caller's callback; for other requests no callback is made.
 */
package com.youku.player.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.analytics.utils.DeviceUtil;
import com.taobao.orange.OrangeConfig;
import com.ut.device.UTDevice;
import com.lorravio.base.model.ad.VideoAdvInfo;
import com.youku.analytics.core.DeviceParams;
import com.youku.detail.util.DetailUtils;
import com.youku.player.AdUrlBuilder;
import com.youku.player.PlayerConstants;
import com.youku.player.ad.AdParamsBuilder;
import com.youku.player.ad.AdRequest;
import com.youku.player.config.PlayerConfig;
import com.youku.player.goplay.GoPlayConfig;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.module.PlayVideoInfo;
import com.youku.player.module.VideoHistoryInfo;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.network.PreUpsNetworkTask;
import com.youku.player.service.UpsRequestService;
import com.youku.player.util.AdUtil;
import com.youku.player.util.LoginUtil;
import com.youku.player.util.UrlUtils;
import com.youku.player.util.VideoIdUtils;
import com.youku.playerservice.data.DolbyConfig;
import com.youku.playerservice.util.PlayUtils;
import com.youku.playhistory.manager.PlayHistoryManager;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.debug.IDebugCenter;
import com.youku.upsplayer.stat.PlayResult;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.vo.HistoryVideoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 使用UpsRequest预加载
 */
public class UpsPreloadRequest {

    private Context mContext;
    private PlayVideoInfo playVideoInfo;
    Map<String, String> adParams;
    IVideoInfoCallBack callBack;
    private VideoUrlInfo mVideoUrlInfo;
    private String adUrl;
    /**
     * Set by loadPlayHistory only when a history record exists, and read by buildUpsParams.
     */
    private String localVid;//本地历史记录vid
    private String localPlayTime;
    private String localLastPlayTime;
    /**
     * Reset to empty on every history load; when non-empty, it replaces showid in the UPS params.
     */
    private String showIdOverride;
    /**
     * Set in preload just before the UPS params are built, which read it for deviceModel.
     */
    private boolean h265;
    public String sessionId;


    public UpsPreloadRequest(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Each call replaces the callback, request and url info, so an instance serves one preload at
     * a time.
     */
    public void start(Context context, PlayVideoInfo playVideoInfo, IVideoInfoCallBack callBack) {
        this.callBack = callBack;
        this.playVideoInfo = playVideoInfo;
        this.mContext = context;
        mVideoUrlInfo = new VideoUrlInfo();
        preload(this.playVideoInfo);
    }
    private void preload(PlayVideoInfo info){
        // Returns null, but it fills adParams and adUrl, which loadPlayHistory reads, so it must
        // run first.
        Map<String, String> params = prepareAdParams(info);
        fillUrlInfo(info);
        // Must follow fillUrlInfo because it may overwrite the id that fillUrlInfo set.
        loadPlayHistory(info);
        if(info.isFromYouku){
            String tag = PlayerConstants.TAG_PLAYER;
            UpsRequestService upsService = new UpsRequestService(mContext, null);
            ServiceLocator.getService(IDebugCenter.class);
            if(info.preUpsNetworkParaBean != null){
                // When pre-built network params exist, the service is rebuilt around a
                // PreUpsNetworkTask that uses the service's retry timeouts.
                upsService = new UpsRequestService(mContext, null,new PreUpsNetworkTask(UpsRequestService.getRetryTimeouts(), info.preUpsNetworkParaBean));
            }
            if (params == null) {
                params = adParams != null ? new HashMap<String, String>(adParams) : new HashMap<String, String>();
            }
            // With noAdv every ad param is dropped and only needad=0 stays; needbf=1 is added
            // below in every case.
            if (info.noAdv) {
                params.clear();
                params.put("needad", "0");

            }
            params.put("needbf", "1");
            // H.265 is requested only when player config enables it and the decoder supports it;
            // if it is enabled but unsupported, this gives false and deviceModel "0".
            h265 = PlayerConfig.getInstance().isH265Enabled() &&
                            MediaPlayerProxy.supportH265();
            upsService.setUpsOptions(h265, false);
            // The local params map, seeded from the adParams field filled by prepareAdParams, is sent.
            upsService.requestVideoInfo(buildUpsParams(info),
                                                              params, buildUpsConfig(), mVideoUrlInfo, "miaobo_ups_preload", new IVideoInfoCallBack() {

                        @Override
                        public void onSuccess(VideoUrlInfo info) {
                            // The response object replaces the field before the DRM check reads
                            // it.
                            mVideoUrlInfo = info;
                            checkDrmAndNotify();
                        }

                        @Override
                        public void onFailed(VideoInfoError errorInfo) {
                            // Failures go straight to the caller without the DRM check.
                            if (null != callBack) callBack.onFailed(errorInfo);
                        }

                        @Override
                        public void onStat(PlayResult playResult) {
                            if (null != callBack) {
                                callBack.onStat(playResult);
                            }
                        }
                    });
        }
    }

    private void fillUrlInfo(PlayVideoInfo info){
        // The id, request id and vid all start as the requested vid; loadPlayHistory may later
        // replace only the id.
        mVideoUrlInfo.setVideoStage(info.videoStage);
        mVideoUrlInfo.setProgress(info.point);
        mVideoUrlInfo.setid(info.vid);
        mVideoUrlInfo.setRequestId(info.vid);
        mVideoUrlInfo.password = info.password;
        mVideoUrlInfo.setVid(info.vid);
        mVideoUrlInfo.setAlbum(info.isTudouAlbum);
        mVideoUrlInfo.playlistCode = info.playlistCode;
        mVideoUrlInfo.playlistId = info.playlistId;
        mVideoUrlInfo.albumID = info.albumID;
        // Sets a shared static on GoPlayConfig as a side effect of every preload.
        GoPlayConfig.from = 1;
    }

    private Map<String, String> prepareAdParams(PlayVideoInfo info) {
        // The same AdRequest, built from the request's vid, source, playlist and ad extension,
        // feeds both the ad URL and the ad param map.
        AdRequest adRequest = new AdRequest(info.vid, 7, false,
                                            info.isLocalPlay(), info.getSource(),
                                            info.playlistId, info.getAdExt(), null, false, false,
                                            info.playerType);

        adUrl = AdUrlBuilder.build(adRequest, mContext);
        setAdParams(AdParamsBuilder.build(mContext,playVideoInfo, adRequest));
        return null;
    }

    private void loadPlayHistory(PlayVideoInfo videoInfo) {
        VideoHistoryInfo localHistoryInfo;
        //获取上一次的历史记录
        try {
            // Any exception from the history lookup or the conversion is logged and treated as no
            // history.
            HistoryVideoInfo historyVideoInfo = PlayHistoryManager.getInstance().getVideoInfoUseID(videoInfo.vid);
            localHistoryInfo = toVideoHistoryInfo(historyVideoInfo);
        } catch (Exception e) {
            e.printStackTrace();
            localHistoryInfo = null;
        }
        //如果存在历史记录
        if(localHistoryInfo != null){
            //记录本地vid 历史记录
            localVid = localHistoryInfo.vid;
            localLastPlayTime = String.valueOf(localHistoryInfo.lastPlayTime);
            //记录播放时间
            localPlayTime = String.valueOf(localHistoryInfo.playTime);
        }
        showIdOverride = "";
        // Local history wins only for a logged-out user with a non-empty local vid and videoStage
        // 0. For example, show id S with history vid V sets the url info id to V; if the ad params
        // carry "ak", S is also kept as showIdOverride for the UPS showid.
        if(!com.youku.player.util.LoginUtil.isLogin() && (null != localVid) && (localVid.length() != 0) && videoInfo.videoStage == 0){
            mVideoUrlInfo.setid(localVid);
            if (adParams != null && adParams.containsKey("ak")
                        && VideoIdUtils.isShowId(videoInfo.vid)) {
                showIdOverride = videoInfo.vid;
            }
        }
        mVideoUrlInfo.setPlayType("net");
        // The ad URL gets the final id, so it reflects any history override, e.g. "...&vid=V".
        if (adUrl != null) {
            adUrl += "&vid=" + mVideoUrlInfo.getId();
        }
    }

    private VideoHistoryInfo toVideoHistoryInfo(HistoryVideoInfo historyVideoInfo) {
        // A null record gives null, which loadPlayHistory treats as no history.
        if (historyVideoInfo == null) {
            return null;
        }
        VideoHistoryInfo videoHistoryInfo = new VideoHistoryInfo();
        videoHistoryInfo.duration = Integer.valueOf(historyVideoInfo.duration);
        videoHistoryInfo.isStage = historyVideoInfo.isstage;
        videoHistoryInfo.lastPlayTime = historyVideoInfo.lastupdate;
        videoHistoryInfo.playTime = historyVideoInfo.point;
        videoHistoryInfo.showid = historyVideoInfo.showId;
        videoHistoryInfo.stage = historyVideoInfo.stage;
        videoHistoryInfo.title = historyVideoInfo.title;
        videoHistoryInfo.vid = historyVideoInfo.videoId;
        return videoHistoryInfo;
    }

    private PlayParams buildUpsParams(PlayVideoInfo info) {
        PlayParams upsParams = new PlayParams();

        // A proper vid goes in vid; anything else is sent as a show id with an empty vid.
        if (VideoIdUtils.isVid(info.vid) ) {
            upsParams.vid = info.vid;
        } else {
            upsParams.vid = "";
            upsParams.showid = info.vid;
        }
        // A history-based show id override wins over the showid set above.
        if (!TextUtils.isEmpty(showIdOverride)) {
            upsParams.showid = showIdOverride;
        }
        if (info.videoStage != 0) {
            upsParams.show_videoseq = String.valueOf(info.videoStage);
        }
        upsParams.token = getLocalIpAddress();
        upsParams.clientId = "01010101";
        upsParams.clientSecret = UTDevice.getUtdid(mContext);
        // ccode carries the current time in whole seconds.
        upsParams.ccode = String.valueOf(System.currentTimeMillis() / 1000);
        if (info.playlistId != null) {
            upsParams.playlist_id = info.playlistId;
        }
        if(h265){
            upsParams.deviceModel = "1";
        }else{
            upsParams.deviceModel = "0";
        }
        upsParams.language = info.languageCode;

        upsParams.osType = "1";
        upsParams.appId = "1";
        upsParams.media_type = "standard,audio";
        upsParams.password = info.password;
        // The local history fields, which are null when no record was ever found, fill local_vid,
        // local_time and sessionId.
        upsParams.local_vid = localVid;
        upsParams.local_time = localLastPlayTime;
        upsParams.sessionId = localPlayTime;
        Map<String, String> deviceInfo = DeviceUtil.getDeviceInfo(mContext);
        String mac = deviceInfo.get("_mac");
        // A missing MAC is sent as an empty string.
        upsParams.mac = TextUtils.isEmpty(mac) ? "" : mac;
        if (null != mContext) {
            int network = PlayUtils.getNetworkType(mContext);
            // Network type 1 maps to "1000", 0 to "9999", and any other value to "4000"; without a
            // context, "9999" is used.
            if (network == 1) {
                upsParams.network = "1000";
            } else if (network == 0) {
                upsParams.network = "9999";
            } else {
                upsParams.network = "4000";
            }
        } else {
            upsParams.network= "9999";
        }
        upsParams.brand = DeviceParams.brand;
        upsParams.os_ver = DeviceParams.os_ver;
        upsParams.referer = DeviceParams.appver;
        upsParams.ext = UrlUtils.URLEncoder(ServiceLocator
                                                        .getService(IYoukuDataSource.class).getYKTK());
        upsParams.signature = UrlUtils.URLEncoder(ServiceLocator
                                                               .getService(IYoukuDataSource.class).getSToken());
        upsParams.guid = "0";
        // The file format is sent only when the Orange switch reads "1"; a missing config defaults
        // to "0", so the format is left out.
        if ("1".equals(OrangeConfig.getInstance().getConfig("network_retry_config", "dolby_switch", "0"))) {
            upsParams.fileFormat = DolbyConfig.getFileFormat();
        }

        return upsParams;
    }

    private HostInfo buildUpsConfig() {
        HostInfo hostInfo = new HostInfo();
        // Weight and priority both take mTimeout, which is 5000 unless changed.
        hostInfo.weight = mTimeout;
        hostInfo.priority = mTimeout;
        hostInfo.cookie = AdUtil.getCookie();
        hostInfo.userAgent = GoPlayConfig.USER_AGENT;
        return hostInfo;
    }

    private String getLocalIpAddress() {
        return LoginUtil.getIp();
    }
    public void setAdParams(Map<String, String> adParams) {
        this.adParams = adParams;
    }

    private int mTimeout = 5000;

    private void checkDrmAndNotify() {
        // Every successful response resets the domain switcher's fail count before the DRM check.
        DomainSwitcher.getInstance().resetFailCount();
        // DRM videos are not preloaded; the caller gets a failure with a message instead of the
        // url info.
        if (mVideoUrlInfo.isDRMVideo()) {
            VideoInfoError defaultTimeoutErrorInfo = new VideoInfoError();
            defaultTimeoutErrorInfo.setErrorMsg("drm不支持预加载");
            if(null != callBack) 	callBack.onFailed(defaultTimeoutErrorInfo);
        } else {
            notifySuccess(mVideoUrlInfo.videoAdvInfo);
        }
    }

    /**
     * ups获取影片信息成功加载视频
     */
    private void notifySuccess(VideoAdvInfo videoAdvInfo) {
            // Hands the url info returned by UPS to the caller as the preload result.
            callBack.onSuccess(mVideoUrlInfo); //回调ups信息
    }
}
