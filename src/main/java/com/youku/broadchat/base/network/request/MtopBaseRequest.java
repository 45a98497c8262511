/*
 * Base for network requests. It supplies the request fields, merges common parameters with caller
 * parameters, and serializes them into the JSON-like data string that the request SDK expects.
 * getMtopHeader gathers device and user facts into a header object, and each lookup falls back to
 * a default when it fails. Subclasses set API_NAME and VERSION_2, then call buildRequestParams and
 * convertMapToDataStr inside doMtopRequest.
 */
package com.youku.broadchat.base.network.request;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.ut.device.UTDevice;
import com.youku.broadchat.base.util.Logger2;
import com.youku.analytics.payload.ReportInfo;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class MtopBaseRequest implements IMTOPDataObject {

    protected final static String TAG = "MtopBaseRequest";

    /**
     * The API name and version are set by the subclass constructor and read when the SDK request
     * is built.
     */
    public String API_NAME;
    public String VERSION_2;
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String debug = "1";

    /**
     * Holds the caller's parameters; a subclass replaces it with the map passed to doMtopRequest.
     */
    public HashMap<String, Object> ParamsMap = new HashMap<String, Object>();
    private static final String DEVICE = "ANDROID";

    /**
     * Puts debug and deviceContext in first and then copies ParamsMap over them, so a caller key
     * with the same name overrides these defaults.
     */
    protected HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> insParamsMap = new HashMap<>();
        insParamsMap.put("debug", debug);
        insParamsMap.put("deviceContext", new ReportInfo().toString());
        insParamsMap.putAll(ParamsMap);
        return insParamsMap;
    }

    /**
     * Each field has a fallback when its lookup throws: versionCode 0, ch null, utdid "", openId
     * -1 and userId -1.
     */
    protected JSONObject getMtopHeader() {
        JSONObject header = new JSONObject();

        int versionCode = 0;
        try {
            versionCode = AppContextHolder.mContext.getPackageManager().getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (Throwable e) {
            Logger2.e(TAG, e);
        }

        String ch = null;
        try {
            ch = ServiceLocator.getService(IYoukuDataSource.class).getPid();
        } catch (Throwable e) {
            Logger2.e(TAG, e);
        }

        String utdid = "";

        try {
            utdid = AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext));
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(TAG, e);
        }

        long openId = -1;

        try {
            // A missing or non-numeric stored uid leaves openId at -1.
            openId = Long.parseLong(AppUtils.getPreference("uid"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.e(TAG, e);
        }

        Long userId = -1L;
        String userNumberId = ServiceLocator.getService(IYoukuDataSource.class).getUserNumberId();
        if (!TextUtils.isEmpty(userNumberId)) {
            try {
                userId = Long.parseLong(userNumberId);
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }
        }

        try {

            header.put("callId", "");
            header.put("appId", 0);
            header.put("language", "");
            header.put("appVersion", versionCode);
            header.put("ch", ch);
            header.put("network", 2);
            header.put("utdid", utdid);
            header.put("resolution", "");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("openId", openId);
            header.put("remoteIp", "");
            header.put("accessToken", "");
            header.put("spm", "");
            header.put("platformId", "android_phone");
            header.put("proxy", false);

            // userId is only added when it is positive, so a missing or unparsable user number id
            // leaves the key out instead of sending -1.
            if (userId > 0) {
                header.put("userId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.e(TAG, e);
        }
        return header;
    }

    public abstract ApiID doMtopRequest(HashMap<String, Object> requestParams, MtopCallback.MtopFinishListener callback);

    /**
     * 将map转换成接口要求的格式的String
     *
     * @param params 参数map
     * @return 转换后的字符串
     */
    public String convertMapToDataStr(Map<String, Object> params) {
        // Builds the object text entry by entry, in the map's iteration order, with a comma after
        // each entry. For example, {a="7", b="07", c="x", d=true} gives
        // {"a":7,"b":"07","c":"x","d":true}. The digit string "7" loses its quotes, while "07"
        // keeps them because of its leading zero.
        StringBuilder builder = new StringBuilder(64);
        builder.append("{");
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> en : params.entrySet()) {
                String key = en.getKey();
                Object value = en.getValue();
                // Entries whose key or value is null are left out completely, not written as null.
                if (key == null || value == null) {
                    continue;
                }

                try {
                    builder.append(JSON.toJSONString(key));
                    builder.append(":");
                    // An empty string is written quoted, as "", before the digits test, because
                    // TextUtils.isDigitsOnly would treat an empty string as all digits.
                    if (TextUtils.isEmpty(value.toString())) {
                        builder.append(JSON.toJSONString(value));
                    } else if (TextUtils.isDigitsOnly(value.toString())
                            && !(value.toString().length() > 1 && value.toString().charAt(0) == '0')) {
                        builder.append(value);
                    } else if (Boolean.TRUE.equals(value)) {
                        builder.append(true);
                    } else if (Boolean.FALSE.equals(value)) {
                        builder.append(false);
                    } else if (value instanceof JSONObject) {
                        builder.append(JSON.toJSONString(value));
                    } else {
                        builder.append(JSON.toJSONString(value));
                    }
                    builder.append(",");
                } catch (Throwable e) {
                    StringBuilder sb = new StringBuilder(64);
                    sb.append("[converMapToDataStr] convert key=").append(key);
                    sb.append(",value=").append(value).append(" to dataStr error.");
                    TBSdkLog.e("mtopsdk.ReflectUtil", sb.toString(), e);
                }

            }
            // Drops the trailing comma. If every entry was skipped, the builder holds only "{"
            // (length 1) and nothing is deleted, so the result is {}.
            int index = builder.length();
            if (index > 1) {
                builder.deleteCharAt(index - 1);
            }
        }
        builder.append("}");
        return builder.toString();
    }

}
