/*
 * Executes a CallRequest with OkHttp, and prepare must run first. prepare derives a client from a
 * shared default with the request's timeouts, redirect flag, optional retry interceptor and DNS
 * rule, converts the request, and stores any setup failure in errorResponse. The sync and async
 * calls return that stored error at once; otherwise they run the request. Async results reach the
 * caller through OkHttpCallback, optionally posted to a Handler, while a scheduled task may fail
 * and cancel the call first.
 */
package com.youku.network.call;

import android.os.Handler;
import android.text.TextUtils;

import anet.channel.status.NetworkStatusHelper;

import com.youku.network.CallRequest;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.ThreadPools;
import com.youku.network.switches.TimeoutSwitch;
import com.youku.network.util.UrlRewriter;
import com.youku.network.config.ErrorMapper;
import com.youku.network.converter.OkHttpConverter;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpCall extends NetworkCall{
	private static OkHttpClient defaultClient = new OkHttpClient();
	private OkHttpClient client;
	private okhttp3.Call call;
	private RetryInterceptor retryInterceptor;
	/**
	 * Non-null means this call cannot proceed: a failed prepare or an async call made while
	 * offline sets it, and it is then returned or delivered as is.
	 */
	private NetworkResponse errorResponse;
	private NetworkResponse ykResponse = NetworkResponse.create();
    private Request request;
	
	@Override
	public void prepare(final CallRequest request) {
		this.callRequest = request;
		
        try {
        	// OkHttp's own silent retry is turned off, so retries happen only through
        	// RetryInterceptor and are counted.
        	OkHttpClient.Builder builder = 
        		defaultClient.newBuilder()
                .connectTimeout(request.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.getReadTimeout(), TimeUnit.MILLISECONDS)
                .followRedirects(callRequest.isAutoRedirect())
                .retryOnConnectionFailure(false);
                
        	// With zero or negative retry times no interceptor is added, and getRetryTime reports
        	// 0.
        	if(request.getRetryTimes() > 0) {
	        	retryInterceptor = new RetryInterceptor(request.getRetryTimes());
	        	builder.addInterceptor(retryInterceptor);
        	}
        	
        	// Both IP and host must be present; the URL is then rewritten using the host.
        	// Otherwise normal DNS resolution is used.
        	if(!TextUtils.isEmpty(request.getIp()) && !TextUtils.isEmpty(request.getHost())) {
        		request.setUrl(UrlRewriter.rewrite(request.getUrl(), request.getHost()));
        		// every host resolves to the configured IP
	        	builder.dns(new Dns() {
					@Override
					public List<InetAddress> lookup(String hostname) throws UnknownHostException {
						return Arrays.asList(InetAddress.getAllByName(request.getIp()));
					}
				});
        	} else {
        		builder.dns(new Dns() {
					@Override
					public List<InetAddress> lookup(String hostname) throws UnknownHostException {
						// Every failure, including non-IO throwables, is raised as
						// UnknownHostException, the only checked type this lookup may throw.
						if (hostname == null) {
							throw new UnknownHostException("hostname == null");
						}
						try {
							return Arrays.asList(InetAddress.getAllByName(hostname));
						} catch (Throwable e) {
							throw new UnknownHostException("InetException");
						}
					}
				});
        	}

        	client = builder.build();
        	converter = new OkHttpConverter<>();
        	this.request = ((OkHttpConverter)converter).requestConvert(request);
        	errorResponse = null;
        } catch(Exception e) {
        	e.printStackTrace();
        	errorResponse = NetworkResponse.create();
        	errorResponse.setError(e);
        	
        	// Any setup failure, from the builder or from request conversion, becomes code -3006,
        	// which the calls return without touching the network.
        	errorResponse.setErrorCode(-3006);
        }
	}

	@Override
	public NetworkResponse syncCall() {
		if(errorResponse != null) {
			return errorResponse;
		}
		
		try {
			call = client.newCall(this.request);
			Response response = call.execute();
			return converter.responseConvert(response);
		} catch(IOException e) {	
			e.printStackTrace();
			NetworkResponse networkResponse = NetworkResponse.create();
			networkResponse.setError(e);

			// ErrorMapper builds the result from the exception, with -3005 passed in.
			return ErrorMapper.mapError(networkResponse, e, -3005);
		}
	}

	@Override
	public void asyncCall(Callback cb) {
		if(errorResponse != null){
			deliver(null, cb, errorResponse);
		}else if(!NetworkStatusHelper.isConnected()){
			errorResponse = NetworkResponse.create();
			errorResponse.setErrorCode(-3018);
			deliver(null,cb,errorResponse);
		}else{
			call = client.newCall(this.request);
			OkHttpCallback okHttpListener = new OkHttpCallback(cb, converter);
			call.enqueue(okHttpListener);
			// Scheduled after the enqueue. Of the response and the timeout, only the one that
			// reaches OkHttpCallback.onFinish first is delivered.
			scheduleTimeout(okHttpListener);
		}
	}

	@Override
	public void asyncUICall(Callback cb) {
		if(errorResponse != null){
			deliver(handler,cb, errorResponse);
		}else if(!NetworkStatusHelper.isConnected()){
			errorResponse = NetworkResponse.create();
			errorResponse.setErrorCode(-3018);
			deliver(handler,cb,errorResponse);
		}else{
			call = client.newCall(this.request);
			OkHttpCallback okHttpListener = new OkHttpCallback(handler,cb, converter);
			call.enqueue(okHttpListener);
			scheduleTimeout(okHttpListener);
		}
	}
	
	// fails and cancels the call once the read timeout has passed for every attempt
	private void scheduleTimeout(final OkHttpCallback okHttpListener) {
		if(TimeoutSwitch.isEnabled()) {
			// Covers the first attempt plus each retry. For example, a 5000 ms read timeout with 2
			// retries gives 15000 ms. A result of zero or less schedules no timer.
			int tt = this.callRequest.getReadTimeout() * (this.callRequest.getRetryTimes() + 1);
			if(tt > 0) {
				ThreadPools.getScheduledExecutor().schedule(new Runnable() {
					@Override
					public void run() {
						NetworkResponse ykResponse = NetworkResponse.create();
						ykResponse.setErrorCode(-3017);
						
						// The callback is finished before the cancel, so the onFailure that the
						// cancel triggers is dropped by the finished flag, and the caller sees
						// -3017.
						okHttpListener.onFinish(ykResponse);
						OkHttpCall.this.cancel();
					}
				}, tt, TimeUnit.MILLISECONDS);
			}
		}
	}

	@Override
	public void cancel() {
		if(call != null){
			try {
				call.cancel();
			} catch (Throwable e) {
			}
		}
	}

	public int getRetryTime(){
		if(this.retryInterceptor != null)
			return retryInterceptor.getRetryTime();
		return 0;
	}
	
	
	/**
	 * Posts to the handler when one is given, or else calls back on the current thread. A null
	 * callback drops the result.
	 */
	private void deliver(Handler handler, final Callback callback, final NetworkResponse ykResponse){
		if(callback != null) {
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						callback.onFinish(ykResponse);
					}
				});
			} else {
				callback.onFinish(ykResponse);
			}
		}		
	}
	
	/**
	 * Retries by running the rest of the chain again. With maxRetries 2, a request is tried at
	 * most 3 times, and the last failure is rethrown as an IOException.
	 */
	private final class RetryInterceptor implements Interceptor {
		private int maxRetries;
		/**
		 * Counts across every request that passes through this interceptor instance, and is never
		 * reset.
		 */
		private int retryCount;
		
		public RetryInterceptor(int maxRetries) {
			this.maxRetries = maxRetries;
		}
		
		@Override
		public Response intercept(Interceptor.Chain chain)
				throws IOException {
			return proceedWithRetry(chain);
		}

		private Response proceedWithRetry(Chain chain) 
				throws IOException {
			Response response = null;
			try {
				response = chain.proceed(chain.request());
				return response;
			} catch(Throwable e) {
				if(retryCount >= maxRetries) {
					if(e instanceof IOException) {
						throw (IOException)e;
					} 
					// Non-IO throwables are wrapped because intercept may throw only IOException.
					throw new IOException("error:" + e.getMessage());
				}
				retryCount ++;
				return proceedWithRetry(chain);
			}
		}
		
		public int getRetryTime(){
			return retryCount;
		}
		
	}
	
}
