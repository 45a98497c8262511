/*
 * Wraps the Alibaba trade SDK stack for the player: guarded one-time initialization, opening H5
 * trade pages, adding items to the cart, and sending UT analytics hits. Initialization state lives
 * in two static flags. initAlibabaSdk reads them under the class lock; its init callback and the
 * trade failure handlers write them. The three add-to-cart entry points build the same parameter
 * map from the current video and device and serialize it. They then ask a server for a unid
 * through requestUnid and run the cart component with or without it. Tracking calls funnel through
 * sendStat into sendUtHit, while requestYbhpss builds a JSON parameter string from the delegate
 * and returns it through ArgsCallback.
 */
package com.youku.player.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.imagesearch.Pailitao;
import com.alibaba.imagesearch.PailitaoSettings;
import com.alibaba.sdk.trade.component.cart.AlibcCartParams;
import com.alibaba.sdk.trade.component.cart.AlibcTkParams;
import com.alibaba.sdk.trade.container.AlibcComponentCallback;
import com.alibaba.sdk.trade.container.AlibcContainer;
import com.alibaba.sdk.trade.container.AlibcContainerEventListener;
import com.alibaba.sdk.trade.container.AlibcContainerEventManager;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.ut.device.UTDevice;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTTeamWork;
import com.youku.analytics.core.DeviceParams;
import com.youku.detail.util.DetailUtils;
import com.youku.player.apiservice.AlibabaInitCallback;
import com.youku.player.apiservice.UserHelper;
import com.youku.player.module.VideoUrlInfo;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.UrlUtils;
import com.youku.player2.data.PlayerData;
import com.youku.service.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdTaeSDK {

    /**
     * Log tag, used by the Logger2 calls in requestUnid and fetchYbhpss.
     */
    private static String TAG = "AdTaeSDK";
    /**
     * TAE SDK是否初始化成功
     */
    public static boolean sdkInitialized = false;
    /**
     * TAE SDK是否正在初始化中
     */
    private static boolean initializing = false;

    /**
     * Starts initialization with no callback, so its outcome can only be seen later by reading
     * sdkInitialized.
     */
    public static void init(Context context){
        AdTaeSDK.initAlibabaSdk(context, null);
    }

    /**
     * Synchronized on the class so the check and set of initializing cannot interleave between
     * threads. There are three outcomes: already initialized calls onSuccess at once; in progress
     * calls onFailed(-102) without waiting; otherwise initialization starts. The anonymous init
     * callback below writes both flags without taking this lock.
     */
    public synchronized static void initAlibabaSdk(Context context,final AlibabaInitCallback callback){
        if (sdkInitialized) {
            String logStr = "AlibabaSDK has been initialized.version: " + AlibcContext.sdkVersion;
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        } else if (initializing) {
            if (callback != null) {
                callback.onFailed(-102,"AlibabaSDK is initializing...");
            }
            return;
        }
        // Set before any SDK call, so every later call takes the -102 branch until one of the init
        // callback methods clears the flag. Because Java locks are reentrant, this includes calls
        // from the same thread.
        initializing = true;
        // The cast relies on getApplicationContext returning the Application instance, which
        // Pailitao.initialize receives.
        Application app = (Application) context.getApplicationContext();
        initPailitao(app,new AlibcTradeInitCallback() {
            @Override
            public void onFailure(int code, String msg) {
                String result = "AlibabaSDK asynInit failure , code : " + code + " , msg : " + msg;
                // Both flags are cleared on failure, so a later initAlibabaSdk call starts again
                // instead of being rejected as in progress.
                sdkInitialized = false;
                initializing = false;
                if (callback != null) {
                    callback.onFailed(code,msg);
                }
            }

            @Override
            public void onSuccess() {
                String logStr = "AlibabaSDK asynInit success! version: " + AlibcContext.sdkVersion;
                sdkInitialized = true;
                initializing = false;
                // Trade and debug options are applied only on the success path, after the flags
                // have flipped and before the caller hears of success.
                AlibcTradeSDK.setIsAuthVip(true);
                // Debug switches follow the app-wide DEBUG flag: UT real-time debugging, the trade
                // context debug mode and MemberSDK debug output.
                if (AppContextHolder.DEBUG) {
                    enableUtDebug();
                    AlibcContext.isDebugMode = true;
                    MemberSDK.turnOnDebug();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });
        // The container listener and AlibcContainer.init run as soon as initPailitao returns,
        // whatever the init callback later reports. The listener ignores every event it receives.
        AlibcContainerEventManager.registListener(new AlibcContainerEventListener() {
            @Override
            public void onEvent(int arg0, Object arg1) {
            }
        });
        AlibcContainer.init(context);
    }

    /**
     * Fills a PailitaoSettings with open type 2, a fixed vendor id, the device brand from
     * Build.BRAND, the taoke pid and logging off, then passes it with the application to
     * Pailitao.initialize.
     */
    private static void initPailitao(Application app,final AlibcTradeInitCallback initCallback){
        final PailitaoSettings settings = new PailitaoSettings();
        settings.openType = 2;
        settings.vendorId = "youku";
        settings.brand = Build.BRAND;
        settings.setTaokePid("YOUR_TAOKE_PID");
        settings.logEnabled = false;
        Pailitao.initialize(app, settings, new Pailitao.PailitaoInitCallback() {
        });
    }

    /**
     * 打开web 淘宝页面
     */
    public static void showPage(final Activity activity, String taeUrl){
        // Opens the given URL as an AlibcPage in H5 mode. Any exception thrown synchronously by
        // AlibcTrade.show is printed and swallowed, so the caller gets no error signal.
        try {
            AlibcTrade.show(activity, new AlibcPage(taeUrl), new AlibcShowParams(OpenType.H5, false), null, new HashMap(), new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failure with code 10002 marks the SDK as uninitialized, so the next
                    // initAlibabaSdk call runs full initialization again instead of returning
                    // success at once.
                    if (code == 10002) {
                        sdkInitialized = false;
                    }
                    String result = "AlibabaSDK showPage failure , code : " + code + ", msg : " + msg;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开 web 购物车页面
     */
    public static void showMyCarts(final Activity activity){
        try {
            // Same flow as showPage but for the cart page, including the rule that code 10002
            // resets sdkInitialized.
            AlibcTrade.show(activity, new AlibcMyCartsPage(), new AlibcShowParams(OpenType.H5, false), null, new HashMap(), new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    if (code == 10002) {
                        sdkInitialized = false;
                    }
                    String result = "AlibabaSDK showPage failure , code : " + code + ", msg : " + msg;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * SDK 加购物车
     */
    public static void addToCart(String mItemID, final MediaPlayerDelegate delegate){
        // Without a delegate or its videoInfo, nothing is added and the caller is not told.
        if (delegate == null || delegate.videoInfo == null) {
            return;
        }
        final AlibcCartParams cartParams = new AlibcCartParams();
        cartParams.mItemID = mItemID;
        final HashMap<String, String> ybhpm = new HashMap<>();
        VideoUrlInfo videoUrlInfo = delegate.videoInfo;
        String vid = videoUrlInfo.getVid();
        String uid = videoUrlInfo.getUid();
        String userID =  MediaPlayerDelegate.getUserID();
        String guid = DeviceParams.guid;
        String category = String.valueOf(videoUrlInfo.getCid());
        // Builds the ybhpss parameters from fixed subplat and page values, the video's vid, uid
        // and category, the user id, the device guid and the IMEI. The same map is also attached
        // to cartParams.
        ybhpm.put("subplat", "youku");
        ybhpm.put("page", "youku_vod");
        ybhpm.put("cpid", uid);
        ybhpm.put("cntid", vid);
        ybhpm.put("puid", userID);
        ybhpm.put("pguid", guid);
        ybhpm.put("cat", category);
        ybhpm.put("imei", DeviceParams.imei);
        cartParams.mYbhpssParams = ybhpm;
        // This serialized string is what requestUnid sends. If buildParamString yields an empty or
        // null string, the add-to-cart is dropped silently.
        final String ybhpss = DetailUtils.buildParamString(ybhpm);
        if (TextUtils.isEmpty(ybhpss)) {
            return;
        }
        // Both outcomes still add the item to the cart; they differ only in the unid placed in the
        // taoke params, the server value on success and an empty string on failure.
        requestUnid(ybhpss, new ArgsCallback() {

            @Override
            public void onCallbackSuccess(String unid) {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", unid, "");
                // addAlibcCart reports the result to the user itself with a toast.
                addAlibcCart(cartParams);
            }

            @Override
            public void onCallbackFail() {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", "", "");
                addAlibcCart(cartParams);
            }
        });
    }

    /***
     * SDK 加购物车，结果交给调用方的回调
     */
    public static void addToCartWithPlayerData(String mItemID, final PlayerData playerData, final AlibcComponentCallback componentCallback){
        // Only playerData is null-checked, so the caller must ensure getSdkVideoInfo() returns a
        // non-null object.
        if (playerData == null) {
            return;
        }
        final AlibcCartParams cartParams = new AlibcCartParams();
        cartParams.mItemID = mItemID;
        final HashMap<String, String> ybhpm = new HashMap<>();
        String vid = playerData.getSdkVideoInfo().getVid();
        String uid = playerData.getSdkVideoInfo().getUid();
        // The user id comes from UserHelper here, whereas the delegate-based variants read
        // MediaPlayerDelegate.getUserID().
        String userID = UserHelper.getUserID();
        String guid = DeviceParams.guid;
        String category = String.valueOf(playerData.getCid());
        ybhpm.put("subplat", "youku");
        ybhpm.put("page", "youku_vod");
        ybhpm.put("cpid", uid);
        ybhpm.put("cntid", vid);
        ybhpm.put("puid", userID);
        ybhpm.put("pguid", guid);
        ybhpm.put("cat", category);
        ybhpm.put("imei", DeviceParams.imei);
        cartParams.mYbhpssParams = ybhpm;
        final String ybhpss = DetailUtils.buildParamString(ybhpm);
        if (TextUtils.isEmpty(ybhpss)) {
            return;
        }
        requestUnid(ybhpss, new ArgsCallback() {

            @Override
            public void onCallbackSuccess(String unid) {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", unid, "");
                // The cart result goes to the caller's componentCallback instead of the toast used
                // by addToCart.
                executeCart(cartParams, componentCallback);
            }

            @Override
            public void onCallbackFail() {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", "", "");
                executeCart(cartParams, componentCallback);
            }
        });
    }

    /***
     * SDK 加购物车，结果交给调用方的回调
     */
    public static void addToCartWithDelegate(String mItemID, final MediaPlayerDelegate delegate, final AlibcComponentCallback componentCallback){
        // Same parameter building and unid request as addToCart, but the result is passed to
        // componentCallback instead of shown as a toast.
        if (delegate == null || delegate.videoInfo == null) {
            return;
        }
        final AlibcCartParams cartParams = new AlibcCartParams();
        cartParams.mItemID = mItemID;
        final HashMap<String, String> ybhpm = new HashMap<>();
        VideoUrlInfo videoUrlInfo = delegate.videoInfo;
        String vid = videoUrlInfo.getVid();
        String uid = videoUrlInfo.getUid();
        String userID =  MediaPlayerDelegate.getUserID();
        String guid = DeviceParams.guid;
        String category = String.valueOf(videoUrlInfo.getCid());
        ybhpm.put("subplat", "youku");
        ybhpm.put("page", "youku_vod");
        ybhpm.put("cpid", uid);
        ybhpm.put("cntid", vid);
        ybhpm.put("puid", userID);
        ybhpm.put("pguid", guid);
        ybhpm.put("cat", category);
        ybhpm.put("imei", DeviceParams.imei);
        cartParams.mYbhpssParams = ybhpm;
        final String ybhpss = DetailUtils.buildParamString(ybhpm);
        if (TextUtils.isEmpty(ybhpss)) {
            return;
        }
        requestUnid(ybhpss, new ArgsCallback() {

            @Override
            public void onCallbackSuccess(String unid) {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", unid, "");
                executeCart(cartParams, componentCallback);
            }

            @Override
            public void onCallbackFail() {
                cartParams.mTaokeParams = new AlibcTkParams(
                        "YOUR_TAOKE_PID", "", "");
                executeCart(cartParams, componentCallback);
            }
        });
    }

    /**
     * Passes the params to the container component registered under type 1, the same component
     * addAlibcCart uses.
     */
    private static void executeCart(final AlibcCartParams cartParams, final AlibcComponentCallback componentCallback){
        AlibcContainer.getComponentByType(1).execute(cartParams, componentCallback);
    }

    private static void addAlibcCart(AlibcCartParams cartParams){
        AlibcContainer.getComponentByType(1).execute(cartParams, new AlibcComponentCallback() {
            @Override
            public void onSuccess(Object result) {
                // Success is shown with a long toast on ServiceLocator.context.
                Toast.makeText(ServiceLocator.context, "加购成功，您可在个人中心查看", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String errno, String errmsg) {
                String logStr = "addAlibcCart -----> onError , errno :" + errno + " / errmsg :" + errmsg;
                // An empty error message from the SDK is replaced by a default text, so the user
                // still sees a failure toast.
                errmsg = TextUtils.isEmpty(errmsg) ? "加购失败，再试试吧" : errmsg;
                Toast.makeText(ServiceLocator.context, errmsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Result channel for requestUnid and requestYbhpss. The argument on success is the unid or the
     * serialized JSON string.
     */
    public interface ArgsCallback{
        void onCallbackSuccess(String args);
        void onCallbackFail();
    }

    private static void requestUnid(String ybhss, final ArgsCallback callback){
        // The request URL is derived from the serialized ybhpss string by UrlUtils.
        String unidUrl = UrlUtils.buildRequestUrl(ybhss);
        String logStr = "getUnid ---> request unid url :" + unidUrl;
        IHttpRequest iHttpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(unidUrl, false);

        // Callers must not rely on a callback always arriving: when the service lookup returns
        // null, or the success response has a null manager, neither callback method runs.
        if (iHttpRequest != null) {
            iHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    if (httpRequestManager == null) {
                        return;
                    }
                    try {
                        String response = httpRequestManager.getDataString();
                        if (!TextUtils.isEmpty(response)) {
                            JSONObject obj = new JSONObject(response);
                            // The body must be JSON whose error_code equals 0. For example,
                            // {"error_code":0,"data":"abc"} calls onCallbackSuccess("abc"), while
                            // {"error_code":1} or {} calls onCallbackFail. A body with error_code
                            // 0 but no data falls through to the failure call below.
                            if (!obj.has("error_code") || obj.getInt("error_code") != 0) {
                                callback.onCallbackFail();
                                return;
                            }
                            if (obj.has("data")) {
                                String result = obj.getString("data");
                                String logStr = "getUnid ---> unid :" + result;
                                callback.onCallbackSuccess(result);
                                return;
                            }
                        }
                        callback.onCallbackFail();
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onCallbackFail();
                        Logger2.e(TAG, e.toString());
                    }
                }

                @Override
                public void onFailed(String failStr) {
                    String logStr = "getUnid ----> get unid fail " + failStr;
                    // A transport failure is reported the same way as a bad response; callers
                    // cannot tell the two apart.
                    callback.onCallbackFail();
                }
            });
        }
    }

    // ==================UT 监测======================

    public static void trackPlay(String cntid, String cpid, String puid, String pguid, int horizon){
        // Each tracking method differs only in its event label; all of them use the page youku_vod
        // and pass their arguments straight to sendStat.
        sendStat("youku_vod", "play", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackPlugin1Show(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "plugin_1_show", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackPlugin2Show(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "plugin_2_show", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackPlugin1Click(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "plugin_1_click", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackPlugin2Click(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "plugin_2_click", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackCartApiShow(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "baichuan_cart_api_show", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackCartApiClick(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "baichuan_cart_api_click", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackCouponClick(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "baichuan_coupon_click", cntid, cpid, puid, pguid, horizon);
    }

    public static void trackCouponShow(String cntid, String cpid, String puid, String pguid, int horizon){
        sendStat("youku_vod", "baichuan_coupon_show", cntid, cpid, puid, pguid, horizon);
    }

    /**
     * Builds the UT property map with typeid fixed to "1" and horizon as text, so 1 becomes "1". A
     * NullPointerException while building or sending is printed and dropped, so tracking never
     * propagates one to callers.
     */
    private static void sendStat(String page, String label, String cntid, String cpid, String puid, String pguid, int horizon) {
        final Map<String, String> ybhss = new HashMap<>();
        try {
            ybhss.put("cntid", cntid);
            ybhss.put("typeid", "1");
            ybhss.put("cpid", cpid);
            ybhss.put("puid", puid);
            ybhss.put("pguid", pguid);
            ybhss.put("horizon", String.valueOf(horizon));
            ybhss.put("imei", DeviceParams.imei);
            String logStr = "disposeStat ---> page :" + page + " /label : " + label + " + / args :" + ybhss.toString();
            AdTaeSDK.sendUtHit(page, label, ybhss);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private static void sendUtHit(String eventPage, String label, Map<String, String> pro){
        // The label becomes the custom event name, the page and properties are attached, and the
        // built map is sent through the tracker named youku.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(label);
        builder.setEventPage(eventPage);
        builder.setProperties(pro);
        Map<String, String> map = builder.build();
        UTAnalytics.getInstance().getTracker("youku").send(map);
    }

    /**
     * Turns on UT real-time debugging with a debug upload URL and key. It is called only from the
     * successful init path when DEBUG is set.
     */
    private static void enableUtDebug(){
        Map<String, String> params = new HashMap<>();
        params.put("debug_api_url", "http://debug.example/online/UploadRecords.do");
        params.put("debug_key", "YOUR_DEBUG_KEY");
        UTTeamWork.getInstance().turnOnRealTimeDebug(params);
    }

    // ==================== SDK 接口 ====================

    public static interface TokenCallback<T> {
        /**
         * Generic one-method callback that delivers a session-like value of type T.
         */
        public void onCallback(T session);
    }

    /**
     * Returns null when there is no video or a JSON error occurs. horizon is 1 in full screen and
     * 0 otherwise, so isFullScreen true yields "1". The extra keys below are added only for typeid
     * "1".
     */
    private static JSONObject buildStatJson(MediaPlayerDelegate delegate, String typeid, String pluginPkgID) {
        if (delegate == null || delegate.videoInfo == null) {
            return null;
        }
        VideoUrlInfo videoUrlInfo = delegate.videoInfo;
        String vid = videoUrlInfo.getVid();
        String uid = videoUrlInfo.getUid();
        String userID =  MediaPlayerDelegate.getUserID();
        String guid = DeviceParams.guid;
        int horizon = delegate.isFullScreen ? 1 : 0;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cntid", vid);
            jsonObject.put("typeid", typeid);
            jsonObject.put("cpid", uid);
            jsonObject.put("puid", userID);
            jsonObject.put("pguid", guid);
            jsonObject.put("horizon", String.valueOf(horizon));

            // Calling equals on typeid needs it to be non-null. The only caller in this class,
            // fetchYbhpss, receives "1" from requestYbhpss.
            if(typeid.equals("1")){
                jsonObject.put("subplat", "youku");
                jsonObject.put("plugin_pkg_id", pluginPkgID);
                jsonObject.put("cat",videoUrlInfo.getCid());
                jsonObject.put("keyword", videoUrlInfo.getTitle());
                jsonObject.put("openTBAPP", false);
            }
            jsonObject.put("imei", DeviceParams.imei);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Always passes typeId "1" and page youku_vod, so the JSON always carries the subplat, plugin
     * id, category, keyword and openTBAPP keys.
     */
    public static void requestYbhpss(Context context, MediaPlayerDelegate delegate, String label, String pluginPkgID, ArgsCallback callback){
        fetchYbhpss(context, delegate, "1", "youku_vod", label, pluginPkgID, callback);
    }

    private static void fetchYbhpss(Context context, MediaPlayerDelegate delegate, String typeId, String page, String label, String pluginPkgID, ArgsCallback callback){
        // No network request is made on this path; the callback runs synchronously before this
        // method returns.
        JSONObject object = buildStatJson(delegate, typeId, pluginPkgID);
        if (object != null) {
            try {
                object.put("page", page);
                object.put("label", label);
                // The UT device id is added alongside the page and label, so the string carries
                // the event context as well as the video fields.
                object.put("utdid", UTDevice.getUtdid(context));
            } catch (JSONException e) {
                Logger2.e(TAG, e);
                callback.onCallbackFail();
            }
            // The JSON object is serialized by DetailUtils. An empty result is reported as a
            // failure; otherwise the string itself is the success argument.
            String resultJson = DetailUtils.buildParamJsonString(object);
            if (TextUtils.isEmpty(resultJson)) {
                callback.onCallbackFail();
            } else {
                String logStr = "getInteractYbhpss() ---> ybhpss :" + resultJson;
                callback.onCallbackSuccess(resultJson);
            }
        } else {
            // A null object from buildStatJson, meaning no video or a JSON error, becomes a
            // failure.
            callback.onCallbackFail();
        }
    }
}
