package com.youku.upsplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;
import com.youku.playerservice.data.request.service.UpsRequestConfig;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.upsplayer.stat.RequestStat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the UPS play-info request of a video ("/ups/get.json" with the play params as its query)
 * to the UPS host, trying again with the next timeout while it fails, and reads the JSON answer's
 * "data" into a VideoInfo. The callback runs on a background thread.
 */
public class UpsRequester {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private final UpsRequestConfig mConfig;
    private String mDomain;
    private String mUpsHost;
    private String mUpsIp;
    private int mCodecType;
    private AntiTheftChainConfig mAntiTheftChainConfig;

    public UpsRequester(Context context, UpsRequestConfig config) {
        mConfig = config;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setUpsHost(String upsHost) {
        mUpsHost = upsHost;
    }

    public void setUpsIp(String upsIp) {
        mUpsIp = upsIp;
    }

    public void setCodecType(int codecType) {
        mCodecType = codecType;
    }

    public void setAntiTheftChainConfig(AntiTheftChainConfig antiTheftChainConfig) {
        mAntiTheftChainConfig = antiTheftChainConfig;
    }

    public void getVideoInfo(final PlayParams playParams, final Map<String, String> opt, final HostInfo hostInfo,
                             final IVideoInfoCallBack callBack) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestStat stat = new RequestStat();
                VideoInfo videoInfo = request(buildUrl(playParams, opt), hostInfo, stat);
                if (callBack != null) {
                    callBack.onGetVideoInfoResult(videoInfo, stat);
                }
            }
        });
    }

    /**
     * The base is the UPS host when one is set, else the domain, else the UPS ip; one without a
     * scheme is reached over http.
     */
    String buildUrl(PlayParams playParams, Map<String, String> opt) {
        String base = !TextUtils.isEmpty(mUpsHost) ? mUpsHost : !TextUtils.isEmpty(mDomain) ? mDomain : mUpsIp;
        if (base == null) {
            base = "";
        }
        if (!base.startsWith("http://") && !base.startsWith("https://")) {
            base = "http://" + base;
        }
        Uri.Builder builder = Uri.parse(base).buildUpon().appendEncodedPath("ups/get.json");
        for (Map.Entry<String, String> param : playParams.toMap().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        if (opt != null) {
            for (Map.Entry<String, String> param : opt.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        builder.appendQueryParameter("codec_type", String.valueOf(mCodecType));
        return builder.build().toString();
    }

    private VideoInfo request(String url, HostInfo hostInfo, RequestStat stat) {
        for (int timeout : mConfig.timeouts) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                if (hostInfo != null && !TextUtils.isEmpty(hostInfo.userAgent)) {
                    connection.setRequestProperty("User-Agent", hostInfo.userAgent);
                }
                if (hostInfo != null && !TextUtils.isEmpty(hostInfo.cookie)) {
                    connection.setRequestProperty("Cookie", hostInfo.cookie);
                }
                stat.url = url;
                stat.responseCode = connection.getResponseCode();
                stat.header = connection.getHeaderFields();
                if (stat.responseCode != HttpURLConnection.HTTP_OK) {
                    stat.errMsg = "http " + stat.responseCode;
                    continue;
                }
                stat.redirectUrl = connection.getURL().toString();
                String text = read(connection.getInputStream());
                JSONObject answer = JSON.parseObject(text);
                stat.finished = true;
                JSONObject data = answer == null ? null : answer.getJSONObject("data");
                VideoInfo videoInfo = data == null ? null : data.toJavaObject(VideoInfo.class);
                if (videoInfo != null) {
                    videoInfo.rawJson = text;
                }
                return videoInfo;
            } catch (IOException | RuntimeException e) {
                stat.errMsg = e.toString();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
