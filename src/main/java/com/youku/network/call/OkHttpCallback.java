/*
 * Adapts OkHttp's callback to the app's Callback. Failures go through ErrorMapper with -3004 and
 * responses through OkHttpConverter, and both end in onFinish, which the timeout task in
 * OkHttpCall may also call.
 */
package com.youku.network.call;

import android.os.Handler;

import com.youku.network.NetworkResponse;
import com.youku.network.config.ErrorMapper;
import com.youku.network.converter.Converter;
import com.youku.network.converter.OkHttpConverter;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpCallback implements Callback {
	private Handler handler;
	private com.youku.network.Callback callback;
	private OkHttpConverter converter;

	private NetworkResponse ykResponse = NetworkResponse.create();
	/**
	 * Guards onFinish so that only the first of response, failure or timeout reaches the callback;
	 * later results are discarded.
	 */
	private AtomicBoolean finished = new AtomicBoolean(false);
	
	public OkHttpCallback(Handler handler, com.youku.network.Callback callback, Converter converter) {
		this.handler = handler;
		this.callback = callback;
		// The cast requires any non-null converter to be an OkHttpConverter.
		this.converter = (OkHttpConverter)converter;
	}
	
	public OkHttpCallback(com.youku.network.Callback callback, Converter converter) {
		this(null, callback, converter);
	}
	
	@Override
	public void onFailure(okhttp3.Call call, IOException e) {
		ykResponse.setError(e);
		ykResponse = ErrorMapper.mapError(ykResponse, e, -3004);
		
		onFinish(ykResponse);
	}

	@Override
	public void onResponse(okhttp3.Call call, Response response)
			throws IOException {
		ykResponse = converter.toNetworkResponse(response);
		onFinish(ykResponse);
	}

	public void onFinish(final NetworkResponse ykResponse) {
		if(finished.compareAndSet(false,true)){			
			if( callback != null) {
				// With a handler, the callback runs on that handler's thread; otherwise it runs on
				// whichever thread finished the call.
				if(handler != null){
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
	}
}
