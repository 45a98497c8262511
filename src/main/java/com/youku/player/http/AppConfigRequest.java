/*
 * Sends configuration requests through mtop and reports the outcome to the caller's MtopListener.
 * Each public load method builds an MtopRequest, either for the fixed app-config API or for a
 * caller-given API, version and ecode flag. It then fills a parameter map, optionally adds a
 * serialized "extra" entry, and sets the map, serialized by LoginUtils.convertMapToDataStr, as the
 * request data before sending it asynchronously via MtopClient. Device details come from
 * buildSystemInfo, whose result is nested as one string inside the parameters.
 */
package com.youku.player.http;

import android.text.TextUtils;

import com.youku.analytics.MtopClient;
import com.youku.analytics.payload.ReportInfo;
import com.youku.player2.util.CommonUtils;
import com.youku.player2.util.LoginUtils;
import com.draralor.utils.AppContextHolder;
import com.draralor.utils.Logger2;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MtopRequest;

public class AppConfigRequest {

	/**
	 * Version used only by buildBaseRequest; the caller-given API methods pass their own version.
	 */
	private static String VERSION = "1.0";

	/**
	 * Uses the fixed app-config API with the system parameters for the given type and no extra
	 * entry.
	 */
	public static void loadConfig(String type, MtopListener listener) {
		MtopRequest request = buildBaseRequest();
		request.setData(LoginUtils.convertMapToDataStr(
				buildSystemParams(type)));
		MtopClient.getMtopInstance().build(request, MtopClient.getTtid())
				.addListener(listener).asyncRequest();
	}
	
	public static void loadConfigWithExtra(String type, MtopListener listener, Map extra) {
		MtopRequest request = buildBaseRequest();
		Map paramsMap = buildSystemParams(type);
		// Extra is added only when non-null and non-empty, and it is serialized first, so the
		// request data holds a serialized string nested inside the serialized parameters.
		if(extra != null && !extra.isEmpty()){
            paramsMap.put("extra", LoginUtils.convertMapToDataStr(extra));
        }
		request.setData(LoginUtils.convertMapToDataStr(
				paramsMap));
		MtopClient.getMtopInstance().build(request, MtopClient.getTtid())
				.addListener(listener).asyncRequest();
	}
	
	/**
	 * Same parameters as loadConfigWithExtra, but the API name, version and ecode flag come from
	 * the caller instead of buildBaseRequest.
	 */
	public static void loadConfigWithApi(String type, MtopListener listener, 
			String apiName, String version, boolean needEcode, Map extra) {
		MtopRequest request = buildRequest(apiName, version, needEcode);
        Map paramsMap = buildSystemParams(type);
        if(extra != null && !extra.isEmpty()){
            paramsMap.put("extra", LoginUtils.convertMapToDataStr(extra));
        }
        request.setData(LoginUtils.convertMapToDataStr(
                paramsMap));
        MtopClient.getMtopInstance().build(request, MtopClient.getTtid())
                .addListener(listener).asyncRequest();
	}
	
	/**
	 * The caller's paramsMap is the whole parameter set, so no system_info, device, layout_ver or
	 * type entries are added and type is never read; an "extra" key is written into the caller's
	 * own map.
	 */
	public static void loadConfigWithApiAndExtra(String type, MtopListener listener, 
			String apiName, String version, boolean needEcode, Map extra, Map paramsMap) {
		MtopRequest request = buildRequest(apiName, version, needEcode);
        if(extra != null && !extra.isEmpty()){
            paramsMap.put("extra", LoginUtils.convertMapToDataStr(extra));
        }
        request.setData(LoginUtils.convertMapToDataStr(
                paramsMap));
        MtopClient.getMtopInstance().build(request, MtopClient.getTtid())
                .addListener(listener).asyncRequest();
	}
	
	/**
	 * Sends the video and show ids with the device details instead of a type; null or empty ids go
	 * out as empty strings.
	 */
	public static void loadVideoConfig(String videoId, String vvShowId, MtopListener listener,
			String apiName, String version, boolean needEcode, Map extra) {
		MtopRequest request = buildRequest(apiName, version, needEcode);
        Map paramsMap = buildVideoParams(videoId, vvShowId);
        if(extra != null && !extra.isEmpty()){
            paramsMap.put("extra", LoginUtils.convertMapToDataStr(extra));
        }
        request.setData(LoginUtils.convertMapToDataStr(
                paramsMap));
        MtopClient.getMtopInstance().build(request, MtopClient.getTtid())
                .addListener(listener).asyncRequest();
	}
	
