// Stand-in for the Phenix network adapter: an HttpURLConnection loader whose failures carry the mtop error kinds.
package com.taobao.phenix.compat;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.entity.ResponseData;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.loader.network.HttpLoader;
import com.taobao.phenix.loader.network.NetworkResponseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.CertificateException;
import java.util.Map;
import java.util.concurrent.Future;

import javax.net.ssl.SSLException;

public class TBNetwork4Phenix {

    public static void setupHttpLoader(Context context) {
        Phenix.instance().setHttpLoader(new ConnectionLoader(context));
    }

    /** Loads on the calling thread (Phenix calls it from its own pool) and answers through the callback. */
    public static class ConnectionLoader implements HttpLoader {
        private final Context context;
        private int connectTimeout = 15000;
        private int readTimeout = 15000;

        public ConnectionLoader(Context context) {
            this.context = context == null ? null : context.getApplicationContext();
        }

        @Override
        public void connectTimeout(int ms) {
            connectTimeout = ms;
        }

        @Override
        public void readTimeout(int ms) {
            readTimeout = ms;
        }

        @Override
        public Future<?> load(String url, Map<String, String> extras, FinishCallback callback) {
            HttpURLConnection conn = null;
            boolean connected = false;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(connectTimeout);
                conn.setReadTimeout(readTimeout);
                conn.setInstanceFollowRedirects(true);
                conn.connect();
                connected = true;
                int code = conn.getResponseCode();
                if (extras != null) {
                    extras.put("mtop_extra_response_code", String.valueOf(code));
                    String cache = conn.getHeaderField("X-Cache");
                    if (cache != null) {
                        extras.put("mtop_extra_hit_cdn_cache", cache.startsWith("HIT") ? "1" : "0");
                    }
                }
                if (code < 200 || code >= 300) {
                    callback.onError(new NetworkResponseException(code, conn.getResponseMessage(), 0, null));
                    return null;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(conn.getContentLength(), 1024));
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                byte[] data = out.toByteArray();
                StatMonitor4Phenix.onLoaded(data.length);
                callback.onFinished(new ResponseData(data, 0, data.length));
            } catch (MalformedURLException | IllegalArgumentException | ClassCastException e) {
                fail(callback, new MtopInvalidUrlException(url, e));
            } catch (UnknownHostException e) {
                fail(callback, isOffline() ? new MtopIndifferentException(-200, "no network", e) : new MtopInvalidHostException(url, e));
            } catch (SocketTimeoutException e) {
                fail(callback, connected ? new MtopReadTimeoutException(url, e) : new MtopConnectTimeoutException(url, e));
            } catch (SSLException e) {
                fail(callback, e.getCause() instanceof CertificateException ? new MtopCertificateException(url, e) : new MtopIndifferentException(-1, e.toString(), e));
            } catch (IOException e) {
                fail(callback, new MtopIndifferentException(isOffline() ? -200 : -1, e.toString(), e));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            return null;
        }

        private void fail(FinishCallback callback, Exception e) {
            StatMonitor4Phenix.onFailed(e);
            callback.onError(e);
        }

        private boolean isOffline() {
            if (context == null) return false;
            try {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
                return info == null || !info.isConnected();
            } catch (RuntimeException e) {
                return false;
            }
        }
    }
}
