package com.youku.upsplayer;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.antitheftchain.interfaces.AntiTheftChainConfig;
import com.youku.upsplayer.module.HttpResult;
import com.youku.upsplayer.module.StageTimer;
import com.youku.upsplayer.module.VideoInfo;
import com.youku.upsplayer.network.INetworkTask;
import com.youku.upsplayer.params.HostInfo;
import com.youku.upsplayer.params.PlayParams;
import com.youku.upsplayer.request.StreamInfo;
import com.youku.upsplayer.stat.PlayResult;
import com.youku.upsplayer.stat.RequestStat;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The older player's UPS client: builds the play-info request ("/ups/get.json" with the play params
 * and the extra params as its query) at the domain, has the network task fetch it, and reads the
 * answer's "data" into a VideoInfo. When the domain gives no answer, the backup domains are tried in
 * turn; the stat keeps the time of the fetch and of the parse. A request with no play info in its
 * answer counts as not finished. The callback runs on a
 * background thread.
 */
public class UpsClient {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
    private final INetworkTask mNetworkTask;
    private String mDomain;
    private String mBackupDomain;
    private String mSecondBackupDomain;
    private String mThirdBackupDomain;
    private AntiTheftChainConfig mAntiTheftConfig;

    public UpsClient(Context context, INetworkTask networkTask) {
        mNetworkTask = networkTask;
    }

    public void setAntiTheftConfig(AntiTheftChainConfig config) {
        mAntiTheftConfig = config;
    }

    public void setDomain(String domain) {
        mDomain = domain;
    }

    public void setBackupDomain(String domain) {
        mBackupDomain = domain;
    }

    public void setSecondBackupDomain(String domain) {
        mSecondBackupDomain = domain;
    }

    public void setThirdBackupDomain(String domain) {
        mThirdBackupDomain = domain;
    }

    public void getVideoInfo(final PlayParams playParams, final Map<String, String> opt, final HostInfo hostInfo,
                             final IVideoInfoCallBack callBack) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                RequestStat stat = new RequestStat();
                StageTimer timer = new StageTimer();
                timer.start();
                VideoInfo videoInfo = null;
                for (String domain : new String[]{mDomain, mBackupDomain, mSecondBackupDomain, mThirdBackupDomain}) {
                    if (TextUtils.isEmpty(domain)) {
                        continue;
                    }
                    StreamInfo streamInfo = new StreamInfo();
                    streamInfo.vid = playParams.vid;
                    streamInfo.url = buildUrl(domain, playParams, opt);
                    if (hostInfo != null) {
                        streamInfo.userAgent = hostInfo.userAgent;
                        streamInfo.cookie = hostInfo.cookie;
                    }
                    timer.recordPhase1();
                    HttpResult result = mNetworkTask.getData(streamInfo);
                    timer.recordPhase3();
                    copy(result == null ? null : result.stat, stat);
                    if (result != null && result.data != null && stat.finished) {
                        videoInfo = parse(result.data, stat);
                        timer.recordPhase4();
                        break;
                    }
                }
                if (videoInfo == null) {
                    stat.finished = false;
                }
                stat.stageTimer = timer;
                if (callBack != null) {
                    callBack.onGetVideoInfoResult(videoInfo, stat);
                }
            }
        });
    }

    /** A domain without a scheme is reached over http. */
    static String buildUrl(String domain, PlayParams playParams, Map<String, String> opt) {
        String base = domain.startsWith("http://") || domain.startsWith("https://") ? domain : "http://" + domain;
        Uri.Builder builder = Uri.parse(base).buildUpon().appendEncodedPath("ups/get.json");
        for (Map.Entry<String, String> param : playParams.toMap().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        if (opt != null) {
            for (Map.Entry<String, String> param : opt.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }

    private static VideoInfo parse(String data, RequestStat stat) {
        try {
            JSONObject answer = JSON.parseObject(data);
            JSONObject info = answer == null ? null : answer.getJSONObject("data");
            return info == null ? null : info.toJavaObject(VideoInfo.class);
        } catch (RuntimeException e) {
            stat.finished = false;
            stat.errMsg = e.toString();
            return null;
        }
    }

    private static void copy(PlayResult from, RequestStat to) {
        if (from == null) {
            to.finished = false;
            return;
        }
        to.finished = from.finished;
        to.responseCode = from.responseCode;
        to.errMsg = from.errMsg;
        to.redirectUrl = from.url;
        to.url = from.url;
        to.header = from.header;
        to.connectTime = from.connectTime;
        to.readTime = from.readTime;
    }
}
