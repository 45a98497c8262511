/*
 * Base for mtop requests: each subclass constructor sets API_NAME and VERSION_2, and callers then
 * pass per-call parameters and a listener to doMtopRequest. That method merges fixed fields with
 * the caller's map, turns the result into a data string with DetailUtil.convertMapToDataStr and
 * sends it asynchronously with the app ttid, returning the ApiID. getMtopHeader builds a JSON
 * header of app, device and account fields; doMtopRequest here does not use it, while
 * MtopShareReportRequest embeds it in its body.
 */
package com.youku.phone.detail.http.request;

import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.ut.device.UTDevice;
import com.youku.mtop.MtopClient;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.util.DeviceUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.util.DebugConfig;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;

public abstract class MtopBaseLoadRequest implements IMTOPDataObject {
    protected static final String TAG = "MtopBaseLoadRequest";
    public String API_NAME;
    public String VERSION_2;
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String filter = null;
    public String system_info = null;
    public long channel_id = 0;
    public String layout_ver = "100000";
    public String root = "MAIN";
    /**
     * Evaluated once per instance, when the object is constructed.
     */
    public String debug = DebugConfig.isDebug() ? "1" : "0";

    private static final String DEVICE = "ANDROID";
    /**
     * Overwritten by every doMtopRequest call and read by buildRequestParams, so it holds the map
     * of the latest call on this instance.
     */
    public HashMap<String, Object> ParamsMap = new HashMap<>();

    /**
     * 发送mtop请求
     */
    public ApiID doMtopRequest(HashMap<String, Object> ParamsMap, MtopCallback.MtopFinishListener listener) {
        // Must come before buildRequestParams, which merges this field into the outgoing
        // parameters.
        this.ParamsMap = ParamsMap;

        MtopRequest mtopRequest = new MtopRequest();
        mtopRequest.setApiName(API_NAME);
        mtopRequest.setVersion(VERSION_2);
        mtopRequest.setNeedEcode(NEED_ECODE);

        HashMap<String, Object> paramtmp = buildRequestParams();
        String param = DetailUtil.convertMapToDataStr(paramtmp);
        mtopRequest.setData(param);

        return MtopClient.getMtopInstance().build(mtopRequest, AppUtils.getTtid())
                .addListener(listener).asyncRequest();
    }

    /**
     * Fixed fields go in first and the caller's map last, so caller keys win; for example a caller
     * entry root=SUB replaces the default MAIN. A channel_id of 0 and an empty filter are left
     * out, while system_info is always put, even when null.
     */
    protected HashMap<String, Object> buildRequestParams() {
        HashMap<String, Object> paramtmp = new HashMap<>();
        if (channel_id != 0)
            paramtmp.put("channel_id", channel_id);
        if (!TextUtils.isEmpty(filter))
            paramtmp.put("filter", filter);
        // In debug logging builds the device becomes PHONE_TEST unless the preference is
        // explicitly false, since it defaults to true.
        if (Logger2.DEBUG)
            paramtmp.put("device", AppUtils.getPreferenceBoolean("DETAIL_DEVICE_PHONE_TEST", true) ? "PHONE_TEST" : DEVICE); // for test
        else
            paramtmp.put("device", DEVICE);
        paramtmp.put("root", root);
        paramtmp.put("system_info", system_info);

        paramtmp.putAll(ParamsMap);
        return paramtmp;
    }

    /**
     * 返回mtop header信息
     */
    protected JSONObject getMtopHeader() {
        JSONObject header = new JSONObject();

        // Each lookup sits in its own try, so one failure keeps only that field's default (0,
        // null, empty string, -1) and the header is still built.
        int appVersionCode = 0;
        try {
            appVersionCode = AppContextHolder.mContext.getPackageManager()
                    .getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA).versionCode;
        } catch (Throwable e) {
            Logger2.e(TAG, e);
        }

        String outProviderId = null;
        try {
            outProviderId = ServiceLocator.getService(IYoukuDataSource.class).getPid();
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

        // A missing or non-numeric uid preference throws NumberFormatException and leaves openId
        // at -1.
        long accountUid = -1L;
        try {
            accountUid = Long.parseLong(AppUtils.getPreference("uid"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            Logger2.e(TAG, e);
        }

        String platformId = "android_phone";
        if (DeviceUtil.isTablet())
            platformId = "android_pad";

        // userId is added to the header only when it parses to a value above 0; otherwise the key
        // is left out entirely.
        Long uid = -1l;
        String userIdStr = ServiceLocator.getService(IYoukuDataSource.class).getUserNumberId();
        if (!TextUtils.isEmpty(userIdStr)) {
            try {
                uid = Long.parseLong(userIdStr);
            } catch (Exception e) {
                Logger2.e(TAG, e);
            }
        }

        try {
            header.put("callId", "");
            header.put("appId", 0);
            header.put("language", "");
            header.put("appVersion", appVersionCode);
            header.put("ch", outProviderId);
            header.put("network", 2);
            header.put("utdid", utdid);
            header.put("resolution", "");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("openId", accountUid);
            header.put("remoteIp", "");
            header.put("accessToken", "");
            header.put("spm", "");
            header.put("platformId", platformId);
            header.put("proxy", false);
            if (uid > 0) header.put("userId", uid);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.e(TAG, e);
        }
        return header;
    }
}
