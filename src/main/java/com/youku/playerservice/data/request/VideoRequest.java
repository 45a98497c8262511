/*
 * Builds and starts a UPS video-info request for an SdkVideoInfo. requestVideo either
 * short-circuits to the listener when the info is in mode 2, or records the request start and then
 * assembles PlayParams from the video info, the PlayerConfig and device state. It also wraps the
 * timeout, cookie and user agent in a HostInfo and hands everything to UpsVideoRequest. The cookie
 * and user agent are read once in the constructor. Extra parameters set through setRequestParams,
 * or the defaults filled in on first use, stay in a field that later calls reuse.
 */
package com.youku.playerservice.data.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.ut.device.UTDevice;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.DolbyConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.service.UpsVideoRequest;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.PlayUtils;
import com.youku.playerservice.util.PubKeyStore;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.uplayer.LogTag;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据请求
 */

public class VideoRequest {
    /**
     * Extra parameters for UPS; when this is still null at request time, requestVideo fills it
     * with defaults and keeps them here, so they persist across requests until replaced.
     */
    private Map<String, String> requestParams;
    private Context mContext;
    private String cookie;
    private String userAgent;
    /**
     * Fixed default that buildUpsConfig copies into each HostInfo.
     */
    private int mTimeout = 50000;
    private PlayTimeTrack mPlayTimeTrack;
    private PlayerConfig mPlayerConfig;
    /**
     * When true, buildRequestParams asks UPS for subtitle media as well as standard and audio.
     */
    private boolean supportSubtitle = false;

    /**
     * The cookie is read from the token provider once here and cast to String, so a later change
     * in the provider is not seen, and a non-String value fails with ClassCastException.
     */
    public VideoRequest(Context context, PlayerConfig config, PlayTimeTrack track) {
        this.mContext = context;
        this.cookie = (String) config.getTokenProvider().call("cookie");
        this.userAgent = config.getUserAgent();
        mPlayTimeTrack = track;
        mPlayerConfig = config;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        this.requestParams = requestParams;
    }

    public void setSupportSubtitle(boolean isSupportSubtitle) {
        this.supportSubtitle = isSupportSubtitle;
    }

    // 模式为2时直接回调到成功
    // 否则去请求数据
    public void requestVideo(SdkVideoInfo sdkVideoInfo, String playSource, OnVideoRequestListener listener) {
        String tag = LogTag.TAG_PLAYER;
        // Mode 2 reports success synchronously with the same info object, skipping the timing
        // track and any network call.
        if (sdkVideoInfo.getInfoMode() == 2) {
            listener.onSuccess(sdkVideoInfo);
        } else {
            // Marks the request start on the timing track before any parameter building, so the
            // build time counts toward it.
            mPlayTimeTrack.onStartReqUps();
            PlayParams params = buildRequestParams(sdkVideoInfo,
                    playSource);
            UpsVideoRequest upsVideoRequest = new UpsVideoRequest(mContext,
                    mPlayerConfig, mPlayTimeTrack, sdkVideoInfo.getRequestInfo());
            HostInfo hostInfo = buildUpsConfig();
            // Defaults needad 0 and needbf 1 are built only when no parameters were supplied; the
            // capacity of 2 fits exactly those two entries.
            if (null == requestParams){
                requestParams =  new HashMap<String, String>(2);
                requestParams.put("needad", "0");
                requestParams.put("needbf", "1");
            }
            upsVideoRequest.requestVideoInfo(params, requestParams,
                    hostInfo, sdkVideoInfo, listener, playSource);
        }
    }

    /**
     * 构建请求配置参数，设置超时时间、cookie和userAgent
     *
     * @return HostInfo
     */
    private HostInfo buildUpsConfig() {
        // Builds a fresh HostInfo for each request from the cookie and user agent captured in the
        // constructor.
        HostInfo info = new HostInfo();
        // The timeout goes into both weight and priority.
        info.weight = mTimeout;
        info.cookie = this.cookie;
        info.userAgent = this.userAgent;
        info.priority = mTimeout;
        return info;
    }

