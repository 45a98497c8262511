/*
 * Fetches a video's playback information from the UPS service and reports the outcome to an
 * OnVideoRequestListener. The constructors build one UpsRequester whose retry timeouts come from
 * OrangeConfig. Each requestVideoInfo call then sets the domain, host, IP, codec type and a fresh
 * anti-theft-chain config on that shared requester before sending the request. The requester's
 * callback lands in handleVideoInfoResult, which stores the stat's cache info on the SdkVideoInfo,
 * may send anti-theft logs, ends play-time tracking, and turns the outcome into either onSuccess
 * plus onStat or onFailed.
 */
package com.youku.playerservice.data.request.service;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.youku.antitheftchain.interfaces.AntiTheftChainClientType;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;
import com.youku.analytics.AnalyticsApi;
import com.youku.player.util.Logger2;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.request.OnVideoRequestListener;
import com.youku.playerservice.data.request.RequestInfo;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.DeviceIdHelper;
import com.youku.playerservice.util.ErrorReporter;
import com.youku.playerservice.util.PlayUtils;
import com.youku.playerservice.util.TaskExecutor;
import com.youku.upsplayer.IVideoInfoCallBack;
import com.youku.upsplayer.UpsRequester;
import com.youku.upsplayer.module.AntiTheftChainUtLogType;
import com.youku.upsplayer.module.PlayError;
import com.youku.upsplayer.module.PlayInfo;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.upsplayer.stat.RequestStat;
import com.youku.upsplayer.util.AntiTheftUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 获取视频信息
 *
 */
public class UpsVideoRequest {

    boolean requestInFlight = false;
    boolean retryEnabled = true;
    private Context mContext;
    /**
     * Shared by every request; its settings are overwritten per call, so they reflect the most
     * recent requestVideoInfo.
     */
    private UpsRequester upsRequester;
    private PlayTimeTrack mPlayTimeTrack;
    private String language;
    private PlayerConfig mPlayerConfig;

    public UpsVideoRequest(final Context context, PlayerConfig playerConfig, PlayTimeTrack playTimeTrack, RequestInfo commonRequestParams) {
        mContext = context;
        int[] timeOut = parseRetryTimeouts();
        UpsRequestConfig config = new UpsRequestConfig(mContext, timeOut, commonRequestParams);
        upsRequester = new UpsRequester(mContext, config);
        // Starts with no anti-theft-chain config; requestVideoInfo installs one built from the
        // play parameters before each request.
        upsRequester.setAntiTheftChainConfig((AntiTheftChainConfig) null);
        mPlayTimeTrack = playTimeTrack;
        mPlayerConfig = playerConfig;
    }

    /**
     * Same setup as the main constructor, but uses a default-constructed PlayerConfig, so host,
     * IP, codec type and the fallback domain come from its defaults.
     */
    @Deprecated
    public UpsVideoRequest(final Context context, PlayTimeTrack playTimeTrack, RequestInfo commonRequestParams) {
        mContext = context;
        int[] timeOut = parseRetryTimeouts();
        UpsRequestConfig config = new UpsRequestConfig(mContext, timeOut, commonRequestParams);
        upsRequester = new UpsRequester(mContext, config);
        upsRequester.setAntiTheftChainConfig((AntiTheftChainConfig) null);
        mPlayTimeTrack = playTimeTrack;
        mPlayerConfig = new PlayerConfig();
    }

    /**
     * 重试的超时时间
     */
    private int[] parseRetryTimeouts() {
        // The default "5000,30000" parses to {5000, 30000}.
        String value = OrangeConfig.getInstance().getConfig("player_network_ups", "ups_retry", "5000,30000");
        if (!TextUtils.isEmpty(value)) {
            String message = "getTimeOut " + value;
            String[] parts = value.split(",");
            // A value made only of commas, such as ",,", splits to an empty array and falls
            // through to return null.
            if (parts.length > 0) {
                int[] times = new int[parts.length];
                for (int index = 0; index < parts.length; ++index) {
                    if (parts[index] == null)
                        return null;
                    try {
                        // Any entry that is not a plain integer, such as " 30000" with a leading
                        // space or "abc", throws here and discards the whole list, not just that
                        // entry.
                        times[index] = Integer.valueOf(parts[index]);
                    } catch (Exception e) {
                        Logger2.e("UpsService", e.toString());
                        return null;
                    }
                }
                return times;
            }
        }
        return null;
    }

