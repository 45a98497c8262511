/*
 * Sends follow and unfollow requests for a target user through the mtop client and reports each
 * outcome to an ISubscribe.Callback. Both request methods first check the network and that the
 * callback is not null. They then build a JSON data string from fixed base parameters plus
 * target_id with convertMapToDataStr, and attach a finish listener that reads the response.
 * Results reach the callback as FAIL or SUCCESS messages posted to the static mHandler, which runs
 * them on the main thread, while a few failure codes also call onError directly. Successful
 * requests also send an in-app broadcast, and a successful follow clears the first-subscribe flag
 * in SubscribePreference.
 */
package com.youku.phone.subscribe.mtop;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.draralor.utils.AppContextHolder;
import com.youku.mtop.MtopClient;
import com.youku.config.YoukuConfig;
import com.youku.pad.R;
import com.youku.phone.offline.helper.OfflineHelper;
import com.youku.phone.subscribe.ISubscribe;
import com.youku.phone.subscribe.preference.SubscribePreference;
import com.youku.service.ServiceLocator;
import com.youku.service.network.AppUtils;
import com.youku.service.login.ILogin;
import com.youku.usercenter.passport.api.Passport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

public class MtopManager {
    public static final String TAG = "MtopManager_subscribe";

    /**
     * Message codes read by mHandler; msg.what picks which callback method runs.
     */
    public static final int FAIL_MTOP_MSG = 1001;
    public static final int ERROR_MTOP_MSG = 1002;
    public static final int SUCCESS_MTOP_MSG = 1000;

    /**
     * API names sent with VERSION; create starts following the target and destroy undoes it.
     */
    public static final String SUBSCRIBE_CREATE_API = "mtop.tudou.subscribe.relation.RelationServiceMTOP.create";
    public static final String SUBSCRIBE_DESTROY_API = "mtop.tudou.subscribe.relation.RelationServiceMTOP.destroy";
    public static final String VERSION = "1.0";
    /**
     * Keys of the request data; TARGET_ID is added per call, and the rest come from
     * getBaseParamsMap.
     */
    public static final String TARGET_ID = "target_id";
    public static final String GUID = "guid";
    public static final String IS_UTDID = "is_utdid";
    public static final String DID = "did";
    public static final String PLATFORM = "platform";

    /**
     * Context from the first getInstance call, used for strings, preferences and opening the login
     * screen.
     */
    private Context mContext;
    private static MtopManager sInstance;

    private MtopManager(Context context){
        mContext = context;
    }

