package com.weldanix;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.weldanix.log.Logger2;

import java.util.Map;

/**
 * 
 * 开放给外部的流量统计类
 * 此类为单例
 */

public class TGStatistics {
	
	
	private static TGStatistics instance = null;	// 单例

	Context context = null;		// 用于初始化以下变量
	
	WebView webView = null;
	
	StatisticsController statisticsController = null;		// 模拟js的桥梁功能
	DeviceInfo requestInfo = null;		// 设备信息获取类
	FailUrlStore resender = null;		// 失败重发器
	ServerConfig serverConfig = null;
	
	
	Handler mainHandler = null;
	private boolean launched = false;
	
	boolean jsLoading = false;
	boolean resending = false;
	
	private TGStatistics(Context context) {
		
		mainHandler = new Handler(Looper.getMainLooper());
		this.context = context;
		statisticsController = new StatisticsController(context);
		requestInfo = new DeviceInfo(context);
		resender = new FailUrlStore(context,"TGFailUrlStoreFile");
		serverConfig = new ServerConfig(context);
	}
	
	public synchronized static TGStatistics getInstance(Context context) {
		
		if (instance == null) {
			
			instance = new TGStatistics(context);
		}
		
		return instance;
	}

	public void setAppKey(String appkey) {
		requestInfo.setAppKey(appkey);
	}
	
	public String getAppKey() {
		return requestInfo.getAppKey();
	}
	
	/**
	 * 设置是否输出日志
	 */
	public void setLogEnabled(boolean enabled) {
		Logger2.enabled = enabled;
	}
	
	/**
	 * 启动程序
	 * appKey 应用的appkey
	 */
	public void onAppLaunch(String appkey) {
		
		if (!launched) {
			
			requestInfo.setAppKey(appkey);
			
			statisticsController = new StatisticsController(context);
			statisticsController.onAppLaunch(appkey);
			
			if (!resending) {
				resending = true;
				Thread task = new Thread() {
					public final void run() {
						resender.resendFailInfos();
						resending = false;
					}
				};
				task.start();	// 重发上次保存的失败url
			}

			try {
				
				Runnable loadTaskRunnable = new Runnable() {
					
					public final void run() {
						
						if (!jsLoading) {
							jsLoading = true;
							
							Logger2.log("TG","TGStatistics startLoadingJS()");
							
							
							if (webView == null) {
								
								/**
								 * 以下绑定三个桥梁功能对象到webView的javascript里面去
								 * 因此只要是被加载进了webView的网页，都可以通过这些名称调用宿主程序提供的bridge
								 */	
								webView = new WebView(context); 
								webView.setVisibility(View.GONE);
								webView.getSettings().setJavaScriptEnabled(true);
								webView.addJavascriptInterface(statisticsController, "TGStatisticsControllerBridge");  
								webView.addJavascriptInterface( requestInfo, "RequestInfoControllerBridge");
								webView.addJavascriptInterface( resender, "TGResenderBridge");
								
								Logger2.log(webView);
							}
							
							
							Thread getServerThread= new Thread() {
								public final void run() {
									
									try {
										serverConfig.load();
									} catch (Exception e) {
										Logger2.log(e);
									}
									
									final String url = serverConfig.getLoadUrl();
									
									try {									
										Runnable loadRunnable = new Runnable() {
											@Override
											public void run() {
												webView.loadUrl(url);
											}
										};
										if(context instanceof Activity) {
											Activity mainActivity = (Activity)context;
									        mainActivity.runOnUiThread(loadRunnable);
										}
										else {
											mainHandler.post(loadRunnable);
										}
									}
									catch(Exception e) {
										Logger2.log(e);
										webView.loadUrl(url); 
									}
												
									jsLoading = false;
								}
							};
							
							getServerThread.start();
							
							
						}
					}
				};

				if(context instanceof Activity) {
					Activity mainActivity = (Activity)context;
			        mainActivity.runOnUiThread(loadTaskRunnable);
				}
				else {
					mainHandler.post(loadTaskRunnable);
				}
			}
			catch(Exception e) {
				Logger2.log(e);
			}
			
			launched = true;
		} else {
			Log.e("TGStatistics", "App has launched!");
		}
	}
	
	/**
	 * 终止程序
	 * 
	 */	
	
	public void onAppTerminate() {
		if (launched) {

			statisticsController.onAppTerminate();
			statisticsController = null;
			launched = false;
			
		} else {
			Log.e("TGStatistics", "App has not launched!");
		}
	}
	

	/**
	 * 自定义事件开始
	 * <p>自定义事件id
	 * <p>action的附加属例如{prop1:value1,prop2:values}
	 */
	public void eventStart(String eventID, String eventPrimaryKey, Map<String, String> actionProperty){
		
		statisticsController.eventStart(eventID, eventPrimaryKey, actionProperty);
	}
	
	/**
	 * 自定义事件结束
	 * <p>自定义事件id
	 */
	public void eventEnd(String eventID, String eventPrimaryKey){
		statisticsController.eventEnd(eventID, eventPrimaryKey);
	}
	
	/**
	 * 自定义事件
	 * <p>自定义事件id
	 * <p>action的附加属例如{prop1:value1,prop2:values}
	 */
	public void event(String eventID, Map<String, String> actionProperty){
		statisticsController.event(eventID, actionProperty);
	}
}
