// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.intf;

import android.os.Handler;
import android.os.Looper;

import com.youku.pad.stub.content.ContentStandIn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

import mtopsdk.mtop.common.ApiID;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.MtopSDKThreadPoolExecutorFactory;

/** One call: sends the request to the content stand-in, and reports to the listener on the main thread. */
public class MtopBuilder {
    protected final Mtop mtop;
    protected final MtopRequest request;
    protected MtopListener listener;
    protected final Map<String, String> headers = new HashMap<>();
    protected MethodEnum method = MethodEnum.GET;
    protected int connectionTimeout;
    protected int socketTimeout;

    public MtopBuilder(Mtop mtop, MtopRequest request) {
        this.mtop = mtop;
        this.request = request;
    }

    public MtopBuilder addListener(MtopListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBuilder headers(Map<String, String> headers) {
        if (headers != null) {
            this.headers.putAll(headers);
        }
        return this;
    }

    public MtopBuilder reqMethod(MethodEnum method) {
        if (method != null) {
            this.method = method;
        }
        return this;
    }

    public MtopBuilder setConnectionTimeoutMilliSecond(int millis) {
        connectionTimeout = millis;
        return this;
    }

    public MtopBuilder setSocketTimeoutMilliSecond(int millis) {
        socketTimeout = millis;
        return this;
    }

    public MtopResponse syncRequest() {
        return ContentStandIn.get().callMtop(request);
    }

    public ApiID asyncRequest() {
        final ApiID[] id = new ApiID[1];
        Future<?> future = MtopSDKThreadPoolExecutorFactory.submitRequestTask(new Runnable() {
            @Override
            public void run() {
                final MtopResponse response = syncRequest();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (id[0] == null || !id[0].isCancelled()) {
                            deliver(response);
                        }
                    }
                });
            }
        });
        id[0] = new ApiID(future);
        return id[0];
    }

    protected void deliver(MtopResponse response) {
        if (listener instanceof MtopCallback.MtopFinishListener) {
            ((MtopCallback.MtopFinishListener) listener).onFinished(new MtopFinishEvent(response), null);
        }
    }
}
