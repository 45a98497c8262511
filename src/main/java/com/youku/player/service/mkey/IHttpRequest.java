/*
 * Contract for an HTTP request described by an HttpIntent, whose outcome arrives through the
 * callback.
 */
package com.youku.player.service.mkey;

import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;

/**
 *
 * 用于 http request
 *
 */
public interface IHttpRequest {
	
	/**
	 * Results come back through callback: onSuccess with the manager, or onFailed with a message.
	 */
	public void request(HttpIntent httpintent, IHttpRequestCallBack callback);
	
	public void cancel();
	
	public interface IHttpRequestCallBack{
		/**
		 * 成功返回 HttpRequestManager,可以具体化
		 */
		public void onSuccess(HttpRequestManager httpRequestManager);
		
		/**
		 * 有错误和失败，String 包含错误和失败信息
		 */
		public void onFailed(String information);
	}
	
	public String getDataString();
	
	public <T>T parse(T result);

}
