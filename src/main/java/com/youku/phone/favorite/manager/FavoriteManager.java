package com.youku.phone.favorite.manager;

import android.content.Context;
import android.text.TextUtils;

import com.youku.phone.interact.FavoriteMerger;
import com.youku.service.network.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * The user's favourite shows on the server: add or remove one, ask whether a show is among them,
 * and merge the favourites kept before sign-in.
 */
public class FavoriteManager {
    static final String API_CREATE = "mtop.tudou.subscribe.service.subscribe.favourite.create";
    static final String API_REMOVE = "mtop.tudou.subscribe.service.subscribe.favourite.remove";
    static final String API_LIST = "mtop.tudou.subscribe.service.subscribe.favourite.list";

    public enum RequestError {
        ERROR_BUSINESS, ERROR_NETWORK, ERROR_SESSION_INVALID, ERROR_SYSTEM, ERROR_UNKNOWN, OFFLINE_FAILED
    }

    public interface IOnCheckFavoriteListener {
        void onCheckFavoriteSuccess(String showId, String videoId, boolean isFavorite, String subCode);

        void onCheckFavoriteFail(String showId, String videoId, RequestError error);
    }

    public interface IOnAddOrRemoveFavoriteListener {
        void onAddOrRemoveFavoriteSuccess(String showId, String videoId, String src, String subCode);

        void onAddOrRemoveFavoriteFail(String showId, String videoId, String src, String subCode, String subMsg, RequestError error);
    }

    public interface IOnMergeFavoriteListener {
        void onMergeFavoriteSuccess();

        void onMergeFavoriteFail(RequestError error);
    }

    private interface ResponseHandler {
        void onSuccess(MtopResponse response);

        void onFail(MtopResponse response, RequestError error);
    }

    private static FavoriteManager instance;
    private final Context context;
    private final Mtop mtop;

    private FavoriteManager(Context context) {
        this.context = context.getApplicationContext();
        this.mtop = Mtop.instance("INNER", this.context);
    }

    public static synchronized FavoriteManager getInstance(Context context) {
        if (instance == null) {
            instance = new FavoriteManager(context);
        }
        return instance;
    }

    static RequestError errorOf(MtopResponse response) {
        if (response.isSessionInvalid()) {
            return RequestError.ERROR_SESSION_INVALID;
        }
        if (response.isNetworkError()) {
            return RequestError.ERROR_NETWORK;
        }
        if (response.isSystemError() || response.isExpiredRequest() || response.is41XResult()
                || response.isApiLockedResult() || response.isMtopSdkError()) {
            return RequestError.ERROR_SYSTEM;
        }
        return RequestError.ERROR_BUSINESS;
    }

    private void send(String api, String version, HashMap<String, String> params, final ResponseHandler handler) {
        MtopRequest request = new MtopRequest();
        request.setApiName(api);
        request.setVersion(version);
        request.setNeedEcode(false);
        request.setData(ReflectUtil.convertMapToDataStr(params));
        try {
            MtopBuilder builder = mtop.build(request, AppUtils.getTtid());
            builder.setConnectionTimeoutMilliSecond(5000);
            builder.setSocketTimeoutMilliSecond(5000);
            builder.addListener(new MtopCallback.MtopFinishListener() {
                @Override
                public void onFinished(MtopFinishEvent event, Object o) {
                    MtopResponse response = event.getMtopResponse();
                    if (response.isApiSuccess()) {
                        handler.onSuccess(response);
                    } else {
                        handler.onFail(response, errorOf(response));
                    }
                }
            }).asyncRequest();
        } catch (Exception e) {
            handler.onFail(null, RequestError.ERROR_UNKNOWN);
        }
    }

    /** Adds (add true) or removes the show, or the video when there is no show. */
    public void addOrCancelFavorite(boolean add, final String showId, final String videoId, final String src,
                                    final IOnAddOrRemoveFavoriteListener listener) {
        if (!AppUtils.hasInternet()) {
            if (listener != null) {
                listener.onAddOrRemoveFavoriteFail(showId, videoId, src, null, null, RequestError.OFFLINE_FAILED);
            }
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("vid", videoId == null ? "" : videoId);
        params.put("showid", showId == null ? "" : showId);
        params.put("src", src == null ? "" : src);
        params.put("device", "ANDROID_PAD");
        send(add ? API_CREATE : API_REMOVE, "1.0", params, new ResponseHandler() {
            @Override
            public void onSuccess(MtopResponse response) {
                if (listener != null) {
                    listener.onAddOrRemoveFavoriteSuccess(showId, videoId, src, response.getRetCode());
                }
            }

            @Override
            public void onFail(MtopResponse response, RequestError error) {
                if (listener != null) {
                    listener.onAddOrRemoveFavoriteFail(showId, videoId, src,
                            response == null ? null : response.getRetCode(), response == null ? null : response.getRetMsg(), error);
                }
            }
        });
    }

    /** Looks for the show (or the video) in the user's favourite list. */
    public void checkFavorite(final String showId, final String videoId, final IOnCheckFavoriteListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offsetShow", "0");
        params.put("offsetVideo", "0");
        params.put("offsetFolder", "0");
        params.put("pz", "50");
        send(API_LIST, "3.0", params, new ResponseHandler() {
            @Override
            public void onSuccess(MtopResponse response) {
                if (listener != null) {
                    listener.onCheckFavoriteSuccess(showId, videoId,
                            contains(response.getDataJsonObject(), showId, videoId), response.getRetCode());
                }
            }

            @Override
            public void onFail(MtopResponse response, RequestError error) {
                if (listener != null) {
                    listener.onCheckFavoriteFail(showId, videoId, error);
                }
            }
        });
    }

    /** Whether a favourite-list answer (modules, components, itemResult.item) holds the show or video. */
    static boolean contains(JSONObject data, String showId, String videoId) {
        if (data == null) {
            return false;
        }
        JSONArray modules = data.optJSONArray("modules");
        for (int m = 0; modules != null && m < modules.length(); m++) {
            JSONArray components = modules.optJSONObject(m).optJSONArray("components");
            for (int c = 0; components != null && c < components.length(); c++) {
                JSONObject itemResult = components.optJSONObject(c).optJSONObject("itemResult");
                JSONObject items = itemResult == null ? null : itemResult.optJSONObject("item");
                if (items == null) {
                    continue;
                }
                for (Iterator<String> keys = items.keys(); keys.hasNext(); ) {
                    JSONObject item = items.optJSONObject(keys.next());
                    if (item == null) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(showId) ? showId.equals(item.optString("showId"))
                            : !TextUtils.isEmpty(videoId) && videoId.equals(item.optString("videoId"))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Merges the favourites kept on this device into the signed-in user's list. */
    public void mergeFavorite(String src, IOnMergeFavoriteListener listener) {
        FavoriteMerger.getInstance(context).mergeFavorites(listener);
    }
}
