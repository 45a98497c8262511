package com.youku.network.call;

import android.os.Handler;
import android.os.Looper;

import com.youku.network.CallRequest;
import com.youku.network.converter.Converter;

/**
 * A Call over one transport; prepare turns the CallRequest into the transport's request.
 */
public abstract class NetworkCall implements Call {
    protected CallRequest callRequest;
    protected Converter converter;
    /** Delivers asyncUICall results on the main thread. */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public abstract void prepare(CallRequest request);
}
