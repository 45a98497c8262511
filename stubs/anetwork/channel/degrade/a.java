// Stand-in for the anetwork SDK: plain HTTP over HttpURLConnection, which reaches the content stand-in's loopback listener.
package anetwork.channel.degrade;

import android.content.Context;
import android.os.Handler;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.aidl.ParcelableInputStream;
import anetwork.channel.statist.StatisticData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The network over HttpURLConnection. */
public class a implements Network {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public a(Context context) {
    }

    @Override
    public Response syncSend(Request request, Object context) {
        long start = System.currentTimeMillis();
        StatisticData stat = new StatisticData();
        HttpURLConnection conn = null;
        try {
            URL url = new URL(request.getUrl());
            stat.host = url.getHost();
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(request.getMethod());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());
            conn.setInstanceFollowRedirects(request.getFollowRedirects());
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                conn.addRequestProperty(h.getKey(), h.getValue());
            }
            if (request.getBody() != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(request.getBody());
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream s = in) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = s.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
            }
            Map<String, List<String>> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null) {
                    headers.put(h.getKey(), h.getValue());
                }
            }
            stat.totalTime = System.currentTimeMillis() - start;
            return new Response(code, conn.getResponseMessage(), body.toByteArray(), headers, stat);
        } catch (IOException e) {
            stat.totalTime = System.currentTimeMillis() - start;
            return new Response(-1, String.valueOf(e), null, new HashMap<String, List<String>>(), stat);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    public Future<Response> asyncSend(final Request request, final Object context, final Handler handler, final NetworkListener listener) {
        return EXECUTOR.submit(new Callable<Response>() {
            @Override
            public Response call() {
                final Response response = syncSend(request, context);
                run(handler, new Runnable() {
                    @Override
                    public void run() {
                        report(response, context, listener);
                    }
                });
                return response;
            }
        });
    }

    private static void run(Handler handler, Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            r.run();
        }
    }

    private static void report(final Response response, Object context, NetworkListener listener) {
        if (listener instanceof NetworkCallBack.ResponseCodeListener && response.getStatusCode() > 0) {
            ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(response.getStatusCode(), response.getConnHeadFields(), context);
        }
        if (listener instanceof NetworkCallBack.InputStreamListener && response.getBytedata() != null) {
            ((NetworkCallBack.InputStreamListener) listener).onInputStreamGet(new Stream(response.getBytedata()), context);
        }
        if (listener instanceof NetworkCallBack.FinishListener) {
            ((NetworkCallBack.FinishListener) listener).onFinished(new NetworkEvent.FinishEvent() {
                @Override
                public int getHttpCode() {
                    return response.getStatusCode();
                }

                @Override
                public String getDesc() {
                    return response.getDesc();
                }

                @Override
                public StatisticData getStatisticData() {
                    return response.getStatisticData();
                }
            }, context);
        }
    }

    private static class Stream implements ParcelableInputStream {
        private final ByteArrayInputStream in;
        private final int length;

        Stream(byte[] data) {
            in = new ByteArrayInputStream(data);
            length = data.length;
        }

        @Override
        public int length() {
            return length;
        }

        @Override
        public int read(byte[] buffer) {
            return in.read(buffer, 0, buffer.length);
        }

        @Override
        public void close() {
        }
    }
}
