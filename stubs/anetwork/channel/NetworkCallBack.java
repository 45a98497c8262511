// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel;

import anetwork.channel.aidl.ParcelableInputStream;

import java.util.List;
import java.util.Map;

public interface NetworkCallBack {
    interface ResponseCodeListener extends NetworkListener {
        boolean onResponseCode(int code, Map<String, List<String>> headers, Object context);
    }

    interface InputStreamListener extends NetworkListener {
        void onInputStreamGet(ParcelableInputStream inputStream, Object context);
    }

    interface FinishListener extends NetworkListener {
        void onFinished(NetworkEvent.FinishEvent event, Object context);
    }
}
