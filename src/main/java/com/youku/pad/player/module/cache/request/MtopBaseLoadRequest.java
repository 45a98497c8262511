/*
 * Base class for the MTOP requests in this package. Subclasses implement doMtopRequest and can
 * call buildRequestParams, which merges the common fields with a caller-supplied ParamsMap. They
 * can also call getMtopHeader, which gathers app and device details into a JSON object. The public
 * fields are mutable request settings that subclasses and callers set before building, and
 * buildRequestParams reads them at call time.
 */
package com.youku.pad.player.module.cache.request;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.draralor.utils.AppContextHolder;
import com.ut.device.UTDevice;
import com.youku.pad.player.module.cache.utils.CacheUtil;
import com.youku.service.ServiceLocator;
import com.youku.service.data.IYoukuDataSource;
import com.youku.service.network.AppUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.domain.IMTOPDataObject;

public abstract class MtopBaseLoadRequest implements IMTOPDataObject {
    /**
     * An instance field; MtopPreloadRequest declares a static field with the same name that hides
     * it, and its doMtopRequest reads the static one.
     */
    public String API_NAME;
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;
    public String VERSION_2;
    public String filter = null;
    public long channel_id = 0;
    public String layout_ver = "100000";
    public String root = "MAIN";

    /**
     * Merged last in buildRequestParams, so any key here overrides the common value of the same
     * name; for example, a "device" entry replaces "ANDROID".
     */
    public HashMap<String, Object> ParamsMap = new HashMap<>();
    public final String device = "ANDROID";
    public String system_info = null;
    public String debug = "1";

    /**
     * 设置公用部分的请求参数
     */
    protected HashMap<String, Object> buildRequestParams() {
        // channel_id and filter are sent only when set, meaning non-zero and non-empty. device,
        // root and system_info are always put, and system_info may be null.
        HashMap<String, Object> params = new HashMap<>();
        if (channel_id != 0) {
            params.put("channel_id", channel_id);
        }
        if (!TextUtils.isEmpty(filter)) {
            params.put("filter", filter);
        }
        params.put("device", device);
        params.put("root", root);
        params.put("system_info", system_info);
        params.putAll(ParamsMap);

        return params;
    }

    /**
     * Each lookup is guarded on its own, so one failure keeps its default instead of aborting the
     * header. The defaults are versionCode 0, pid null, utdid empty and uid -1.
     */
    protected JSONObject getMtopHeader() {
        JSONObject responseObject = new JSONObject();

        int versionCode = 0;
        PackageInfo packageInfo = null;
        try {
            packageInfo = AppContextHolder.mContext.getPackageManager().getPackageInfo(AppContextHolder.mContext.getPackageName(), PackageManager.GET_META_DATA);
            versionCode = packageInfo.versionCode;
        } catch (Throwable e) {
        }
        String pid = null;
        try {
            IYoukuDataSource dataSource = ServiceLocator.getService(IYoukuDataSource.class);
            pid = dataSource.getPid();
        } catch (Throwable e) {
        }
        String utdid = "";
        try {
            utdid = AppUtils.URLEncoder(UTDevice.getUtdid(AppContextHolder.mContext));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String osVersion = Build.VERSION.RELEASE;
        long uid = -1;
        try {
            // A missing or non-numeric "uid" preference throws NumberFormatException, which leaves
            // openId at -1.
            uid = Long.parseLong(AppUtils.getPreference("uid"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Tablets report android_pad and all other devices report android_phone.
        String platformId = CacheUtil.isTablet() ? "android_pad" : "android_phone";
        try {
            responseObject.put("callId", "");
            responseObject.put("appId", 0);
            responseObject.put("language", "");
            responseObject.put("appVersion", versionCode);
            responseObject.put("ch", pid);
            responseObject.put("network", 2);
            responseObject.put("utdid", utdid);
            responseObject.put("resolution", "");
            responseObject.put("osVersion", osVersion);//获得当前设备的操作系统和版本号
            responseObject.put("openId", uid);//当前登录用户的ID，UID
            responseObject.put("remoteIp", "");
            responseObject.put("accessToken", "");
            responseObject.put("spm", "");
            responseObject.put("platformId", platformId);
            responseObject.put("proxy", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return responseObject;
    }

    /**
     * Subclasses build and send the request from paramsMap and report the outcome to listener. The
     * returned ApiID identifies the request.
     */
    public abstract ApiID doMtopRequest(HashMap<String, Object> paramsMap, MtopCallback.MtopFinishListener listener);

}