    public void requestVideoInfo(PlayParams playParams, Map<String, String> opt, HostInfo hostInfo, final SdkVideoInfo sdkVideoInfo, final OnVideoRequestListener callBack, final String preloadType) {
        // Returns without invoking the listener, so the caller gets no failure callback in this
        // case.
        if (sdkVideoInfo == null) {
            Logger2.e("UpsService", "empty sdkvideoinfo");
            return;
        }
        this.language = playParams.language;
        AntiTheftChainConfig antiTheftChainConfig = new AntiTheftChainConfig();
        antiTheftChainConfig.setVid(playParams.vid);
        antiTheftChainConfig.setFlags(0);
        antiTheftChainConfig.setContext(mContext);
        antiTheftChainConfig.setAppSecret(playParams.ccode);
        antiTheftChainConfig.setClientType(AntiTheftChainClientType.Internal);
        antiTheftChainConfig.setToken(playParams.clientId);
        antiTheftChainConfig.setAppId(playParams.token);
        antiTheftChainConfig.setUserId(playParams.clientSecret);
        // Encoded in place after the raw value was copied into the config, so the config keeps the
        // raw string while the request parameters carry the encoded one.
        playParams.clientSecret = PlayUtils.encodeParam(playParams.clientSecret);
        upsRequester.setDomain(getDomain());
        upsRequester.setUpsHost(mPlayerConfig.getUpsHost());
        upsRequester.setUpsIp(mPlayerConfig.getUpsIp());
        int codecType = mPlayerConfig.getCodecType();
        // Definition 2 forces codec type 2 whatever PlayerConfig says.
        if (playParams.definition == 2) {
            codecType = 2;
        }
        upsRequester.setCodecType(codecType);
        // Must be set before getVideoInfo so the request uses this video's values rather than the
        // previous call's.
        upsRequester.setAntiTheftChainConfig(antiTheftChainConfig);
        ErrorReporter.report("ups getVideoUrl");

        // The anonymous callback captures the listener, SdkVideoInfo and preloadType so the result
        // handler can report against the same request.
        upsRequester.getVideoInfo(playParams, opt, hostInfo, new IVideoInfoCallBack() {
            @Override
            public void onGetVideoInfoResult(VideoInfo videoInfo, RequestStat requestStat) {
                handleVideoInfoResult(sdkVideoInfo, videoInfo, requestStat, callBack, preloadType);
            }
        });

    }

