package com.youku.danmaku.service;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.youku.danmaku.dao.ActivityInfo;
import com.youku.danmaku.dao.AuthorityList;
import com.youku.danmaku.dao.CommonResult;
import com.youku.danmaku.dao.CosPlayerResult;
import com.youku.danmaku.dao.CouponState;
import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.dao.DanmakuStatus;
import com.youku.danmaku.dao.HotWordsListResult;
import com.youku.danmaku.dao.StarDanmaList;
import com.youku.danmaku.dao.SysDanmakuList;
import com.youku.danmaku.util.DanmakuLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * The danmaku service's HTTP calls. Each answer is JSON with "code" (1 is success), "message" and
 * "data"; the callback hears the parsed answer, or the code and message, on the main thread.
 */
public class DanmakuRequest {

    public interface IDanmakuCallback<T> {
        void onSuccess(T result);

        void onFailure(int code, String msg);
    }

    /** Network and parse failures, which carry no code from the server. */
    public static final int ERR_NETWORK = -50001;
    public static final int ERR_PARSE = -50002;

    private static final int CODE_SUCCESS = 1;
    private static final int TIMEOUT = 10000;

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(2);
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** Turns an answer into what the callback takes. */
    private interface Parser<T> {
        T parse(String body) throws Exception;
    }

    // ==========================================================================
    // reads

    public static void getDanmakuList(String vid, String showId, String sourceId, String sourceType, String playListId,
            int minuteStart, int minuteCount, String pid, String guid, String duration, int version, String adid,
            IDanmakuCallback<List<DanmakuList.DanmakuItem>> callback) {
        Map<String, String> params = params("vid", vid, "sid", showId, "sourceId", sourceId, "sourceType", sourceType,
                "playlistId", playListId, "mat", String.valueOf(minuteStart), "mcount", String.valueOf(minuteCount),
                "pid", pid, "guid", guid, "duration", duration, "ver", String.valueOf(version), "adid", adid);
        get("/danmu/list", params, new Parser<List<DanmakuList.DanmakuItem>>() {
            @Override
            public List<DanmakuList.DanmakuItem> parse(String body) {
                DanmakuList list = JSON.parseObject(body, DanmakuList.class);
                return list.mData == null ? null : list.mData.mDanmakus;
            }
        }, callback);
    }

    public static void getProfile(String vid, String showId, String sourceId, String sourceType, String playListId,
            String pid, String guid, IDanmakuCallback callback) {
        get("/danmu/profile", params("vid", vid, "sid", showId, "sourceId", sourceId, "sourceType", sourceType,
                "playlistId", playListId, "pid", pid, "guid", guid), classParser(DanmakuStatus.class), callback);
    }

    public static void getHotWords(String vid, String showId, String sourceId, String sourceType, String playListId,
            String pid, String guid, IDanmakuCallback callback) {
        get("/danmu/hotwords", params("vid", vid, "sid", showId, "sourceId", sourceId, "sourceType", sourceType,
                "playlistId", playListId, "pid", pid, "guid", guid), classParser(HotWordsListResult.class), callback);
    }

    public static void getCosPlayerList(String vid, String showId, String pid, IDanmakuCallback callback) {
        get("/danmu/cosplay", params("vid", vid, "sid", showId, "pid", pid), classParser(CosPlayerResult.class), callback);
    }

    public static void getAuthorityList(String vid, String showId, String pid, IDanmakuCallback<AuthorityList> callback) {
        get("/danmu/authority", params("vid", vid, "sid", showId, "pid", pid), classParser(AuthorityList.class), callback);
    }

    public static void getSysDanmakuList(String vid, String showId, String playListId, String sourceId, String sourceType,
            String guid, IDanmakuCallback<List<SysDanmakuList.SysDanmakuItem>> callback) {
        get("/danmu/system", params("vid", vid, "sid", showId, "playlistId", playListId, "sourceId", sourceId,
                "sourceType", sourceType, "guid", guid), new Parser<List<SysDanmakuList.SysDanmakuItem>>() {
            @Override
            public List<SysDanmakuList.SysDanmakuItem> parse(String body) {
                SysDanmakuList list = JSON.parseObject(body, SysDanmakuList.class);
                return list.mData == null ? null : list.mData.mItems;
            }
        }, callback);
    }

    public static void requestStarDanma(String msg, String sign, IDanmakuCallback callback) {
        get("/danmu/star", params("msg", msg, "sign", sign), classParser(StarDanmaList.class), callback);
    }

    /** The live star activity of a video: the activity, its state and its panel config. */
    public static class RealTimeInfo extends CommonResult {
        @JSONField(name = "data")
        public ActivityInfo.Data mData;
        @JSONField(name = "state")
        public int mState;
        @JSONField(name = "config")
        public String mConfig;
        @JSONField(serialize = false, deserialize = false)
        public ActivityInfo mActivity;
    }

    public static void getRealTimeInfo(String vid, IDanmakuCallback<RealTimeInfo> callback) {
        get("/danmu/realtime", params("vid", vid), new Parser<RealTimeInfo>() {
            @Override
            public RealTimeInfo parse(String body) {
                RealTimeInfo info = JSON.parseObject(body, RealTimeInfo.class);
                info.mActivity = new ActivityInfo();
                info.mActivity.mData = info.mData;
                return info;
            }
        }, callback);
    }

    // ==========================================================================
    // writes

