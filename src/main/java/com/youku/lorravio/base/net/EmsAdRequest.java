/*
 * Fires one GET report to a fixed endpoint, carrying device and video details as parameters plus a
 * signature header. reportActive builds the call and adds User-Agent and an X-Ems-Point header
 * holding an MD5 of the joined fields and a configured key. It then sets the parameters and sends
 * the call asynchronously with a null callback, so the reply is never examined here.
 */
package com.youku.lorravio.base.net;

import android.text.TextUtils;

import com.youku.network.YoukuCall;
import com.youku.util.YoukuUtil;
import com.youku.lorravio.base.info.GlobalInfoManager;
import com.youku.lorravio.base.util.AdLog;
import com.youku.lorravio.config.AdConfigCenter;

import java.util.HashMap;
import java.util.Map;

public class EmsAdRequest {

    private static final String URL_PRODUCT = "http://ems.example/active";

    public void reportActive(String type, String vid, String reqId, String impId) {
        YoukuCall.Builder callBuilder = new YoukuCall.Builder();
        callBuilder.setUrl(URL_PRODUCT).setMethod("GET");
        setUserAgentAndPointHeader(callBuilder, type, vid, reqId);
        setFormParams(callBuilder, type, vid, reqId, impId);
        YoukuCall youkuCall = callBuilder.build();
        youkuCall.asyncCall(null);
    }

    private void setUserAgentAndPointHeader(YoukuCall.Builder callBuilder, String type, String vid, String reqId) {
        callBuilder.addHeader("User-Agent", GlobalInfoManager.getInstance().getUserAgent());
        callBuilder.addHeader("X-Ems-Point", buildPointSign(type, vid, reqId));
    }

    /**
     * vid, reqid, impid and v are added only when non-empty, while the device fields are always
     * put.
     */
    private void setFormParams(YoukuCall.Builder callBuilder, String type, String vid, String reqId, String impId) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);//曝光类型
        params.put("os", "Android");//操作系统类型(Android,iOS)
        params.put("idfa", "");// iOS广告标识符，始终为""
        params.put("imei", GlobalInfoManager.getInstance().getImei());
        params.put("dt", GlobalInfoManager.getInstance().getDeviceType());//设备型号名称
        params.put("utdid", GlobalInfoManager.getInstance().getUtdid());
        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid); //视频id
        }
        if (!TextUtils.isEmpty(reqId)) {
            params.put("reqid", reqId);//请求id
        }
        if (!TextUtils.isEmpty(impId)) {
            params.put("impid", impId);
        }
        params.put("sver", GlobalInfoManager.getInstance().getSdkVersion());//sdk版本号
        String noAdKeyVersion = AdConfigCenter.getInstance().getNoAdKeyVersion();
        if (!TextUtils.isEmpty(noAdKeyVersion)) {
            params.put("v", noAdKeyVersion);
        }
        AdLog.debug("EmsAdRequest", "EmsAdRequest params: " + params.toString());
        callBuilder.setParams(params);
    }

    /**
     * Joins type, device type, "Android", IMEI, an empty field, UTDID, vid, SDK version, reqId and
     * User-Agent, each followed by the separator. It appends the key only when one is configured
     * and returns the MD5 of the whole string. A null vid or reqId is appended as the text "null".
     */
    private String buildPointSign(String type, String vid, String reqId) {
        String separator = getSignSeparator(reqId);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(type).append(separator).append(GlobalInfoManager.getInstance().getDeviceType())
                .append(separator).append("Android").append(separator).append(GlobalInfoManager.getInstance().getImei())
                .append(separator).append("").append(separator).append(GlobalInfoManager.getInstance().getUtdid())
                .append(separator).append(vid).append(separator).append(GlobalInfoManager.getInstance().getSdkVersion())
                .append(separator).append(reqId).append(separator).append(GlobalInfoManager.getInstance().getUserAgent())
                .append(separator);
        // 日志中不输出签名密钥
        String unkeyedSource = stringBuilder.toString();
        String noAdKey = AdConfigCenter.getInstance().getNoAdKey();
        if (!TextUtils.isEmpty(noAdKey)) {
            stringBuilder.append(noAdKey);
        }
        String source = stringBuilder.toString();
        AdLog.debug("EmsAdRequest", "calc md5 source = " + unkeyedSource);
        return YoukuUtil.md5(source);
    }

    /**
     * Uses the first and last characters of reqId, e.g. "abc9" gives "a9" and a one-character "x"
     * gives "xx"; a null or empty reqId falls back to "$".
     */
    private String getSignSeparator(String reqId) {
        String separator;
        if (TextUtils.isEmpty(reqId)) {
            separator = "$";
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(reqId.charAt(0)).append(reqId.charAt(reqId.length() - 1));
            separator = builder.toString();
        }
        return separator;
    }
}
