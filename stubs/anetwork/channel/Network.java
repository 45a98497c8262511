// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

public interface Network {
    Response syncSend(Request request, Object context);

    /** The listener may implement any of NetworkCallBack's listeners; each gets its part of the answer. */
    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);
}
