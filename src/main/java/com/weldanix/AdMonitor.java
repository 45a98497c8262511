package com.weldanix;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.weldanix.log.Logger2;

import org.json.JSONObject;

public class AdMonitor {
	private Context context;
		
	public static synchronized AdMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new AdMonitor(context);
		}
		return instance;
	}
	
	private static AdMonitor instance = null;
	private FailUrlStore failUrlStore;
	private DeviceInfo deviceInfo;
	private HandlerThread handlerThread;
	private Handler handler;
	private String appKey = null;
	
	private AdMonitor(Context context) {
		
		this.context = context;
		failUrlStore = new FailUrlStore(context, "TPFailUrlStoreFile");
		deviceInfo = new DeviceInfo(context);
		
		handlerThread = new HandlerThread("IRAdMonitor");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper());
	}
	
	public void initWebView(WebView webView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(instance, "AdMonitorBridge");
	}
	
	@JavascriptInterface
	public void notifyClick(final String adId, final String appKey, final String serverUrl, final String adChannel) {
		this.appKey = appKey;

		Logger2.log("TG","notifyClick: adId:"+adId+",appKey:"+appKey+",adChannel:"+adChannel);
		Runnable task = new Thread() {
			@Override
			public final void run() {
				String serverurl = serverUrl;
				if (!URLUtil.isValidUrl(serverUrl)) {
					ServerConfig serverConfig = new ServerConfig(context);
					serverurl = serverConfig.getServerUrl();
				}
				
				final String message = buildTrackingUrl(serverurl, adId, adChannel, "click");
				Logger2.log("TG","admonitor send:"+message);
				failUrlStore.sendingInfo(message);
			}
		};
		handler.post(task);
		
	}
	
	
	@JavascriptInterface
	public void notifyView(final String adId, final String appKey, final String serverUrl, final String adChannel) {
		this.appKey = appKey;
		
		Logger2.log("TG","notifyClick: adId:"+adId+",appKey:"+appKey+",adChannel:"+adChannel);
		Runnable task = new Runnable() {

			@Override
			public final void run() {
				String serverurl = serverUrl;
				if (!URLUtil.isValidUrl(serverUrl)) {
					ServerConfig serverConfig = new ServerConfig(context);
					serverurl = serverConfig.getServerUrl();
				}
				final String message = buildTrackingUrl(serverurl, adId, adChannel, "view");
				Logger2.log("TG","admonitor send:"+message);
				failUrlStore.sendingInfo(message);
			}
			
		};
		handler.post(task);
	}

	private String buildTrackingUrl(String serverURL, String adid, String channels, String request_type) {
		
		JSONObject requestData = new JSONObject();
		try {
			String[] latlon = deviceInfo.getLatLngArray();
			String[] mnnc = deviceInfo.getMccMncCidLacCarrArray();
			
			String app_key = appKey;
			String appid= deviceInfo.getPackageName();
			String hash_mac = deviceInfo.getMacAddrSha1();
			String lat = latlon[0];
			String lng = latlon[1];
			String access_type= deviceInfo.getConnectionType();
			
			String mcc = mnnc[0];
			String mnc = mnnc[1];
			String lac = mnnc[2];
			String cid = mnnc[3];
			String creation_time = TimeUtil.currentTime();
			
			requestData.put("app_key",	app_key);
			requestData.put("adid",	adid);
			requestData.put("appid", appid);
			requestData.put("hash_mac", hash_mac);
			requestData.put("lat", lat);
			requestData.put("lng", lng);
			requestData.put("access_type", access_type);
			
			requestData.put("mcc",	mcc);
			requestData.put("mnc",	mnc);
			requestData.put("lac",	lac);
			requestData.put("cid",	cid);
			
			requestData.put("request_type",	request_type);
			requestData.put("creation_time",creation_time);
			
			requestData.put("ad_channel",	channels);
			
			
		}
		catch(Exception e) {
			Logger2.log(e);
		}
		
		return String.format("%stracking1?encrypted=%s", serverURL, deviceInfo.base64Encode(requestData.toString()));
				
	}
	
}