    public static void sendDanmaku(String showId, String vid, String sourceId, String sequence, String playListId,
            String playAt, String questionId, String content, String properties, String pid, String guid, int fromWeb,
            String advId, IDanmakuCallback<String> callback) {
        post("/danmu/add", params("sid", showId, "vid", vid, "sourceId", sourceId, "sequence", sequence,
                "playlistId", playListId, "playat", playAt, "dmfid", questionId, "content", content,
                "propertis", properties, "pid", pid, "guid", guid, "fromWeb", String.valueOf(fromWeb), "adid", advId),
                callback);
    }

    public static void sendInstantDanmaku(String showId, String vid, String sourceId, String sequence, String playListId,
            String playAt, String content, String properties, String pid, String guid, int activityId,
            int roomId, int fromWeb, String advId, IDanmakuCallback<String> callback) {
        post("/danmu/add", params("sid", showId, "vid", vid, "sourceId", sourceId, "sequence", sequence,
                "playlistId", playListId, "playat", playAt, "content", content, "propertis", properties,
                "pid", pid, "guid", guid, "activityId", String.valueOf(activityId), "roomId", String.valueOf(roomId),
                "fromWeb", String.valueOf(fromWeb), "adid", advId), callback);
    }

    public static void sendVoteRequest(String vid, String showId, String guid, String danmakuId, String playAt,
            String type, IDanmakuCallback<String> callback) {
        post("/danmu/vote", params("vid", vid, "sid", showId, "guid", guid, "id", danmakuId, "playat", playAt,
                "type", type), callback);
    }

    public static void sendFlopRequest(String pid, String guid, String isLive, String danmakuId,
            IDanmakuCallback<String> callback) {
        post("/danmu/flop", params("pid", pid, "guid", guid, "live", isLive, "id", danmakuId), callback);
    }

    public static void sendExposure(String sysId, String guid, IDanmakuCallback callback) {
        post("/danmu/system/exposure", params("id", sysId, "guid", guid), callback);
    }

    public static void sendClick(String sysId, String guid, IDanmakuCallback callback) {
        post("/danmu/system/click", params("id", sysId, "guid", guid), callback);
    }

    static void reportTaskAction(String taskId, String action, String time,
            IDanmakuCallback<CouponState> callback) {
        call("POST", "/danmu/task", params("taskId", taskId, "action", action, "time", time),
                classParser(CouponState.class), callback);
    }

    // ==========================================================================
    // mtop listeners (DanmakuMtopRequest)

    public static <T> MtopCallback.MtopFinishListener createParseListener(final IDanmakuCallback<T> callback,
            final Class<T> cls) {
        return new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                MtopResponse response = event.getMtopResponse();
                if (callback == null) {
                    return;
                }
                if (!response.isApiSuccess() || response.getDataJsonObject() == null) {
                    callback.onFailure(ERR_NETWORK, response.getRetCode() + ": " + response.getRetMsg());
                    return;
                }
                T result;
                try {
                    result = JSON.parseObject(response.getDataJsonObject().toString(), cls);
                } catch (Exception e) {
                    callback.onFailure(ERR_PARSE, e.getMessage());
                    return;
                }
                callback.onSuccess(result);
            }
        };
    }

    public static MtopCallback.MtopFinishListener createStringListener(final IDanmakuCallback<String> callback) {
        return new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(MtopFinishEvent event, Object context) {
                MtopResponse response = event.getMtopResponse();
                if (callback == null) {
                    return;
                }
                if (response.isApiSuccess()) {
                    callback.onSuccess(String.valueOf(response.getDataJsonObject()));
                } else {
                    callback.onFailure(ERR_NETWORK, response.getRetCode() + ": " + response.getRetMsg());
                }
            }
        };
    }

    // ==========================================================================
    // transport

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                params.put(keyValues[i], keyValues[i + 1]);
            }
        }
        return params;
    }

    private static <T> Parser<T> classParser(final Class<T> cls) {
        return new Parser<T>() {
            @Override
            public T parse(String body) {
                return JSON.parseObject(body, cls);
            }
        };
    }

    private static <T> void get(String path, Map<String, String> params, Parser<T> parser, IDanmakuCallback callback) {
        call("GET", path, params, parser, callback);
    }

    private static void post(String path, Map<String, String> params, IDanmakuCallback callback) {
        call("POST", path, params, new Parser<String>() {
            @Override
            public String parse(String body) {
                return body;
            }
        }, callback);
    }

    private static <T> void call(final String method, final String path, final Map<String, String> params,
            final Parser<T> parser, final IDanmakuCallback callback) {
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                Object result = null;
                String body = null;
                try {
                    body = http(method, path, params);
                    CommonResult common = JSON.parseObject(body, CommonResult.class);
                    code = common.mCode;
                    message = common.mMessage;
                    if (code == CODE_SUCCESS) {
                        result = parser.parse(body);
                    }
                } catch (Exception e) {
                    DanmakuLog.logError("danmaku request " + path + " failed: " + e);
                    code = body == null ? ERR_NETWORK : ERR_PARSE;
                    message = String.valueOf(e.getMessage());
                }
                deliver(callback, code, message, result);
            }
        });
    }

    private static void deliver(final IDanmakuCallback callback, final int code, final String message,
            final Object result) {
        if (callback == null) {
            return;
        }
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == CODE_SUCCESS) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(code, message);
                }
            }
        });
    }

    private static String http(String method, String path, Map<String, String> params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        boolean post = "POST".equals(method);
        URL url = new URL(ServerConfig.getHost() + path + (post ? "" : "?" + form));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod(method);
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            if (conn.getResponseCode() >= 400) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode() + " " + bytes.toString("UTF-8"));
            }
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
