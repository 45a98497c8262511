/*
 * Gathers a streamed channel response into one NetworkResponse for a Callback. onResponseCode
 * records the headers and the expected length, onInputStreamGet copies the body on a worker
 * thread, and onFinished supplies the finish event. Whichever of the body copy and the finish
 * event completes second triggers callFinish, under this object's monitor. The result is then
 * built on a pool thread and may be posted to a Handler.
 */
package com.youku.network.call;

import android.os.Handler;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.aidl.ParcelableInputStream;

import com.youku.httpcommunication.StringUtils2;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.ThreadPools;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;
import mtopsdk.network.util.NetworkUtils;

public class StreamResponseListener implements NetworkCallBack.ResponseCodeListener, NetworkCallBack.InputStreamListener,NetworkCallBack.FinishListener{
	private Callback callback;
	private Handler handler;
	private NetworkResponse ykResponse = NetworkResponse.create();
	
	private int statusCode;
	private Map<String, List<String>> headers;

	/**
	 * Taken from the headers, and 0 when absent or unparsable. Used only to size the body buffer.
	 */
	private int resLength = 0;
	
	// 流接收标志位，判断在执行onFinish方法时，流是否已经接收并转存
	private volatile boolean isStreamReceived = false;

	private NetworkEvent.FinishEvent finishEvent = null;
	/**
	 * Set by the reader when the body is copied before any finish event, so that onFinished
	 * delivers.
	 */
	private boolean isNeedCallFinish = false;

	private ByteArrayOutputStream byteStream = null;
	
	public StreamResponseListener(Handler handler, Callback callback){
		this.callback = callback;
		this.handler = handler;
	}
	public StreamResponseListener(Callback callback){
		this(null, callback);
	}

	@Override
	public boolean onResponseCode(int code, Map<String, List<String>> headers, Object rspContext) {
		statusCode = code;
		this.headers  = headers;
		resLength = parseContentLength(headers);

		return false;
	}

	@Override
	public void onInputStreamGet(final ParcelableInputStream inputStream, final Object rspContext) {
		isStreamReceived = true;
		MtopSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
			@Override
			public void run() {
				try {
					int contentLength = 0;
					// Prefers the stream's own length and falls back to the header value. For
					// example, 0 from the stream with Content-Length 512 gives a 512-byte initial
					// buffer.
					if(inputStream.length() > 0) {
						contentLength = inputStream.length();
					} else {
						contentLength = resLength;
					}
					
					byteStream = new ByteArrayOutputStream(contentLength);
					byte buffer[] = new byte[1024 * 4];
					int index;
					while ((index = inputStream.read(buffer)) != -1)
						byteStream.write(buffer, 0, index);
				} catch (Exception e) {
					// A read failure discards any partial body, so the response carries no byte
					// data.
					byteStream = null;
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (Exception e) {
						}
					}
					
					// Closing a ByteArrayOutputStream has no effect, so toByteArray still works
					// later.
					NetworkUtils.closeQuietly(byteStream);
				}

				// Runs even after a read failure, so the caller still gets a finish with no body.
				synchronized (StreamResponseListener.this) {
					if (finishEvent != null) {
						callFinish(finishEvent, rspContext);
					} else
						isNeedCallFinish = true;
				}
			}
		});
	}

	@Override
	public void onFinished(NetworkEvent.FinishEvent finishEvent, Object rspContext) {
		synchronized (StreamResponseListener.this) {
			this.finishEvent = finishEvent;
			// Delivers now if no stream was announced or its copy is done. Otherwise it stores the
			// event for the reader to deliver.
			if (isNeedCallFinish || !isStreamReceived) {
				callFinish(finishEvent, rspContext);
			}
		}
	}

	private void callFinish(NetworkEvent.FinishEvent finishEvent, Object rspContext) {
		ThreadPools.getDefaultThreadPoolExecutor().submit(new Runnable() {
			@Override
			public void run() {
				onFinishTask(finishEvent, rspContext);
			}
		});
	}

	private void onFinishTask(NetworkEvent.FinishEvent finishEvent, Object rspContext) {
			if (callback != null) {
				// The status comes from the finish event, while the headers come from
				// onResponseCode.
				ykResponse.setResponseCode(finishEvent.getHttpCode());
				ykResponse.setConnHeadFields(headers);
				ykResponse.setDesc(finishEvent.getDesc());

				if (byteStream != null)
					ykResponse.setBytedata(byteStream.toByteArray());

				ykResponse.setStatisticData(finishEvent.getStatisticData());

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
	
	private int parseContentLength(Map<String, List<String>> headers) {
		String length = getSingleHeaderFieldByKey(headers, "content-length");
		if (StringUtils2.isNotBlank(length)) {
			try {
				return Integer.parseInt(length);
			} catch (Exception e) {
			}
		}
		return 0;
	}
	
	private String getSingleHeaderFieldByKey(Map<String, List<String>> headers, String key) {
		List<String> list = getHeaderFieldByKey(headers, key);
		if (list == null || list.isEmpty()) {
			return null;
		}
		return list.get(0);
	}

	private List<String> getHeaderFieldByKey(Map<String, List<String>> headers, String key) {
		// Null or empty headers, or a blank key, give null, which parseContentLength turns into 0.
		if (headers == null || headers.isEmpty() || StringUtils2.isBlank(key)) {
			return null;
		}
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// Matching ignores case, so Content-Length and content-length both match, and the
			// first matching entry wins.
			if (key.equalsIgnoreCase(entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}
}