    /**
     * Creates the single instance lazily; later calls return it and ignore their context argument.
     */
    public static MtopManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new MtopManager(context);
        }
        return sInstance;
    }

    /**开始订阅
     * @param uid
     */
    public void doRelationCreate(final String uid,final ISubscribe.Callback callback){
        // Result tips are shown, since this passes toast as true to the three-argument form.
        doRelationCreate(uid, callback, true);
    }

    /**取消订阅
     * @param uid
     */
    public void doRelationDestroy(final String uid, final ISubscribe.Callback callback){
        doRelationDestroy(uid, callback, true);
    }

    /**开始订阅
     * @param uid
     */
    public void doRelationCreate(final String uid, final ISubscribe.Callback callback, final boolean toast){
        // With no network only the no-network tip is shown and the method returns, so the callback
        // is not notified.
        if (!OfflineHelper.hasInternet()) {
            OfflineHelper.showTips(mContext.getString(R.string.tip_no_network));
            return;
        }
        // A null callback means no request is sent at all.
        if(callback == null){
            return;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(SUBSCRIBE_CREATE_API);
        mtopRequest.setVersion(VERSION);
        // Example: uid "123" produces the data string traced in convertMapToDataStr.
        Map<String,Object> paramsMap = getBaseParamsMap();
        if(paramsMap != null){
            paramsMap.put(TARGET_ID,uid);
        }
        String dataStr = convertMapToDataStr(paramsMap);
        mtopRequest.setData(dataStr);
        try {
            // Anything thrown while building or sending is caught below. The failure tip shows if
            // toast is set, and a FAIL message is posted to the callback.
            MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid())
                    .addListener(
                            new MtopCallback.MtopFinishListener() {

                                @Override
                                public void onFinished(MtopFinishEvent finishEvent, Object arg1) {
                                    MtopResponse mtopResponse = finishEvent.getMtopResponse();
                                    // isApiSuccess only says the call itself went through; the
                                    // follow counts only when the data object carries result true,
                                    // otherwise the fail tip and a FAIL message follow.
                                    if(mtopResponse.isApiSuccess() )
                                    {
                                        JSONObject jsonObject = mtopResponse.getDataJsonObject();
                                        if(jsonObject != null && jsonObject.optBoolean("result") == true){
                                            if(toast) {
                                                //订阅成功
                                                OfflineHelper.showTips(R.string.offline_other_person_info_has_follow_success);
                                            }

                                            Message msg = mHandler.obtainMessage();
                                            msg.obj = callback;
                                            msg.what = SUCCESS_MTOP_MSG;
                                            mHandler.sendMessage(msg);
                                            // Records that a follow has succeeded, so
                                            // isFirstSubscribe returns false from now on.
                                            SubscribePreference.getInstance(mContext).setFirstSubscribe(false);
                                            // Tells in-app receivers about the new follow; sid is
                                            // always sent empty here.
                                            sendSubscribeSuccess(uid, "");
                                        } else {
                                            if(toast) {
                                                OfflineHelper.showTips(R.string.offline_other_person_info_has_follow_fail);
                                            }
                                            sendFail(callback);
                                        }
                                    } else {
                                        // A null or non-numeric code leaves retCodeInt at 0, which
                                        // matches no case below and ends as a plain failure.
                                        String retCode = mtopResponse.getRetCode();
                                        int retCodeInt = 0;
                                        try {
                                            retCodeInt = Integer.valueOf(retCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // -302 for a logged-out user is reported as success
                                        boolean treatAsSuccess = false;
                                        final boolean isLogin = Passport.isLogin();
                                        // Logged-in users get only a tip chosen by code (-306,
                                        // -300, -305 or a generic one) and then a FAIL message.
                                        if (isLogin) {
                                            if(toast){
                                                if(retCodeInt == -306){
                                                    //订阅太快
                                                    OfflineHelper.showTips(R.string.offline_other_person_info_follow_too_quickly);
                                                } else if(retCodeInt == -300){
                                                    //订阅用户已到上限
                                                    OfflineHelper.showTips(R.string.offline_other_person_info_follow_to_top);
                                                } else if (retCodeInt == -305) {
                                                    OfflineHelper.showTips(R.string.other_person_info_follow_cannot_done);
                                                } else {
                                                    //订阅失败
                                                    OfflineHelper.showTips(R.string.offline_other_person_info_has_follow_fail);
                                                }
                                            }
                                        } else {
                                            // Logged-out users see no tip. For -300, onError(-300)
                                            // is called at once on this thread, the login screen
                                            // is opened, and a FAIL message still follows.
                                            if(retCodeInt == -300){
                                                if(callback != null){
                                                    callback.onError(-300);
                                                }
                                                try {
                                                    // If opening the login screen throws, the error is
                                                    // only logged, so the FAIL message below is still
                                                    // sent.
                                                    ServiceLocator.getService(ILogin.class).goLogin(mContext);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else if(retCodeInt == -302){
                                                treatAsSuccess = true;
                                            }
                                        }
                                        // Exactly one message is posted per API failure: SUCCESS
                                        // for a logged-out -302, FAIL for everything else.
                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = callback;
                                        if(treatAsSuccess){
                                            msg.what = SUCCESS_MTOP_MSG;
                                        } else {
                                            msg.what = FAIL_MTOP_MSG;
                                        }
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }).syncRequest();
        } catch (Throwable e) {
            e.printStackTrace();
            if(toast) {
                OfflineHelper.showTips(R.string.offline_other_person_info_has_follow_fail);
            }
            sendFail(callback);
        }
    }

    /**取消订阅
     * @param uid
     */
    public void doRelationDestroy(final String uid ,final ISubscribe.Callback callback,final boolean toast){
        // Same preconditions as doRelationCreate: no network shows a tip without notifying the
        // callback, and a null callback sends nothing.
        if (!OfflineHelper.hasInternet()) {
            OfflineHelper.showTips(mContext.getString(R.string.tip_no_network));
            return;
        }
        if(callback == null){
            return;
        }
        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(SUBSCRIBE_DESTROY_API);
        mtopRequest.setVersion(VERSION);
        Map<String,Object> paramsMap = getBaseParamsMap();
        if(paramsMap != null){
            paramsMap.put(TARGET_ID,uid);
        }
        String dataStr = convertMapToDataStr(paramsMap);
        mtopRequest.setData(dataStr);
        try {
            // Anything thrown while building or sending lands in the catch below, which shows the
            // unfollow fail tip if toast is set and posts FAIL.
            MtopClient.getMtopInstance().build(mtopRequest,AppUtils.getTtid())
                    .addListener(
                            new MtopCallback.MtopFinishListener() {

                                @Override
                                public void onFinished(MtopFinishEvent finishEvent, Object arg1) {
                                    MtopResponse mtopResponse = finishEvent.getMtopResponse();
                                    if(mtopResponse.isApiSuccess() )
                                    {
                                        JSONObject jsonObject = mtopResponse.getDataJsonObject();
                                        // Success needs result true in the response data; it posts
                                        // SUCCESS and broadcasts the unfollow but leaves the
                                        // first-subscribe flag alone.
                                        if(jsonObject != null && jsonObject.optBoolean("result") == true){
                                            if(toast) {
                                                OfflineHelper.showTips(R.string.offline_other_person_info_has_cancel_follow_success);
                                            }
                                            Message msg = mHandler.obtainMessage();
                                            msg.obj = callback;
                                            msg.what = SUCCESS_MTOP_MSG;
                                            mHandler.sendMessage(msg);
                                            sendUnsubscribeSuccess(uid, "");
                                        } else {
                                            if(toast) {
                                                OfflineHelper.showTips(R.string.offline_other_person_info_has_cancel_follow_fail);
                                            }
                                            sendFail(callback);
                                        }
                                    } else {
                                        String retCode = mtopResponse.getRetCode();
                                        int retCodeInt = 0;
                                        try {
                                            retCodeInt = Integer.valueOf(retCode);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Every API failure shows the same tip whatever its code,
                                        // when toast is set.
                                        if(toast) {
                                            OfflineHelper.showTips(R.string.offline_other_person_info_has_cancel_follow_fail);
                                        }
                                        // For -303 the callback gets onError directly on this
                                        // thread and then onFailed through the FAIL message below.
                                        if(retCodeInt == -303){
                                            if(callback != null){
                                                callback.onError(-303);
                                            }
                                        }
                                        Message msg = mHandler.obtainMessage();
                                        msg.obj = callback;
                                        msg.what = FAIL_MTOP_MSG;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }).syncRequest();
        } catch (Throwable e) {
            e.printStackTrace();
            if(toast) {
                OfflineHelper.showTips(R.string.offline_other_person_info_has_cancel_follow_fail);
            }
            sendFail(callback);
        }

    }

    /**
     * Posts FAIL to the callback through mHandler.
     */
    private void sendFail(ISubscribe.Callback callback) {
        // Going through mHandler queues onFailed to run later on the main thread instead of inside
        // this call.
        Message msg = mHandler.obtainMessage();
        msg.obj = callback;
        msg.what = FAIL_MTOP_MSG;
        mHandler.sendMessage(msg);
    }

    /**
     * A new map is made on each call, so the target_id added by one request never carries over to
     * another. guid comes from YoukuConfig.GUID, and is_utdid, platform and did are fixed values.
     */
    private static Map<String, Object> getBaseParamsMap() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(MtopManager.GUID, YoukuConfig.GUID);
        params.put(MtopManager.IS_UTDID, false);
        params.put(MtopManager.PLATFORM, 0);
        params.put(MtopManager.DID, 6);
        return params;
    }

    /**
     * Builds JSON object text by hand; a null map, an empty map, or a map whose entries all have a
     * null key or value gives {}.
     */
    public static String convertMapToDataStr(
                Map<String, Object> paramsMap) {
        final StringBuilder dataStr = new StringBuilder();
        dataStr.append("{");
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<Map.Entry<String, Object>> it = paramsMap.entrySet()
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> entry = it.next();
                String key = entry.getKey();
                Object value = entry.getValue();
                // Entries with a null key or value are dropped without any log.
                if (key != null && value != null) {
                    try {
                        dataStr.append(JSON.toJSONString(key));
                        dataStr.append(":");
                        // Empty strings become "", strings made only of digits (no leading zero)
                        // are written unquoted as JSON numbers, Booleans as true or false, and anything else
                        // goes through fastjson. Example: the base params plus target_id "123"
                        // give {"guid":…,"is_utdid":false,"platform":0,"did":6,"target_id":123},
                        // in any order.
                        if (TextUtils.isEmpty(value.toString())) {
                            dataStr.append(JSON.toJSONString(value));
                        } else if(TextUtils.isDigitsOnly(value.toString())
                                && !(value.toString().length() > 1 && value.toString().charAt(0) == '0')) {
                            // A leading-zero string such as "007" is kept out of this branch and
                            // ends up quoted by fastjson, while "0" alone passes and is written as
                            // 0.
                            dataStr.append(value);
                        } else {
                            // Reached by non-digit strings and all other objects; a Boolean is
                            // written bare, and anything else as fastjson output, so the string
                            // abc becomes "abc" with quotes.
                            if (Boolean.TRUE.equals(value)) {
                                dataStr.append(true);
                            }else if (Boolean.FALSE.equals(value)) {
                                dataStr.append(false);
                            }else{
                                dataStr.append(JSON.toJSONString(value));
                            }
                        }
                        dataStr.append(",");
                    } catch (Throwable e) {
                        // A failing entry is logged and the loop moves on to the next one.
                        StringBuilder errorInfosb = new StringBuilder(64);
                        errorInfosb.append("[converMapToDataStr] convert key=")
                                .append(key);
                        errorInfosb.append(",value=").append(value)
                                .append(" to dataStr error.");
                        TBSdkLog.e("mtopsdk.ReflectUtil", errorInfosb.toString(), e);
                    }
                }

            }
            // drop the trailing comma
            int position = dataStr.length();
            // A length of 1 means only "{" was written and there is no comma to remove; otherwise
            // the last character is the comma after the final entry.
            if (position > 1) {
                dataStr.deleteCharAt(position - 1);
            }
        }
        dataStr.append("}");
        return dataStr.toString();
    }

    /**
     * Static handler on the main looper, shared by all requests; each message carries its callback
     * in obj and the outcome in what.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(android.os.Message msg) {
            Object object = msg.obj;
            // Messages whose obj is not an ISubscribe.Callback are ignored, and so are unknown
            // what codes.
            if(object instanceof ISubscribe.Callback){
                ISubscribe.Callback callback = (ISubscribe.Callback)object;
                switch (msg.what) {
                    case FAIL_MTOP_MSG:
                       if(callback != null){
                            callback.onFailed();
                        }
                        break;
                    case ERROR_MTOP_MSG:
                        if(callback != null){
                            // ERROR passes msg.arg1 on as the error code.
                            callback.onError(msg.arg1);
                        }
                        break;
                    case SUCCESS_MTOP_MSG:
                        if(callback != null){
                            callback.onSuccess();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    };

	/**
	 * Broadcasts SUBSCRIBE_SUCCESS with uid and sid extras through LocalBroadcastManager, so only
	 * receivers inside this app process get it; it uses the context from AppContextHolder, not
	 * mContext.
	 */
	private void sendSubscribeSuccess(String uid, String sid) {
		try {
			LocalBroadcastManager.getInstance(AppContextHolder.mContext)
					.sendBroadcast(
							new Intent("com.youku.action.SUBSCRIBE_SUCCESS")
									.putExtra(
											"uid",
											uid)
									.putExtra(
											"sid",
											sid));
		} catch (Exception e) {
			// broadcast failures are ignored
		}
	}

	/**
	 * Same as sendSubscribeSuccess but with the UNSUBSCRIBE_SUCCESS action.
	 */
	private void sendUnsubscribeSuccess(String uid, String sid) {
		try {
			LocalBroadcastManager.getInstance(AppContextHolder.mContext)
					.sendBroadcast(
							new Intent("com.youku.action.UNSUBSCRIBE_SUCCESS")
									.putExtra(
											"uid",
											uid)
									.putExtra(
											"sid",
											sid));
		} catch (Exception e) {
			// broadcast failures are ignored
		}
	}
}