	private static MtopRequest buildBaseRequest() {
	    MtopRequest request = new MtopRequest();
		request.setApiName("mtop.youku.haibao.appconfig.load");
		request.setVersion(VERSION);
		request.setNeedEcode(false);
		return request;
	}
	
	private static MtopRequest buildRequest(String apiName, String version, boolean needEcode) {
	    MtopRequest request = new MtopRequest();
	    request.setApiName(apiName);
        request.setVersion(version);
        request.setNeedEcode(needEcode);
        return request;
	}
	
	/*
    * 构造请求参数
    */
   public static HashMap<String, Object> buildSystemParams(String type) {
       HashMap<String, Object> paramsMap = new HashMap();
       String systemInfo = buildSystemInfo(new ReportInfo());
       // UTF-8 is a charset every Java platform must support, so the catch is not expected to run;
       // if it did, entries after the failing put would be absent. Encoding "ANDROID" and "100000"
       // leaves them unchanged because they hold only letters and digits.
       try {
           // TextUtils.isEmpty is also true for null, so a null or empty system info is sent as an
           // empty string.
           paramsMap.put("system_info", TextUtils.isEmpty(systemInfo) ? "" : systemInfo);
           paramsMap.put("device", URLEncoder.encode("ANDROID", "UTF-8"));
           paramsMap.put("layout_ver", URLEncoder.encode("100000", "UTF-8"));
           paramsMap.put("type", type);
       } catch (UnsupportedEncodingException e) {
           Logger2.e("AppConfigRequest", "generateUrl failed.", e);
           e.printStackTrace();
       }
       return paramsMap;
   }
   
   /**
    * Builds the same device entries as buildSystemParams plus the two ids, without a type key.
    */
   public static HashMap<String, Object> buildVideoParams(String videoId, String showId) {
       HashMap<String, Object> paramsMap = new HashMap();
       String systemInfo = buildSystemInfo(new ReportInfo());
       try {
           paramsMap.put("video_id", TextUtils.isEmpty(videoId) ? "" : videoId);
           paramsMap.put("show_id", TextUtils.isEmpty(showId) ? "" : showId);
           paramsMap.put("system_info", TextUtils.isEmpty(systemInfo) ? "" : systemInfo);
           paramsMap.put("device", URLEncoder.encode("ANDROID", "UTF-8"));
           paramsMap.put("layout_ver", URLEncoder.encode("100000", "UTF-8"));
       } catch (UnsupportedEncodingException e) {
           Logger2.e("AppConfigRequest", "buildRequestParams() failed.", e);
           e.printStackTrace();
       }
       return paramsMap;
   }
   
   private static String buildSystemInfo(ReportInfo reportInfo) {
       String systemInfo = "";
       // Both callers here pass a new ReportInfo, so this empty-string return is not reached from
       // this class.
       if (reportInfo == null) {
           return systemInfo;
       }
       HashMap paramsMap = new HashMap();
       // The key appPackageId carries the field appPackageName; every other key matches its field
       // name.
       paramsMap.put("appPackageId", reportInfo.appPackageName);
       paramsMap.put("brand", reportInfo.brand);
       paramsMap.put("btype", reportInfo.btype);
       paramsMap.put("deviceId", reportInfo.deviceId);
       paramsMap.put("guid", reportInfo.guid);
       paramsMap.put("idfa", reportInfo.idfa);
       paramsMap.put("network", reportInfo.network);
       paramsMap.put("operator", reportInfo.operator);
       paramsMap.put("os", reportInfo.os);
       paramsMap.put("osVer", reportInfo.osVer);
       paramsMap.put("ouid", reportInfo.ouid);
       paramsMap.put("pid", reportInfo.pid);
       paramsMap.put("resolution", reportInfo.resolution);
       paramsMap.put("scale", reportInfo.scale);
       paramsMap.put("ver", reportInfo.ver);
       paramsMap.put("security", reportInfo.security);
       paramsMap.put("time", reportInfo.time);
       // The CPU name is the only entry not taken from ReportInfo and needs the context held in
       // AppContextHolder.
       paramsMap.put("chipset", CommonUtils.getCpuName(AppContextHolder.mContext));
       return LoginUtils.convertMapToDataStr(paramsMap);
   }

}
