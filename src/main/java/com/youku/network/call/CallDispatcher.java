package com.youku.network.call;

import com.youku.network.CallRequest;
import com.youku.network.Callback;
import com.youku.network.NetworkResponse;

/**
 * Hands every call to the transport chosen for it.
 */
public class CallDispatcher implements Call {
    private final NetworkCall call;

    public CallDispatcher(NetworkCall call) {
        this.call = call;
    }

    public void prepare(CallRequest request) {
        call.prepare(request);
    }

    @Override
    public NetworkResponse syncCall() {
        return call.syncCall();
    }

    @Override
    public void asyncCall(Callback callback) {
        call.asyncCall(callback);
    }

    @Override
    public void asyncUICall(Callback callback) {
        call.asyncUICall(callback);
    }

    @Override
    public void cancel() {
        call.cancel();
    }
}
