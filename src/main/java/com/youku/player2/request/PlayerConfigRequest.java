/*
 * Asks a remote config API for the player start-up settings of one video. fetchPlayerConfig
 * combines the fixed API name and version from buildMtopRequest with a parameter map from
 * buildRequestParams2, serialized as JSON. It sends the request asynchronously through the shared
 * Mtop client, and the outcome goes only to the given listener.
 */
package com.youku.player2.request;

import android.text.TextUtils;

import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;
import com.draralor.utils.Util;
import com.ut.device.UTDevice;
import com.youku.mtop.MtopClient;
import com.youku.analytics.core.DeviceParams;
import com.youku.player.apiservice.UserHelper;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.LoginUtils;

import java.util.HashMap;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;

/**
 * 播放器启动API
 */
public class PlayerConfigRequest {
    /**
     * Sent as the API version of every request built by buildMtopRequest.
     */
    private static String VERSION = "1.0";

    public static void fetchPlayerConfig(String vid, String showId, String clientIP, String psid, MtopListener listener) {
        MtopRequest request = buildMtopRequest();
        request.setData(LoginUtils.toJsonString(buildRequestParams2(vid, showId, clientIP, psid)));

        MtopClient.getMtopInstance().build(request, MtopClient.getTtid()).addListener(listener).asyncRequest();
    }



    private static MtopRequest buildMtopRequest() {
        MtopRequest request = new MtopRequest();
        request.setApiName("mtop.youku.madai.aps.config.get");
        request.setVersion(VERSION);
        request.setNeedEcode(false);
        return request;
    }

    /**
     * vid 视频id
     * showid 节目id
     * ccode 应用码
     * clientip 客户端IP
     * userid 用户id
     * utid 设备utdid
     * psid 用户统计串码
     * isLogin 用户登录态标识
     * vipType 用户vip标识，1为vip，0为普通用户
     * network 网络类型，1为wifi，0为其他
     * osVersion 操作系统版本
     * osType 操作系统类型，android为1
     * appVersion 应用版本号
     * deviceType 设备类型
     * chipset 芯片型号
     *
     * @return 请求参数
     */
    private static HashMap<String, String> buildRequestParams2(String videoid, String showid, String clientIP, String psid) {
        // Any exception while collecting values is logged and the map is still returned, holding
        // the entries put before the failure.
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        try {
            // Null or empty ids are sent as empty strings, while clientIP and psid are put
            // unchanged, nulls included.
            paramsMap.put("vid", TextUtils.isEmpty(videoid) ? "" : videoid);
            paramsMap.put("showid", TextUtils.isEmpty(showid) ? "" : showid);
            paramsMap.put("ccode", "YOUR_CCODE");
            paramsMap.put("clientip", clientIP);
            paramsMap.put("userid", UserHelper.getNumUserID());
            paramsMap.put("utid", UTDevice.getUtdid(AppContextHolder.mContext));
            paramsMap.put("psid", psid);
            // Concatenating the boolean yields the text true or false, unlike vipType and network,
            // which use 1 and 0.
            paramsMap.put("isLogin", "" + LoginUtils.isLogin());
            paramsMap.put("vipType", LoginUtils.isVip() ? "1" : "0");
            // network is 1 only on Wi-Fi; any other connection gives 0.
            paramsMap.put("network", Util.isWifi() ? "1" : "0");
            paramsMap.put("osVersion", DeviceParams.os_ver);
            paramsMap.put("osType", "1");
            paramsMap.put("appVersion", DeviceParams.appver);
            paramsMap.put("deviceType", DeviceParams.btype);
            paramsMap.put("chipset", CommonUtils.getCpuName(AppContextHolder.mContext));

            String notice = "request " + paramsMap;
        } catch (Exception e) {
            Logger2.e("PlayerConfigRequest", "buildRequestParams() failed.", e);
            e.printStackTrace();
        }
        return paramsMap;
    }
}
