/*
 * Sends requests through the mtop gateway and turns each response into a call on a caller-supplied
 * listener. A lazily created singleton keeps one Mtop client in a static field, and getInstance
 * must run first so that initMtop has set it. The many public overloads fill in defaults, such as
 * POST when no method is given, no main-thread posting and the login UI shown. Each then calls one
 * of three core methods: requestCMS, request(IMTOPDataObject, ...) or requestByBusiness. Each core
 * method builds a trace id and headers, starts an async call and hands a private callback the
 * target data class and that trace id. The callback logs the response with writeLog, sorts it into
 * success, session-invalid, network or system failure, or business failure, and calls onSuccess or
 * onFailed with an error model built from the response.
 */
package com.youku.vip.lib.http.service;

import android.os.Handler;
import android.os.Looper;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.MtopBusiness;
import com.youku.mtop.MtopClient;
import com.youku.service.network.AppUtils;
import com.youku.vip.lib.http.listener.VipHttpListener;
import com.youku.vip.lib.http.listener.VipInternalHttpListener;
import com.youku.vip.lib.http.model.VipBaseRequestModel;
import com.youku.vip.lib.http.model.VipDataResponseModel;
import com.youku.vip.lib.http.model.VipGlobalResponseModel;
import com.youku.vip.lib.http.model.VipInternalBaseRequestModel;
import com.youku.vip.net.util.Logger;
import com.youku.vip.utils.TraceIdGenerator;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

/**
 * VIP 接口请求服务
 */
public class VipHttpService {

    /**
     * Log tag shared by writeLog and all three callback classes.
     */
    private static String TAG = VipHttpService.class.getSimpleName();
    /**
     * retCode set on the error model when handling a response throws. The finish listeners use it
     * only when no MtopResponse is present; the business listener uses it for any exception.
     */
    public static final String CODE_EXCEPTION = "vip_exception_code_1001";
    /**
     * retCode for a null MtopResponse in the internal and business listeners; the CMS listener
     * leaves retCode unset in that case.
     */
    public static final String CODE_RESPONSE_IS_NULL = "vip_response_is_null_code_1002";

    /**
     * Built once by getInstance; the finish listeners reach the main-thread handler through it.
     */
    private static VipHttpService mInstance;
    /**
     * Lock for the inner null check in getInstance, so two threads racing on first use still
     * construct only one instance.
     */
    private static Object mLock = new Object();
    /**
     * Static client used by every request method and by getUtdid; it is set by initMtop, which the
     * constructor calls.
     */
    private static Mtop mtop;

    //主线程handler
    public Handler handler = new Handler(Looper.getMainLooper());
    
    //mtop http 请求方法
    public enum VipMethodEnum {
        /**
         * getReqMethod maps each of these four constants to the mtop MethodEnum of the same name.
         */
        GET("GET"), POST("POST"), HEAD("HEAD"), PATCH("PATCH");

        /**
         * Label only; getReqMethod switches on the constant, not on this string.
         */
        private String method;

        public String getMethod() {
            return method;
        }

        VipMethodEnum(String method) {
            this.method = method;
        }
    }

