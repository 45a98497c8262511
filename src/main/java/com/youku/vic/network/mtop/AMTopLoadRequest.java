/*
 * Base class for MTOP loaders. createMTopRequest turns an HttpRequest into an MtopRequest: it
 * copies the API name, version and enableCache flag, and serializes a copy of the params as the
 * JSON data string. getMTopHeader and getDeviceInfo build two JSONObjects describing the app, the
 * user and the device, for subclasses to use. Failed lookups of the version code, channel pid,
 * utdid and uid are logged, and each leaves a default value instead of stopping the build.
 * Subclasses do the actual asynchronous and synchronous sending.
 */
package com.youku.vic.network.mtop;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.taobao.tao.log.TLog;
import com.ut.device.UTDevice;
import com.youku.analytics.core.DeviceParams;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;
import com.youku.vic.VICSdk;
import com.youku.vic.container.adapters.model.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

public abstract class AMTopLoadRequest {

    public static final String HEADER = "header";
    public static final String DEVICE = "device";
    public static final String DEVICE_CONTEXT = "deviceContext";
    /**
     * Fully qualified class name, used as the TLog tag for every failure logged here.
     */
    private static final String TAG = AMTopLoadRequest.class.getName();

    /**
     * Reads apiName, version and enableCache from the request. The data comes from
     * buildRequestParams, so an override there changes the payload. If the JSON step throws
     * JSONException, the stack trace is printed and the request is returned without data.
     */
    protected MtopRequest createMTopRequest(HttpRequest request) {
        MtopRequest mTopRequest = new MtopRequest();
        mTopRequest.setApiName(request.apiName);
        mTopRequest.setVersion(request.version);
        mTopRequest.setNeedEcode(request.enableCache);

        try {
            // Example: params {"vid": "X1", "n": 3} give data {"vid":"X1","n":3}. Key order
            // follows the HashMap and is not fixed.
            JSONObject jsonObject = new JSONObject(buildRequestParams(request.params));
            mTopRequest.setData(jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mTopRequest;
    }

    /**
     * 组装 request 中的请求参数
     */
    protected HashMap<String, Object> buildRequestParams(Map<String, Object> map) {
        HashMap<String, Object> newMap = new HashMap<>();
        if (map != null && map.size() > 0) {
            newMap.putAll(map);
        }

        return newMap;
    }

    /**
     * 获取 header 参数
     */
    protected JSONObject getMTopHeader() {
        JSONObject header = new JSONObject();

        // Stays 0 when the package lookup throws. Catching Throwable covers runtime errors as well
        // as NameNotFoundException.
        int version = 0;
        try {
            PackageInfo packageInfo = AppContextHolder.mContext.getPackageManager().getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionCode;
        } catch (Throwable e) {
            TLog.loge(TAG, e.toString());
        }

        // Stays null if getting the data source or its pid throws, and a null pid is still written
        // under ch.
        String pid = null;
        try {
            IYoukuDataSource iYoukuDataSource = ServiceLocator.getService(IYoukuDataSource.class);
            pid = iYoukuDataSource.getPid();

        } catch (Throwable e) {
            TLog.loge(TAG, e.toString());
        }

        String utdid = "";
        try {
            utdid = AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext));
        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge(TAG, e.toString());
        }

        // Stays -1 when the stored uid does not parse as a long, such as "abc" or a null value,
        // because parseLong throws NumberFormatException for both.
        long uid = -1;
        try {
            uid = Long.parseLong(AppUtils.getPreference("uid"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            TLog.loge(TAG, e.toString());
        }

        String platformId = VICSdk.isPad ? "android_pad" : "android_phone";

        IYoukuDataSource service = ServiceLocator.getService(IYoukuDataSource.class);
        // userId is replaced only when the number id is non-empty and parses. "12345" gives 12345,
        // while "" or "abc" leave -1.
        Long userId = -1L;
        String numberId = service.getUserNumberId();
        if (!TextUtils.isEmpty(numberId)) {
            try {
                userId = Long.parseLong(numberId);
            } catch (Exception e) {
                TLog.loge(TAG, e.toString());
            }
        }

        // callId, language, resolution, remoteIp, accessToken and spm are sent as empty strings,
        // appId as 0, network as the constant 2 and proxy as false. openId carries the uid, which
        // is -1 when unknown.
        try {
            header.put("callId", "");
            header.put("appId", 0);
            header.put("language", "");
            header.put("appVersion", version);
            header.put("ch", pid);
            header.put("network", 2);
            header.put("utdid", utdid);
            header.put("resolution", "");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("openId", uid);
            header.put("remoteIp", "");
            header.put("accessToken", "");
            header.put("spm", "");
            header.put("platformId", platformId);
            header.put("proxy", false);
            // userId is added only when it is positive, so an unknown or zero id leaves the key
            // out rather than sending -1.
            if (userId > 0) {
                header.put("userId", userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.loge(TAG, e.toString());
        }

        return header;
    }

    /**
     * 设备信息
     */
    protected JSONObject getDeviceInfo() {
        JSONObject deviceContext = new JSONObject();
        int version = 0;
        try {
            PackageInfo packageInfo = AppContextHolder.mContext.getPackageManager().getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA);
            version = packageInfo.versionCode;
        } catch (Throwable e) {
            TLog.loge(TAG, e.toString());
        }

        String utdid = "";
        try {
            utdid = AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext));
        } catch (Exception e) {
            e.printStackTrace();
            TLog.loge(TAG, e.toString());
        }

        String platformId = VICSdk.isPad ? "android_pad" : "android_phone";

        try {
            deviceContext.put("device", platformId);
            deviceContext.put("appPackageKey", "");
            deviceContext.put("appPackageId", "");
            deviceContext.put("brand", DeviceParams.brand);
            deviceContext.put("btype", DeviceParams.btype);
            deviceContext.put("network", 2);
            deviceContext.put("utdid", utdid);
            deviceContext.put("resolution", "");
            deviceContext.put("osVersion", version);
            deviceContext.put("guid", DeviceParams.guid);
            deviceContext.put("idfa", "");
            deviceContext.put("operator", DeviceParams.operator);
            deviceContext.put("os", DeviceParams.os);
            deviceContext.put("osVer", DeviceParams.os_ver);
            deviceContext.put("ouid", "");
            deviceContext.put("pid", DeviceParams.pid);
            deviceContext.put("scale", "");
            deviceContext.put("ver", DeviceParams.appver);
            deviceContext.put("imei", DeviceParams.imei);
        } catch (JSONException e) {
            e.printStackTrace();
            TLog.loge(TAG, e.toString());
        }

        return deviceContext;
    }

    /**
     * 异步请求
     */
    public abstract ApiID doMTopRequest(HttpRequest request, MtopCallback.MtopFinishListener listener);

    /**
     * 同步请求
     */
    public abstract MtopResponse doMTopRequestSync(HttpRequest request);
}
