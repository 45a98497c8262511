/*
 * Asks the server, through the Mtop client, to merge favorites for the logged-in user, and reports
 * the outcome to a FavoriteManager listener. A lazily created singleton holds the application
 * context and the Mtop instance. mergeFavorites builds the request with buildMtopRequest, sets
 * timeouts through getMtopBuilder and sends it asynchronously. A finish callback then maps the
 * response to either a success call or one failure code.
 */
package com.youku.phone.interact;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.ut.device.UTDevice;
import com.youku.config.YoukuConfig;
import com.youku.phone.favorite.manager.FavoriteManager;
import com.youku.service.network.AppUtils;
import com.youku.usercenter.passport.api.Passport;
import com.youku.widget.ToastHelper;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.ReflectUtil;

public class FavoriteMerger {
    /**
     * Created on the first getInstance call. Later calls ignore their Context argument.
     */
    private static FavoriteMerger instance;
    private static Mtop mMtop;
    private Context mContext;

    private FavoriteMerger(Context mContext) {
        // Only the application context is kept, so the singleton does not hold on to the caller's
        // Activity or other short-lived context.
        mMtop = Mtop.instance("INNER", mContext.getApplicationContext());
        this.mContext = mContext.getApplicationContext();
    }

    public static FavoriteMerger getInstance(Context mContext) {
        if (instance == null) {
            instance = new FavoriteMerger(mContext);
        }
        return instance;
    }

    public void mergeFavorites(final FavoriteManager.IOnMergeFavoriteListener listener) {
        // Returns silently, without calling the listener, when there is no listener, no login, or
        // an empty uid.
        if (listener != null && Passport.isLogin()) {
            String finalUid = Passport.getUserInfo().mUid;
            if (TextUtils.isEmpty(finalUid)) {
                return;
            }

            MtopRequest mtopRequest = buildMtopRequest("mtop.youku.feeds.interact", "merge", finalUid);
            try {
                // Exceptions thrown while building or sending the request skip the callback and
                // are reported as ERROR_UNKNOWN by the catch below.
                getMtopBuilder(mtopRequest).addListener(new MtopCallback.MtopFinishListener() {
                    @Override
                    public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {
                        MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                        try {
                            // A locked result shows a busy toast here and still goes through the
                            // branches below. Because isApiLockedResult is also in the system
                            // condition, it ends as ERROR_SYSTEM unless an earlier branch matches.
                            if (mtopResponse.isApiLockedResult()) {
                                ToastHelper.showBusyToast(mContext);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }

                        // Branch order matters. An API success whose data has result true is the
                        // only success, and false or a missing field gives ERROR_UNKNOWN. After
                        // that come session, network and system-class failures, and anything left
                        // over counts as a business error.
                        if (mtopResponse.isApiSuccess()) {
                            boolean isSuccess = false;
                            isSuccess = mtopResponse.getDataJsonObject().optBoolean("result", false);
                            if (isSuccess) {
                                listener.onMergeFavoriteSuccess();
                            } else {
                                listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_UNKNOWN);
                            }
                        } else if (mtopResponse.isSessionInvalid()) {
                            listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_SESSION_INVALID);
                        } else if (mtopResponse.isNetworkError()) {
                            listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_NETWORK);
                        } else if (mtopResponse.isSystemError() || mtopResponse.isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse.isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                            listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_SYSTEM);
                        } else {
                            listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_BUSINESS);
                        }
                    }
                }).asyncRequest();
            } catch (Exception e) {
                listener.onMergeFavoriteFail(FavoriteManager.RequestError.ERROR_UNKNOWN);
            }
        }
    }

    private MtopRequest buildMtopRequest(String apiName, String type, String finalUid) {
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(apiName);
        mtopRequest.setVersion("1.0");
        mtopRequest.setNeedEcode(false);

        // The parameters are flat strings. system_info is a JSON object serialized to a string
        // that carries the device id, OS, guid, brand and package name.
        HashMap<String, String> apiParamsMap = new HashMap<String, String>();
        apiParamsMap.put("actionType", type);
        apiParamsMap.put("targetId", finalUid);

        final JSONObject systemJson = new JSONObject();
        systemJson.put("utdid", AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext)));
        systemJson.put("os", "android");
        systemJson.put("guid", YoukuConfig.GUID);
        systemJson.put("brand", Build.BRAND);
        systemJson.put("utdid", AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext)));
        systemJson.put("appPackageKey", AppContextHolder.mContext.getPackageName());
        apiParamsMap.put("system_info", systemJson.toString());

        mtopRequest.setData(ReflectUtil.convertMapToDataStr(apiParamsMap));
        return mtopRequest;
    }

    private MtopBuilder getMtopBuilder(MtopRequest mtopRequest) {
        MtopBuilder builder = null;
        builder = mMtop.build(mtopRequest, AppUtils.getTtid());
        // Both connect and read timeouts are 5000 ms, so a stalled connection gives up after about
        // five seconds per phase.
        builder.setConnectionTimeoutMilliSecond(5000);
        builder.setSocketTimeoutMilliSecond(5000);
        return builder;
    }
}