    /**
     * The outer check skips locking once the instance exists; the inner check, under mLock, stops
     * a second construction by a thread that waited on the lock.
     */
    public static VipHttpService getInstance() {
        if (null == mInstance) {
            synchronized (mLock) {
                if (null == mInstance) {
                    mInstance = new VipHttpService();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private so that getInstance is the only way in; calling initMtop here guarantees mtop is set
     * once the singleton exists.
     */
    private VipHttpService() {
        initMtop();
    }

    /**
     * 初始化 mtop
     */
    public void initMtop() {
        // The field is static, so calling this again swaps the client for every request started
        // afterwards.
        mtop = MtopClient.getMtopInstance();
    }

    /**
     * 数据请求 通过mtop，VipHttpListener 回调@return apiId
     */
    public VipRequestID requestCMS(VipBaseRequestModel model, VipHttpListener listener) {
	    // Passes a raw listener and no data class, so the listener gets a VipDataResponseModel
	    // with no parsed T; the null method becomes POST.
	    return requestCMS(model, null, null, listener);
    }

    public <T> VipRequestID requestCMS(VipBaseRequestModel model, Class<T> clazz,
                                       final VipHttpListener<T> listener) {
	    // The null method becomes POST in getReqMethod; clazz is parsed from the response's model
	    // string inside VipCMSMTopFinishListener.
	    return requestCMS(model, null, clazz, listener);
    }

    /**
     * Mtop 请求 通过mtop，VipInternalHttpListener 回调@return apiId
     */
    public <T> VipRequestID request(VipInternalBaseRequestModel model, Class<T> clazz,
                                               final VipInternalHttpListener<T> listener) {
        // Defaults to POST and to calling the listener on whatever thread mtop delivers its finish
        // event, without posting to the main thread.
        return request(model, null, clazz, false, listener);
    }

    /**
     * Mtop 请求，带设备安全令牌（wua）：the pay calls. The gateway here checks no security token,
     * so the request goes out as {@link #request(VipInternalBaseRequestModel, Class, VipInternalHttpListener)}.
     */
    public <T> VipRequestID requestUseWua(VipInternalBaseRequestModel model, Class<T> clazz,
                                          final VipInternalHttpListener<T> listener) {
        // Delegates with nothing added, so it sends exactly what request(model, clazz, listener)
        // sends: POST, with no main-thread posting.
        return request(model, clazz, listener);
    }

    public <T> VipRequestID request(VipInternalBaseRequestModel model, Class<T> clazz, boolean isRunUIThread,
        final VipInternalHttpListener<T> listener) {
        // The null method becomes POST; isRunUIThread decides whether
        // VipInternalMTopFinishListener posts its callbacks through the main-thread handler.
        return request(model, null, clazz, isRunUIThread, listener);
    }

    /**
     * mtop 接口入口
     * @param model 入参
     * @param requestMethodEnum http 请求方式
     * @param clazz 返回的data字段的 类型，不需要可为null
     * @param listener 回调接口
     * @param <T> 返回的data字段的泛型
     */
    public <T> VipRequestID request(VipInternalBaseRequestModel model,
                                               VipMethodEnum requestMethodEnum, Class<T> clazz, final VipInternalHttpListener<T> listener) {
        // Keeps the given method but never posts callbacks to the main thread.
        return request(model, requestMethodEnum, clazz, false, listener);
    }

    /**
     * mtop 接口入口
     * @param model 入参
     * @param clazz 返回的data字段的 类型，不需要可为null
     * @param listener 回调接口
     * @param <T> 返回的data字段的泛型
     */
    public <T> void requestByBusiness(VipInternalBaseRequestModel model, Class<T> clazz,
                                      final VipInternalHttpListener<T> listener) {
        // Shows the login UI by default; use the overload with islogin to turn it off.
        requestByBusiness(model, clazz, true, listener);
    }

    public <T> void requestByBusiness(VipInternalBaseRequestModel model, Class<T> clazz,boolean islogin,
                                      final VipInternalHttpListener<T> listener) {
        // The null method becomes POST; islogin is passed on as showLoginUI.
        requestByBusiness(model, null,clazz, islogin,listener);
    }

    public <T> VipRequestID requestCMS(VipBaseRequestModel model,
                                                  VipMethodEnum requestMethodEnum, Class<T> clazz,
                                                  final VipHttpListener<T> listener) {
        // If trace id generation throws, traceId stays null; the request is still sent and its
        // logs carry a null id.
        String traceId = null;
        Map<String, String> headers = null;
        try {
            // 生成traceId
            traceId = TraceIdGenerator.generate(RuntimeVariables.androidApplication);
            // http header增加traceId字段
            headers = Logger.getLogTag(traceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to an empty map so that headers() always gets a non-null map, even when
        // Logger returned null or the try failed.
        if (headers == null) {
            headers = new HashMap<>();
        }
        MtopRequest request = new MtopRequest();
        request.setApiName(model.getAPI_NAME());
        request.setVersion(model.getVERSION());
        request.setNeedEcode(model.isNEED_ECODE());
        // The whole model object is serialized to JSON as the request data, so any field a model
        // subclass exposes to fastjson becomes a request parameter.
        request.setData(JSON.toJSONString(model));

        // A null requestMethodEnum becomes POST.
        MethodEnum method = getReqMethod(requestMethodEnum);
        //自定义 mtopfinishlistener
        VipCMSMTopFinishListener _MTopListener = new VipCMSMTopFinishListener(clazz, traceId, listener);
        // asyncRequest returns at once; the result arrives later in _MTopListener.onFinished,
        // which never posts to the main thread for CMS requests.
        ApiID apiID = mtop.build(request, AppUtils.getTtid()).headers(headers)
                .addListener(_MTopListener).reqMethod(method).asyncRequest();

        // Wraps the ApiID so that the caller has a handle to the request in flight.
        VipRequestID vipRequestID = new VipRequestID();
        vipRequestID.setApiID(apiID);
        return vipRequestID;
    }

    /**
     * Core of every request overload: the data object is passed to mtop as is, instead of being
     * serialized the way requestCMS does it.
     */
    public <T> VipRequestID request(IMTOPDataObject mtopRequest,
                                               VipMethodEnum requestMethodEnum, Class<T> clazz,boolean isRunUIThread,
                                               final VipInternalHttpListener<T> listener) {
        String traceId = null;
        Map<String, String> headers = null;
        try {
            // 生成traceId
            traceId = TraceIdGenerator.generate(RuntimeVariables.androidApplication);
            // http header增加traceId字段
            headers = Logger.getLogTag(traceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }

        // A null method becomes POST.
        MethodEnum method = getReqMethod(requestMethodEnum);
        //自定义 mtopfinishlistener
        VipInternalMTopFinishListener _MTopListener = new VipInternalMTopFinishListener(clazz, listener,isRunUIThread,traceId);
        // Asynchronous; the returned ApiID is wrapped below, and the listener runs when mtop
        // finishes.
        ApiID apiID = mtop.build(mtopRequest, AppUtils.getTtid()).headers(headers)
                .addListener(_MTopListener).reqMethod(method).asyncRequest();

        VipRequestID vipRequestID = new VipRequestID();
        vipRequestID.setApiID(apiID);
        return vipRequestID;
    }

    /**
     * Sends through MtopBusiness and returns nothing, so unlike the other two core methods the
     * caller gets no request handle.
     */
    public <T> void requestByBusiness(IMTOPDataObject model,
                                      VipMethodEnum requestMethodEnum, Class<T> clazz,boolean showLoginUI,
                                      final VipInternalHttpListener<T> listener) {
        String traceId = null;
        Map<String, String> headers = null;
        try {
            // 生成traceId
            traceId = TraceIdGenerator.generate(RuntimeVariables.androidApplication);
            // http header增加traceId字段
            headers = Logger.getLogTag(traceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        
        // MtopBusiness is built on the same shared mtop client as the other request paths.
        MtopBusiness mtopBusiness = MtopBusiness.build(mtop, model);
        // When true, the MtopBusiness login UI setting is turned on for this request.
        mtopBusiness.showLoginUI(showLoginUI);
        mtopBusiness.headers(headers);
        // A null method becomes POST, as in the other paths.
        mtopBusiness.reqMethod(getReqMethod(requestMethodEnum));
        //自定义 mtopfinishlistener
        mtopBusiness.registerListener(new VipInternalMTopByBusinessListener(clazz, listener,traceId));
        // Starts the call; the results go to the registered listener.
        mtopBusiness.startRequest();
    }

    /**
     * 获取 mtop 请求方式
     */
    public MethodEnum getReqMethod(VipMethodEnum requestMethodEnum) {
        // Null is allowed and is treated as POST; for example, requestCMS(model, listener) ends up
        // here with null.
        if (requestMethodEnum == null) {
            return MethodEnum.POST;
        }
        MethodEnum method;
        switch (requestMethodEnum) {
            case GET:
                method = MethodEnum.GET;
                break;
            case POST:
                method = MethodEnum.POST;
                break;
            case HEAD:
                method = MethodEnum.HEAD;
                break;
            case PATCH:
                method = MethodEnum.PATCH;
                break;
            // Not reached with the current four constants; it maps any constant added later to
            // POST.
            default:
                method = MethodEnum.POST;
                break;
        }
        return method;
    }

    /**
     * 获取utdid
     */
    public String getUtdid() {
        // Reads the device id from the shared mtop client, so it needs the singleton to exist.
        return mtop.getUtdid();
    }

    /**
     * convert a Map<String, Object> to a DataStr(json)
     *
     * @param originalDataStrMap map needed to be convered
     * @return json str
     */
    public static String convertMapToDataStr(Map<String, Object> originalDataStrMap) {
        // Builds a JSON object by hand so that digit-only strings come out as bare numbers. For
        // example, {a="12", b="012", c=true} becomes {"a":12,"b":"012","c":true}.
        StringBuilder dataStrBuilder = new StringBuilder(64);
        dataStrBuilder.append("{");
        // A null or empty map gives "{}".
        if (originalDataStrMap != null && !originalDataStrMap.isEmpty()) {
            Set<Entry<String, Object>> entrySet = originalDataStrMap.entrySet();
            for (Entry<String, Object> entry : entrySet) {
                String key = entry.getKey();
                Object value = entry.getValue();
                // A null key or value drops the whole entry, so no "null" appears in the output.
                if (key == null || value == null) {
                    continue;
                }
                try {
                    dataStrBuilder.append(JSON.toJSONString(key)).append(":");
                    // An empty string value is written as "" in quotes.
                    if (TextUtils.isEmpty(value.toString())) {
                        dataStrBuilder.append(JSON.toJSONString(value));
                    } else if (TextUtils.isDigitsOnly(value.toString())
                            && !(value.toString().length() > 1 && value.toString().charAt(0) == '0')) {//纯数字直接输出
                        // Only digits, with no leading zero unless it is the single digit 0. "12"
                        // or the Integer 12 is written bare as 12; "012" falls through and is
                        // quoted. "-3" is not digits only, so JSON.toJSONString writes -3.
                        dataStrBuilder.append(value);
                    } else if (Boolean.TRUE.equals(value)) {
                        // Only Boolean objects match here; the String "true" reaches the last
                        // branch and becomes "true" in quotes.
                        dataStrBuilder.append(true);
                    } else if (Boolean.FALSE.equals(value)) {
                        dataStrBuilder.append(false);
                    } else {
                        // Everything else, such as text, lists or nested objects, goes through
                        // fastjson serialization.
                        dataStrBuilder.append(JSON.toJSONString(value));
                    }

                    // Each written entry ends with a comma, and the loop's last one is removed
                    // below.
                    dataStrBuilder.append(",");
                } catch (Throwable t) {
                    StringBuilder errMsgBuilder = new StringBuilder(64);
                    errMsgBuilder.append("[converMapToDataStr] convert key=").append(key);
                    errMsgBuilder.append(",value=").append(value).append(" to dataStr error.");
                }
            }
            // If at least one entry was written, the last character is its trailing comma and is
            // deleted. If every entry was skipped, only "{" is present, with length 1, so nothing
            // is deleted.
            int length = dataStrBuilder.length();
            if (length > 1) {
                dataStrBuilder.deleteCharAt(length - 1);
            }
        }
        dataStrBuilder.append("}");
        return dataStrBuilder.toString();
    }

    /**
     * 输出追踪日志
     * @param mtopResponse
     * @param traceId
     */
    public static void writeLog(MtopResponse mtopResponse, String traceId) {
        try {
            // A null response is still logged, with a placeholder message, so that the trace id
            // shows up in the logs.
            if (mtopResponse == null) {
                JSONObject params = new JSONObject();
                params.put("response", "response is null");
                Logger.d(TAG, params.toJSONString(), traceId);
            } else {
                // The data section is turned back into text and parsed into a fastjson JSONObject;
                // a missing data section is passed in as an empty string.
                JSONObject dataObject = JSONObject.parseObject(mtopResponse.getDataJsonObject() == null ? "" : mtopResponse.getDataJsonObject().toString());
                JSONObject params = new JSONObject();
                params.put("API", mtopResponse.getApi());
                params.put("RET_CODE", mtopResponse.getRetCode());
                params.put("RET_MSG", mtopResponse.getRetMsg());
                params.put("VERSION", mtopResponse.getV());
                // DATA becomes an empty string when parsing produced no object.
                if (dataObject != null) {
                    params.put("DATA", dataObject);
                } else {
                    params.put("DATA", "");
                }
                // Logs api, return code, message, version and data under the request's trace id.
                Logger.d(TAG, params, traceId);
            }
        } catch (Exception e) {
            // Any logging failure is swallowed, so the callbacks that call writeLog still go on to
            // notify their listener.
            e.printStackTrace();
        }
    }

    /**
     * Finish callback for requestCMS. It wraps the data section in VipDataResponseModel and always
     * calls the listener on the thread mtop uses for its finish event.
     */
    private static class VipCMSMTopFinishListener<T> implements MtopCallback.MtopFinishListener {
        private Class<T> mTClass;
        /**
         * Stored as a raw type, so onSuccess and onFailed accept the raw VipDataResponseModel
         * built below.
         */
        private VipHttpListener mListener;
        
        private String mTraceId;
        public VipCMSMTopFinishListener(Class<T> clazz, String traceId, VipHttpListener<T> listener) {
            this.mTClass = clazz;
            this.mListener = listener;
            this.mTraceId = traceId;
        }

        @Override
        public void onFinished(MtopFinishEvent mtopFinishEvent, Object o) {

            try {
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                // Logging happens before the listener check, so responses are logged even when no
                // listener was given.
                writeLog(mtopResponse,mTraceId);
                if (mListener != null) {
                    // The same error model instance carries api, version and return code on
                    // success as well as on failure.
                    VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                    // mtopResponse 非正常返回
                    if (null == mtopResponse) {
                        // A null response is reported as a business error with an empty data model
                        // whose success flag is false.
                        VipDataResponseModel<T> dataModel = new VipDataResponseModel<>();
                        dataModel.setSuccess(false);
                        errorModel.setBusinessError(true);
                        mListener.onFailed(errorModel, dataModel);
                    } else {// mtopResponse 正常返回
                        errorModel.setApi(mtopResponse.getApi());
                        errorModel.setV(mtopResponse.getV());
                        errorModel.setRetCode(mtopResponse.getRetCode());
                        errorModel.setRetMsg(mtopResponse.getRetMsg());

                        // The checks run in this order, and only the first match counts: API
                        // success, then session invalid, then the network or system group, then
                        // business failure.
                        if (mtopResponse.isApiSuccess()) {// 接口返回成功

                            String dataStr = mtopResponse.getDataJsonObject() == null ? "" : mtopResponse
                                .getDataJsonObject().toString();
                            // The whole data section is parsed into the wrapper model first.
                            VipDataResponseModel dataModel = JSON.parseObject(dataStr,
                                                                              VipDataResponseModel.class);
                            // model 为空时使用整个 data 字符串
                            if (TextUtils.isEmpty(dataModel.getModel())) {
                                // When the data section has no model string, the full data text is
                                // used instead. For example, data {"x":1} with no model field
                                // gives model "{\"x\":1}", which is then parsed into T.
                                dataModel.setModel(dataStr);
                            }

                            // Without a data class, T is left unset and the caller reads the model
                            // string itself.
                            if (null != mTClass) {
                                T t = JSON.parseObject(
                                        TextUtils.isEmpty(dataModel.getModel()) ? "" : dataModel.getModel(),
                                        mTClass);
                                dataModel.setT(t);
                            }
                            //success
                            mListener.onSuccess(errorModel, dataModel);
                            // 会话失效
                        } else if (mtopResponse.isSessionInvalid()) {
                            // A session-invalid response gets a fresh, empty data model with only
                            // the sessionInvalid flag set on the error model.
                            VipDataResponseModel<T> dataModel = new VipDataResponseModel<>();
                            errorModel.setSessionInvalid(true);
                            mListener.onFailed(errorModel, dataModel);
                            // 接口调用失败
                        } else if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse
                            .isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse
                                           .isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                            // 网络错误或系统错误
                            boolean isNetError = mtopResponse.isNetworkError();
                            // A network error sets netError; every other case in this group
                            // (system, expired, 41X, locked or SDK error) sets systemError
                            // instead.
                            if (isNetError) {
                                errorModel.setNetError(isNetError);
                            } else {
                                errorModel.setSystemError(true);
                            }
                            VipDataResponseModel<T> dataModel = new VipDataResponseModel<>();
                            mListener.onFailed(errorModel, dataModel);
                        } else {
                            // Any non-success response that matched none of the checks above is
                            // reported as a business error.
                            errorModel.setBusinessError(true);
                            VipDataResponseModel<T> dataModel = new VipDataResponseModel<>();
                            mListener.onFailed(errorModel, dataModel);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception above, including one thrown by the listener's own onSuccess, ends
                // up here and leads to onFailed with parseError set.
                JSONObject params = new JSONObject();
                params.put("exception", e.getMessage());
                Logger.e(TAG, params, mTraceId);
                MtopResponse mtopResponse = mtopFinishEvent.getMtopResponse();
                VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                // parseError marks the failure as one raised while handling the response.
                errorModel.setParseError(true);
                if(mtopResponse==null){
                    errorModel.setRetCode(CODE_EXCEPTION);
                    errorModel.setRetMsg(e.getMessage());
                }else {
                    errorModel.setApi(mtopResponse.getApi());
                    errorModel.setV(mtopResponse.getV());
                    errorModel.setRetCode(mtopResponse.getRetCode());
                    errorModel.setRetMsg(mtopResponse.getRetMsg());
                }
                VipDataResponseModel<T> dataModel = new VipDataResponseModel<>();
                // The data model handed to onFailed from here is always empty, with success false.
                dataModel.setSuccess(false);
                mListener.onFailed(errorModel, dataModel);

            }
        }
    }


    /**
     * MTopFinishListener
     *
     * @param <T>
     */
    private static class VipInternalMTopFinishListener<T> implements MtopCallback.MtopFinishListener {
        /**
         * Finish callback for request(). It hands the listener the parsed T, or null, directly,
         * and can post every callback to the main thread.
         */
        private Class<T> mTClass;
        private VipInternalHttpListener mListener;
        /**
         * When true, every listener call is posted to the singleton's main-looper handler instead
         * of running on the callback thread.
         */
        private boolean isRunUIThread = false;
        private String mTraceId;

        public VipInternalMTopFinishListener(Class<T> clazz, VipInternalHttpListener mListener,boolean isRunUIThread,String traceId) {
            this.mTClass = clazz;
            this.mListener = mListener;
            this.isRunUIThread = isRunUIThread;
            this.mTraceId = traceId;
        }

        @Override
        public void onFinished(MtopFinishEvent t1, Object t2) {
            
            // Declared outside the try so that the catch block can fill it with partially parsed
            // data.
            T t = null;
            try {
                MtopResponse mtopResponse = t1.getMtopResponse();
                writeLog(mtopResponse,mTraceId);
                if (mListener != null) {
                    // Final so that the posted Runnables can capture it; the Runnables run later,
                    // after this method has returned.
                    final VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                    // mtopResponse 非正常返回
                    if (null == mtopResponse) {
                        // A null response is reported as a business error with
                        // CODE_RESPONSE_IS_NULL, and the data passed to onFailed is null.
                        errorModel.setBusinessError(true);
                        errorModel.setRetCode(VipHttpService.CODE_RESPONSE_IS_NULL);
                        errorModel.setRetMsg("mtop response null");
                        Logger.d(TAG, "mtop response null ");
                        final Object finaldataModel= null;
                        // Each branch below repeats this choice: post to the main thread when
                        // isRunUIThread is set, otherwise call the listener directly.
                        if(isRunUIThread) {
                            VipHttpService.getInstance().handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListener.onFailed(errorModel,finaldataModel);
                                }
                            });
                        } else {
                            mListener.onFailed(errorModel,finaldataModel);
                        }
                    } else {
                        errorModel.setApi(mtopResponse.getApi());
                        errorModel.setV(mtopResponse.getV());
                        errorModel.setRetCode(mtopResponse.getRetCode());
                        errorModel.setRetMsg(mtopResponse.getRetMsg());
                        // The checks run in the same order as in the CMS listener: success,
                        // session invalid, the network or system group, then business failure.
                        if (mtopResponse.isApiSuccess()) {// 成功
                            //将后台返回的data段解析成一个model类型
                            if (null != mTClass) {
                                // The data section is parsed straight into the caller's class;
                                // without a class, onSuccess receives null.
                                t = JSON.parseObject(
                                        mtopResponse.getDataJsonObject() == null ? "" : mtopResponse
                                                .getDataJsonObject().toString(),
                                        mTClass);
                            }
                            //isRunUIThread 时抛到主线程回调，否则直接回调
                            final T finalT = t;
                            // The Runnable captures finalT because t is reassigned elsewhere and
                            // so cannot be captured itself.
                            if(isRunUIThread) {
                                VipHttpService.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onSuccess(errorModel, finalT);
                                    }
                                });
                            } else {
                                mListener.onSuccess(errorModel, finalT);
                            }
                        } else if (mtopResponse.isSessionInvalid()) {// 会话失效
                            // Session-invalid failures pass null data, as do the network, system
                            // and business branches below.
                            errorModel.setSessionInvalid(true);
                            if(isRunUIThread) {
                                VipHttpService.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onFailed(errorModel, null);
                                    }
                                });
                            } else {
                                mListener.onFailed(errorModel, null);
                            }
                        } else if (mtopResponse.isSystemError() || mtopResponse.isNetworkError() || mtopResponse
                            .isExpiredRequest() || mtopResponse.is41XResult() || mtopResponse
                                           .isApiLockedResult() || mtopResponse.isMtopSdkError()) {
                            // 网络错误或系统错误
                            boolean isNetError = mtopResponse.isNetworkError();
                            // Network errors set netError; the other members of this group set
                            // systemError.
                            if (isNetError) {
                                errorModel.setNetError(isNetError);
                            } else {
                                errorModel.setSystemError(true);
                            }
                            if(isRunUIThread) {
                                VipHttpService.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onFailed(errorModel, null);
                                    }
                                });
                            } else {
                                mListener.onFailed(errorModel, null);
                            }
                        } else {// 失败
                            // A failure code that none of the flag checks above matched is treated
                            // as a business error.
                            errorModel.setBusinessError(true);
                            if(isRunUIThread) {
                                VipHttpService.getInstance().handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mListener.onFailed(errorModel, null);
                                    }
                                });
                            } else {
                                mListener.onFailed(errorModel, null);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Rebuilds the error model from scratch because the try block's model went out of
                // scope.
                final MtopResponse mtopResponse = t1.getMtopResponse();
                final VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                errorModel.setParseError(true);
                if(mtopResponse==null) {
                    errorModel.setRetCode(CODE_EXCEPTION);
                    errorModel.setRetMsg(e.getMessage());
                } else {
                    errorModel.setApi(mtopResponse.getApi());
                    errorModel.setV(mtopResponse.getV());
                    errorModel.setRetCode(mtopResponse.getRetCode());
                    errorModel.setRetMsg(mtopResponse.getRetMsg());
                    // Parses the data once more so that onFailed can still receive T. If this
                    // second parse also throws, t is left null, or keeps whatever the try block
                    // had already parsed.
                    if (null != mTClass) {
                        try {
                            t = JSON.parseObject(mtopResponse.getDataJsonObject().toString(), mTClass);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                }
                JSONObject params = new JSONObject();
                params.put("exception", e.getMessage());
                Logger.e(TAG, params, mTraceId);
                //isRunUIThread 时抛到主线程回调，否则直接回调
                final T finalT = t;
                // The catch path also honours isRunUIThread, so every listener call from this
                // class runs on the thread the caller chose.
                if(isRunUIThread) {
                    VipHttpService.getInstance().handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onFailed(errorModel, finalT);
                        }
                    });
                } else {
                    mListener.onFailed(errorModel, finalT);
                }
            }
        }
    }

    /**
     * 用mtop sdk中提供的service方式进行mtop请求
     * @param <T>
     */
    private static class VipInternalMTopByBusinessListener<T>  implements IRemoteBaseListener {

        /**
         * Callback for requestByBusiness. It has no main-thread option and reports both error
         * kinds through one shared handler.
         */
        private Class<T> mTClass;
        private VipInternalHttpListener mListener;
        private String mTraceId;

        public VipInternalMTopByBusinessListener(Class<T> clazz, VipInternalHttpListener mListener, String traceId) {
            this.mTClass = clazz;
            this.mListener = mListener;
            this.mTraceId = traceId;
        }

        //错误回调
        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) {
            // Business failures are reported the same way as system failures.
            handleError(mtopResponse);
        }
        //系统错误回调
        @Override
        public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
            // Shares handleError with onError, so the listener cannot tell these two callbacks
            // apart by their flags.
            handleError(mtopResponse);
        }

        private void handleError(MtopResponse mtopResponse) {
            writeLog(mtopResponse,mTraceId);
            if (mListener != null) {
                VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                // systemError is set on every path of this method, including a null response,
                // which sets businessError as well.
                errorModel.setSystemError(true);
                try {
                    // mtopResponse 非正常返回
                    if (null == mtopResponse) {
                        errorModel.setBusinessError(true);
                        errorModel.setRetCode(VipHttpService.CODE_RESPONSE_IS_NULL);
                        errorModel.setRetMsg("mtop response null");
                        Logger.d(TAG, "mtop response null ");
                    } else {
                        errorModel.setApi(mtopResponse.getApi());
                        errorModel.setV(mtopResponse.getV());
                        errorModel.setRetCode(mtopResponse.getRetCode());
                        errorModel.setRetMsg(mtopResponse.getRetMsg());
                    }
                } catch (Exception e) {
                    // If reading the response throws, the return code is replaced with
                    // CODE_EXCEPTION and the exception message.
                    errorModel.setRetCode(CODE_EXCEPTION);
                    errorModel.setRetMsg(e.getMessage());
                    JSONObject params = new JSONObject();
                    params.put("exception", e.getMessage());
                    Logger.e(TAG, params, mTraceId);
                    e.printStackTrace();
                } finally {
                    // In the finally block, so onFailed runs exactly once whether reading the
                    // response succeeds or throws.
                    mListener.onFailed(errorModel, null);
                }
            }
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
            // Starts as null, so a missing data class gives onSuccess a null payload.
            T t = null;
            writeLog(mtopResponse,mTraceId);
            if (mListener != null) {
                VipGlobalResponseModel errorModel = new VipGlobalResponseModel();
                try {
                    // mtopResponse 非正常返回
                    if (null == mtopResponse) {
                        // Even in the success callback, a null response is turned into onFailed
                        // with CODE_RESPONSE_IS_NULL.
                        errorModel.setBusinessError(true);
                        errorModel.setRetCode(VipHttpService.CODE_RESPONSE_IS_NULL);
                        errorModel.setRetMsg("mtop response null");
                        Logger.d(TAG, "mtop response null ");
                        mListener.onFailed(errorModel, null);
                    } else {
                        errorModel.setApi(mtopResponse.getApi());
                        errorModel.setV(mtopResponse.getV());
                        errorModel.setRetCode(mtopResponse.getRetCode());
                        errorModel.setRetMsg(mtopResponse.getRetMsg());
                        if (null != mTClass) {
                            // An absent data section is parsed from an empty string.
                            t = JSON.parseObject(
                                    mtopResponse.getDataJsonObject() == null ? "" : mtopResponse
                                            .getDataJsonObject().toString(),
                                    mTClass);
                        }
                        // If the listener's onSuccess throws, the catch below also calls onFailed,
                        // so the listener can see both calls.
                        mListener.onSuccess(errorModel, t);
                    }
                } catch (Exception e) {
                    // Any exception here, from parsing or from the listener, is reported with
                    // CODE_EXCEPTION and null data.
                    errorModel.setRetCode(CODE_EXCEPTION);
                    errorModel.setRetMsg(e.getMessage());
                    JSONObject params = new JSONObject();
                    params.put("exception", e.getMessage());
                    Logger.e(TAG, params, mTraceId);
                    e.printStackTrace();

                    mListener.onFailed(errorModel, null);
                }
            }
        }

    }
}