    /**
     * 构建请求参数
     */
    private PlayParams buildRequestParams(
            SdkVideoInfo sdkVideoInfo, String playSource) {
        PlayParams playVideoInfo = new PlayParams();
        playVideoInfo.definition = sdkVideoInfo.getRetryCount();
        playVideoInfo.isTrial = sdkVideoInfo.isLoopPlay();
        // The audio track is sent only once the info is prepared; otherwise the field is left
        // unset.
        if (sdkVideoInfo.isPrepared()) {
            playVideoInfo.audioTrack = mapQualityCode(sdkVideoInfo
                    .getRequestQuality());
        }

        if (!TextUtils.isEmpty(sdkVideoInfo.getPlayerExtra())) {
            playVideoInfo.psid = sdkVideoInfo.getPlayerExtra();
        }

        // 点播vid和showid的判断
        if (PlayUtils.isVideoId(sdkVideoInfo.getVid())) {
            playVideoInfo.vid = sdkVideoInfo.getVid();
        } else {
            playVideoInfo.vid = "";
            playVideoInfo.showid = sdkVideoInfo.getVid();
        }

        if (!TextUtils.isEmpty(sdkVideoInfo.getPassword())) {
            playVideoInfo.password = sdkVideoInfo.getPassword();
        }

        // 外站来源判断
        if (!TextUtils.isEmpty(sdkVideoInfo.getSrc())) {
            playVideoInfo.src = sdkVideoInfo.getSrc();
        }

        playVideoInfo.language = sdkVideoInfo.getLangCode();
        //ip地址
        playVideoInfo.token = PlayUtils.getIp(mContext);
        //clientId设置
        if (!TextUtils.isEmpty(mPlayerConfig.getExtraParam())) {
            // Precedence for clientId: the config's extra param first, then the video info's extra
            // info, then the fixed fallback; each source is used only when it is non-empty.
            playVideoInfo.clientId = mPlayerConfig.getExtraParam();
        } else if (!TextUtils.isEmpty(sdkVideoInfo.getExtraInfo())) {
            playVideoInfo.clientId = sdkVideoInfo.getExtraInfo();
        } else {
            playVideoInfo.clientId = "01010101";
        }

        // videoseq
        if (sdkVideoInfo.getVideoStage() != 0) {
            // Stage 0 sends no sequence at all, while stage 3 becomes the string "3".
            playVideoInfo.show_videoseq = sdkVideoInfo
                    .getVideoStage()
                    + "";
        }

        playVideoInfo.clientSecret = UTDevice.getUtdid(mContext);
        // Current time in whole seconds, so 123456789 ms gives "123456".
        playVideoInfo.ccode = String.valueOf(System.currentTimeMillis() / 1000);
        playVideoInfo.osType = "1";
        playVideoInfo.appId = "1";
        if (supportSubtitle) {
            playVideoInfo.media_type = "standard,audio,subtitle";
        } else {
            playVideoInfo.media_type = "standard,audio";
        }

        boolean isNotRequest265 = sdkVideoInfo.isStored();//本地播放不使用h265，用于中间页播放不支持
        String tag = LogTag.TAG_PLAYER;
        String msg = "createPlayVideoInfo --> isNotRequest265 :" + isNotRequest265;

        // deviceModel is "1" only for non-stored playback with H.265 enabled in the config; every
        // other combination sends "0".
        if (isNotRequest265) {
            playVideoInfo.deviceModel = "0";
        } else {
            if (mPlayerConfig.isH265Enabled()) {
                // 当前支持h265，播放h265不支持ver等级的视频，ups需要判断是否设置h265参数
                playVideoInfo.deviceModel = "1";
            } else {
                // 当前播放不支持h265，ups只需要返回h264编码视频就可以了
                playVideoInfo.deviceModel = "0";
            }
        }

        // 设置网络类别
        switch (PlayUtils.getNetworkType(mContext)) {
            case 1:
                playVideoInfo.network = 1000 + "";
                break;
            case 2:
            case 3:
            case 4:
                playVideoInfo.network = 4000 + "";
                break;
            default:
                playVideoInfo.network = 9999 + "";
                break;
        }
        // 是否自动播放（0:不是 1:是）
        playVideoInfo.guid = "0";
        // Any source other than normal_load, compared case-insensitively, sends "1"; a null
        // playSource also gives "1", because equalsIgnoreCase(null) returns false.
        if (!"normal_load".equalsIgnoreCase(playSource)) {
            playVideoInfo.guid = "1";
        }

        // 设备品牌（meizu,Xiaomi,quipu,samsung）
        playVideoInfo.brand = Build.BRAND;
        playVideoInfo.os_ver = mPlayerConfig.getOsVersion();
        playVideoInfo.referer = mPlayerConfig.getAppVersion();
        playVideoInfo.mac = mPlayerConfig.getMacAddress();
        // Both tokens are fetched from the token provider on every build and cast to String.
        playVideoInfo.ext = (String) mPlayerConfig.getTokenProvider().call("yktk");
        playVideoInfo.signature = (String) mPlayerConfig.getTokenProvider().call("stoken");

        // R1
        try {
            // Any exception in this block is logged, leaving channel and key_index unset while
            // the request continues.
            PubKeyStore.generateRandomKey();
            // generateRandomKey runs before getRandomKey reads the key to encrypt, so each
            // request's channel is built after a fresh generate call.
            String keyIndex = PubKeyStore.getKeyIndex(mContext);
            SecurityGuardManager mgr = SecurityGuardManager.getInstance(mContext);

            String R_client = mgr.getStaticDataEncryptComp().staticSafeEncrypt(16,
                    keyIndex,
                    PubKeyStore.getRandomKey());
            // The encrypted value passes through PlayUtils.encode before it becomes the channel;
            // channel and key_index are set together, and only when every step before them
            // succeeds.
            String encryptR_client = PlayUtils.encode(R_client);
            playVideoInfo.channel = encryptR_client;
            playVideoInfo.key_index = keyIndex;
        } catch (Exception e) {
            Log.e(tag, "buildRequestParams --> channel/key_index not set", e);
        }

        // The DRM type is sent as its decimal string.
        playVideoInfo.drm_type = String.valueOf(sdkVideoInfo.getDrmType());

        // The Orange switch defaults to "0" when absent, so Dolby file formats are requested only
        // when it is explicitly "1".
        if ("1".equals(OrangeConfig.getInstance().getConfig("network_retry_config", "dolby_switch", "0"))) {
            playVideoInfo.fileFormat = DolbyConfig.getDolbyStreamType();
        }

        return playVideoInfo;
    }

    //ups音轨参数映射
    private String mapQualityCode(int value) {
        // Maps quality codes 5, 2, 1, 0 and 4 to "1" through "5" in that order; any other code,
        // such as 3, yields the empty string.
        if (value == 5) {
            return "1";
        } else if (value == 2) {
            return "2";
        } else if (value == 1) {
            return "3";
        } else if (value == 0) {
            return "4";
        } else if (value == 4) {
            return "5";
        } else {
            return "";
        }
    }
}
