package com.youku.playhistory.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.youku.network.HttpIntent;
import com.youku.network.IHttpRequest;
import com.youku.playhistory.data.DeleteHistoryInfo;
import com.youku.playhistory.data.PlayHistoryInfo;
import com.youku.playhistory.data.UploadHistoryInfo;
import com.youku.playhistory.http.URLContainer;
import com.youku.service.ServiceLocator;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The play-history server calls: push records, list them, delete some or all.
 */
public class HistoryRequest {

    public interface IHistoryRequestCallback<T> {
        void onSuccess(T result);

        void onFailure(String errorCode, String errorMsg);
    }

    /** Calls the server; an answer that parses and carries no "error" is a success. */
    private static void request(String url, final boolean post, final IHistoryRequestCallback<JSONObject> callback) {
        HttpIntent intent = post ? new HttpIntent(url, "POST", true) : new HttpIntent(url, true);
        ServiceLocator.getService(IHttpRequest.class, true).request(intent, new IHttpRequest.ResultCallback() {
            @Override
            public void onSuccess(IHttpRequest request) {
                JSONObject answer = null;
                try {
                    answer = JSON.parseObject(request.getDataString());
                } catch (Exception e) {
                }
                if (answer == null) {
                    callback.onFailure("-100", "unreadable answer");
                } else if (answer.containsKey("error")) {
                    callback.onFailure(String.valueOf(answer.get("error")), answer.getString("desc"));
                } else {
                    callback.onSuccess(answer);
                }
            }

            @Override
            public void onFailed(String msg) {
                callback.onFailure("-102", msg);
            }
        });
    }

    private static IHistoryRequestCallback<JSONObject> asString(final IHistoryRequestCallback<String> callback) {
        return new IHistoryRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (callback != null) {
                    callback.onSuccess("success");
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        };
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject toRecord(UploadHistoryInfo info) {
        JSONObject record = new JSONObject();
        record.put("v", info.videoId);
        record.put("title", info.title);
        record.put("shid", info.showId);
        record.put("fid", info.folderId);
        record.put("po", info.point);
        record.put("du", info.duration);
        record.put("lt", info.lastUpdate);
        record.put("tp", info.tp);
        record.put("cg", info.category);
        record.put("lang", info.lang);
        record.put("stg", info.stage);
        record.put("src", info.source == null ? 0 : info.source.getId());
        return record;
    }

    private static JSONObject toRecord(DeleteHistoryInfo info) {
        JSONObject record = new JSONObject();
        record.put("v", info.videoId);
        record.put("shid", info.showId);
        record.put("fid", info.folderId);
        record.put("tp", info.tp);
        record.put("src", info.source == null ? 0 : info.source.getId());
        return record;
    }

    public static void uploadPlayHistory(Context context, UploadHistoryInfo info, IHistoryRequestCallback<String> callback) {
        request(URLContainer.getAddHistoryURLNew(context, info.videoId, info.showId, info.folderId, (int) info.point, info.tp,
                info.category), true, asString(callback));
    }

    public static void uploadPlayHistory(Context context, List<UploadHistoryInfo> infos, IHistoryRequestCallback<String> callback) {
        JSONArray data = new JSONArray();
        for (UploadHistoryInfo info : infos) {
            data.add(toRecord(info));
        }
        request(URLContainer.getUplaodHistoryNew(context, "1", encode(data.toJSONString())), true, asString(callback));
    }

    /** The server's records, newest first; page is 1-based. */
    public static void getPlayHistory(Context context, int page, int count, String extra1, String extra2,
                                      final IHistoryRequestCallback<List<PlayHistoryInfo>> callback) {
        request(URLContainer.getHistoryURLNew(page * count, context), false, new IHistoryRequestCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONArray results = result.getJSONArray("results");
                List<PlayHistoryInfo> list = results == null ? new ArrayList<PlayHistoryInfo>()
                        : JSON.parseArray(results.toJSONString(), PlayHistoryInfo.class);
                if (callback != null) {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }

    public static void deletePlayHistory(Context context, DeleteHistoryInfo info, IHistoryRequestCallback<String> callback) {
        deletePlayHistory(context, Collections.singletonList(info), callback);
    }

    public static void deletePlayHistory(Context context, List<DeleteHistoryInfo> infos, IHistoryRequestCallback<String> callback) {
        JSONArray data = new JSONArray();
        for (DeleteHistoryInfo info : infos) {
            data.add(toRecord(info));
        }
        request(URLContainer.getDeleteHistoryNew(context, data.toJSONString()), true, asString(callback));
    }

    /** Deletes every record the server lists. */
    public static void clearPlayHistory(final Context context, final IHistoryRequestCallback<String> callback) {
        getPlayHistory(context, 1, 200, null, null, new IHistoryRequestCallback<List<PlayHistoryInfo>>() {
            @Override
            public void onSuccess(List<PlayHistoryInfo> result) {
                List<DeleteHistoryInfo> all = new ArrayList<DeleteHistoryInfo>();
                for (PlayHistoryInfo info : result) {
                    DeleteHistoryInfo delete = new DeleteHistoryInfo();
                    delete.videoId = info.videoId;
                    delete.showId = info.showId;
                    delete.folderId = info.folderId;
                    delete.tp = info.tp;
                    delete.source = info.source;
                    all.add(delete);
                }
                if (all.isEmpty()) {
                    if (callback != null) {
                        callback.onSuccess("success");
                    }
                } else {
                    deletePlayHistory(context, all, callback);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg);
                }
            }
        });
    }
}
