/*
 * Runs a CallRequest through the channel Network API. prepare must come first: it builds the
 * network object and converts the request. syncCall converts the synchronous response. The async
 * variants hand results to a StreamResponseListener, and the UI variant posts them through the
 * inherited handler.
 */
package com.youku.network.call;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;

import com.youku.httpcommunication.CommunicationConfig;
import com.youku.network.CallRequest;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;
import com.youku.network.converter.ChannelConverter;

import java.util.concurrent.Future;

public class ChannelCall extends NetworkCall{
	private Network network;
	private Request request;
	/**
	 * Set only by the async calls, so after a syncCall cancel does nothing.
	 */
	private Future<Response> future;
	
	@Override
	public void prepare(CallRequest request) {
		this.callRequest = request;

		network = new anetwork.channel.degrade.a(CommunicationConfig.mContext);

		converter = new ChannelConverter<>();
		this.request = ((ChannelConverter)converter).requestConvert(request);
	}

	@Override
	public NetworkResponse syncCall() {
		Response response = network.syncSend(request,null);
		return converter.responseConvert(response);
	}

	@Override
	public void asyncCall(Callback callback) {
		future = network.asyncSend(request,null,null, new StreamResponseListener(callback));
	}

	@Override
	public void asyncUICall(Callback callback) {
		future = network.asyncSend(request,null,null, new StreamResponseListener(handler,callback));
	}

	@Override
	public void cancel() {
		if(future != null) {
			future.cancel(true);
		}
	}
	
}
