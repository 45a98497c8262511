package com.youku.phone.freeflow.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.youku.http.ApiUrls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 免流服务的接口地址。请求带utdid和时间戳，并以hmac-sha1签名。
 */
public class FreeFlowUrls {
    /** The free-flow service: "/freeflow" on the content host (setting pad.content.host). */
    static String domain() {
        return ApiUrls.contentHost() + "/freeflow";
    }
    private static final String SIGN_KEY = "freeflow";

    /** 联通网关按来源IP识别手机号 */
    public static String getUnicomPhoneNumberUrl() {
        return domain() + "/unicom/phone";
    }

    /**
     * 订购关系：carrier为"cucc"（联通，带手机号）、"cmcc"（移动，带pcId）、"ctcc"（电信）。
     */
    public static String buildUserUrl(String id, String phoneNumber, String carrier) {
        Uri.Builder builder = Uri.parse(domain() + "/order/relation").buildUpon()
                .appendQueryParameter("carrier", carrier);
        if (!TextUtils.isEmpty(id)) {
            builder.appendQueryParameter("id", id);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            builder.appendQueryParameter("mobile", phoneNumber);
        }
        return sign(builder);
    }

    /**
     * 一批分片地址的转换请求：第一项为POST地址，第二项为请求体（JSON，urls按序号）。无分片时返回null。
     */
    public static List<String> buildFreeFlowUrlList(String videoName, List<String> videoUrls, String phoneNumber) {
        if (videoUrls == null || videoUrls.isEmpty()) {
            return null;
        }
        try {
            JSONObject payload = new JSONObject();
            payload.put("videoName", videoName == null ? "" : videoName);
            payload.put("mobile", phoneNumber == null ? "" : phoneNumber);
            JSONArray urls = new JSONArray();
            for (int i = 0; i < videoUrls.size(); i++) {
                JSONObject entry = new JSONObject();
                entry.put("index", String.valueOf(i));
                entry.put("url", videoUrls.get(i));
                urls.put(entry);
            }
            payload.put("urls", urls);
            List<String> list = new ArrayList<>(2);
            list.add(sign(Uri.parse(domain() + "/unicom/urls").buildUpon()));
            list.add(payload.toString());
            return list;
        } catch (Exception e) {
            ErrorReporter.reportError(e);
            return null;
        }
    }

    /** 单个分片地址的转换请求，url为空时返回"" */
    public static String buildVideoFreeFlowUrl(String url, String fileName, String phoneNumber) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri.Builder builder = Uri.parse(domain() + "/unicom/url").buildUpon()
                .appendQueryParameter("url", url);
        if (!TextUtils.isEmpty(fileName)) {
            builder.appendQueryParameter("videoName", fileName);
        }
        if (!TextUtils.isEmpty(phoneNumber)) {
            builder.appendQueryParameter("mobile", phoneNumber);
        }
        return sign(builder);
    }

    private static String sign(Uri.Builder builder) {
        builder.appendQueryParameter("utdid", DeviceIdUtil.getUtdid());
        builder.appendQueryParameter("t", String.valueOf(System.currentTimeMillis() / 1000));
        String query = builder.build().getEncodedQuery();
        builder.appendQueryParameter("sign", HmacUtil.hmacSha1(query, SIGN_KEY, "UTF-8"));
        return builder.build().toString();
    }
}