    private void handleVideoInfoResult(SdkVideoInfo sdkVideoInfo,
                                       final VideoInfo videoInfo,
                                       final RequestStat stat,
                                       final OnVideoRequestListener callBack,
                                       final String preloadType) {

        // Set before any branch, so failures also carry the cache info, and sendAntiTheftLog reads
        // it from here.
        sdkVideoInfo.antiTheaftBean = stat != null ? stat.cacheInfo : null;

        // Other preload types, including null, skip this log.
        if ("history_preload".equals(preloadType) || "lianbo_preload".equals(preloadType))//历史预加载和连播预加载才上报
            sendAntiTheftLog(sdkVideoInfo, "upsGetVideoInfo", preloadType);
        //统计耗时结束
        if (mPlayTimeTrack != null) {
            mPlayTimeTrack.onEndReqUps();
        }

        // With no stat there is no response code, so a fixed status of 101 is reported and no
        // error code is set.
        if (stat == null) {
            com.youku.playerservice.error.PlayResult errorObj = new com.youku.playerservice.error.PlayResult(sdkVideoInfo);
            errorObj.setStatus(101);
            notifyFailure(callBack, errorObj);
            return;
        }

        // An unfinished request reports the HTTP response code as both status and error code.
        if (!stat.finished)//返回错误
        {
            com.youku.playerservice.error.PlayResult errorObj = new com.youku.playerservice.error.PlayResult(sdkVideoInfo);
            errorObj.setStatus(stat.responseCode);
            errorObj.setErrorCode(stat.responseCode);
            errorObj.setErrorMsg(stat.errMsg);
            errorObj.setStat(stat);
            notifyFailure(callBack, errorObj);
        } else {
            if (videoInfo != null) {
                // The redirect URL is kept as the source vid only when some video info came back.
                String vidSource = stat.redirectUrl;
                sdkVideoInfo.setVidSource(vidSource);//保存源vid
            }
            if (stat.cacheInfo != null && stat.cacheInfo.isPaid)
                AntiTheftUtil.reportLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.CKEYERROR, stat.cacheInfo);
            // Error code -2004 is not treated as a failure here; it falls through to the stream
            // check and succeeds if a stream is present.
            if (videoInfo != null && videoInfo.getError() != null && videoInfo.getError().code != -2004)//如果ups返回错误
            {
                final PlayError error = videoInfo.getError();
                sdkVideoInfo.setClientType(error.note);
                com.youku.playerservice.error.PlayResult errorObj = new com.youku.playerservice.error.PlayResult(sdkVideoInfo);
                errorObj.setStatus(stat.responseCode);
                errorObj.setErrorCode(error.code);
                errorObj.setErrorInfo(error.note);
                errorObj.setStat(stat);
                // Applied even on error so the SdkVideoInfo keeps the extra details the server
                // returned.
                sdkVideoInfo.applyVideoInfoWithContext(mContext, videoInfo);//error code时保存更多信息
                String errorMessage = "server err: " + error.code;
                String errorNote = "note " + error.note;
                notifyFailure(callBack, errorObj);
            } else if (videoInfo == null || videoInfo.getStream() == null)//流地址为空
            {
                // Covers a null videoInfo, and a -2004 or error-free response without a stream,
                // using the fixed code 28001.
                com.youku.playerservice.error.PlayResult errorObj = new com.youku.playerservice.error.PlayResult(sdkVideoInfo);
                errorObj.setStatus(stat.responseCode);
                errorObj.setErrorCode(28001);
                errorObj.setErrorMsg("UPS\u8fd4\u56de\u4fe1\u606f\u8282\u70b9\u5f02\u5e38\u5bfc\u81f4\u89e3\u6790\u4e0d\u5230\u64ad\u653e\u5730\u5740");
                errorObj.setStat(stat);
                notifyFailure(callBack, errorObj);
            } else {
                // On success, onSuccess goes through post and onStat through execute, each on its
                // own TaskExecutor.
                new TaskExecutor().post(new Runnable() {
                    @Override
                    public void run() {

                        //成功
                        if (callBack != null) {
                            // The video info is only applied when a listener exists, so with a
                            // null callBack the SdkVideoInfo is left unchanged.
                            sdkVideoInfo.applyVideoInfoWithContext(mContext, videoInfo);
                            callBack.onSuccess(sdkVideoInfo);
                        }

                    }
                });
                new TaskExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onStat(stat);
                        }
                    }
                });
            }
        }
    }

    /**
     * Every failure path funnels through here; a null listener means the failure is silently
     * dropped.
     */
    private void notifyFailure(final OnVideoRequestListener callBack, final com.youku.playerservice.error.PlayResult error) {
        TaskExecutor mBackgroundExecutor = new TaskExecutor();
        mBackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailed(error);
                }

            }
        });

    }

    protected String getDomain() {
        // An ups_domain from OrangeConfig overrides PlayerConfig; a missing or empty value falls
        // back to getUpsUrl.
        String config = OrangeConfig.getInstance().getConfig("player_network_ups", "ups_domain", null);
        if (TextUtils.isEmpty(config))
            return mPlayerConfig.getUpsUrl();
        return config;
    }

    /**
     * 发送防盗链日志
     * @param sdkVideoInfo 视频信息
     * @param arg1 上报参数
     * @param preloadType 预加载类型
     */
    private void sendAntiTheftLog(SdkVideoInfo sdkVideoInfo, String arg1, String preloadType) {

        String logMessage = "antiTheftChainLog--->arg1:" + arg1 + ",preloadType:" + preloadType;
        // Returns before building the map, so neither the analytics event nor the VODSTART report
        // is sent.
        if (sdkVideoInfo == null)
            return;
        Map<String, String> arg = new HashMap<String, String>();
        arg.put("preloadType", preloadType);
        // Uses the cache info stored in handleVideoInfoResult, so this must run after
        // antiTheaftBean is assigned.
        fillAntiTheftParams(arg, sdkVideoInfo.antiTheaftBean, sdkVideoInfo.getVid());
        // Sent as custom event 19999 with arg1 as the event label and the device id attached.
        AnalyticsApi.sendCustomEvent("", 19999, arg1, DeviceIdHelper.deviceId, "", arg);
        AntiTheftUtil.reportLog(AntiTheftChainClientType.Internal, AntiTheftChainUtLogType.VODSTART, sdkVideoInfo.antiTheaftBean);
    }

    //防盗链打点参数封装
    private static void fillAntiTheftParams(Map<String, String> arg, PlayInfo playInfo, String vid) {
        // A null PlayInfo leaves only preloadType in the map.
        if (playInfo != null) {
            // Appending "" turns a null field into the string "null" instead of putting a null
            // value in the map.
            arg.put("utdid", playInfo.sourceId + "");
            arg.put("psid", playInfo.psid + "");
            arg.put("ups_client_netip", playInfo.tagline + "");
            arg.put("ckey", playInfo.audioLang + "");
            arg.put("vid", vid + "");
            arg.put("title", playInfo.title + "");
            arg.put("log_type", "3");
            arg.put("ccode", playInfo.sourceName + "");
            arg.put("uid", playInfo.uid + "");
            arg.put("vip", playInfo.vip + "");
            // error_msg is added only for paid content with a non-null subtitleLang; otherwise the
            // key is absent.
            if (playInfo.isPaid && playInfo.subtitleLang != null) {
                arg.put("error_msg", playInfo.subtitleLang);
            }
            if (playInfo.coverUrl != null)
                arg.put("client_id", playInfo.coverUrl + "");
            else
                arg.put("client_id", "null");
        }
    }

}
