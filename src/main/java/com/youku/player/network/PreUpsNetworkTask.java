/*
 * Builds a UPS get.json URL from the stream's vid and configurable host and query settings, then
 * runs blocking OkHttp GET calls, one per timeout value, stopping after the first attempt that
 * succeeds. Every connection resolves its host to the configured UPS address. The body, status and
 * timings of each attempt land in instance fields that are shared across attempts and read by
 * getData, so an instance holds the state of one getData run. The result wraps whatever the last
 * attempt left there.
 */
package com.youku.player.network;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.draralor.utils.Logger;
import com.youku.http.ApiUrls;
import com.youku.player.util.LogUtil;
import com.youku.upsplayer.module.HttpResult;
import com.youku.upsplayer.stat.PlayResult;
import com.youku.upsplayer.request.StreamInfo;
import com.youku.upsplayer.network.INetworkTask;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PreUpsNetworkTask implements INetworkTask {

    private static final String TAG = NewHttpTask.class.getSimpleName();
    /**
     * Body of the latest 200 response; cleared at the start of each attempt so a failed retry
     * cannot return earlier data.
     */
    private String recvData = null;
    /**
     * Reused by every attempt: url and finished are reset each time, while other fields keep
     * earlier values until overwritten.
     */
    private PlayResult connectStat = new PlayResult();
    // headers info
    private Map<String, List<String>> header = null;

    private PreUpsNetworkParaBean mDefaultNetworkBean = new PreUpsNetworkParaBean();
    /**
     * Stays null when the constructor gets null; each setting then falls back, field by field, to
     * mDefaultNetworkBean.
     */
    private PreUpsNetworkParaBean mNetworkBean;
    /**
     * Millisecond timeouts, one connection attempt per element, tried in order.
     */
    private int [] timeOut = null;

    public PreUpsNetworkTask(int [] timeout, PreUpsNetworkParaBean networkBean) {

        this.timeOut = timeout;

        if (networkBean != null)
            mNetworkBean = networkBean;
    }

    @Override
    public HttpResult getData(StreamInfo streamInfo) {
        if (streamInfo != null) {

            StringBuilder sb = new StringBuilder();
            sb.append("http://");
            // A null field in the supplied bean falls back to the default bean, here and for
            // ups_extend below.
            if (mNetworkBean != null &&  mNetworkBean.header_host != null)
            sb.append(mNetworkBean.header_host);
            else
                sb.append(mDefaultNetworkBean.header_host);

            sb.append("/ups/get.json?vid=").append(streamInfo.vid);

            if (mNetworkBean != null && mNetworkBean.ups_extend != null)
            sb.append("&").append(mNetworkBean.ups_extend);
            else
                sb.append("&").append(mDefaultNetworkBean.ups_extend);

            sb.append("&client_ip=192.168.1.1&utid=JTdyEbCIRwcCAWoLIhkAX9rF&client_ts=1494663722");

            // Written into the caller's StreamInfo because connectAPI reads the URL from there.
            streamInfo.url= sb.toString();

            // Default gives two attempts: 5000 ms, then 15000 ms.
            if (timeOut == null)
                timeOut = new int[]{5*1000, 15*1000};
            // With the default array, the first call uses 5000 ms; if it fails, a second call uses
            // 15000 ms.
            for (int i = 0; i < timeOut.length; i++){
                streamInfo.connectTimeout = timeOut[i];
                streamInfo.readTimeout = streamInfo.connectTimeout;
                String info = "connectAPI " + i + " timeout=" + streamInfo.connectTimeout;
                // connectAPI returns true on failure, so the loop stops at the first success.
                if (!connectAPI(streamInfo))
                    break;
            }

            return new HttpResult(recvData, header, connectStat);
        }

        return null;
    }


    /**
     * Decodes as UTF-8; if that throws, returns the array's default toString rather than its
     * contents.
     */
    protected String getString(byte[] bytes) {
        String str = "";
        try {
            str = new String(bytes, "UTF-8");
        } catch (Exception e) {
            str = bytes.toString();
        }
        return str;
    }


    /**
     * Returns true for a failed attempt and false for success; an empty URL also returns false
     * without any request.
     */
    public boolean connectAPI(StreamInfo info) {
        boolean fail = false;

        if (!TextUtils.isEmpty(info.url)) {
            recvData = null;
            connectStat.url = info.url;
            connectStat.finished = false;
            try {
                LogUtil.log("-----> connectAPI url :" + info.url);
                String msg = "connectAPI url " + info.url;

                OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
                okBuilder.connectTimeout(info.connectTimeout, TimeUnit.MILLISECONDS);
                okBuilder.readTimeout(info.readTimeout, TimeUnit.MILLISECONDS);
                // Timeouts come from the StreamInfo, so each loop pass in getData builds a fresh
                // client.
                okBuilder.retryOnConnectionFailure(true);

                // every host is resolved to the configured UPS host IP
                okBuilder.dns(new Dns() {
                    @Override
                    public List<InetAddress> lookup(String host) throws UnknownHostException {
                        // getAllByName accepts a literal address or a name; a name is still looked
                        // up through the system resolver.
                        String defaultIp = mDefaultNetworkBean.ups_host_ip;
                        return Arrays.asList(InetAddress.getAllByName(mNetworkBean != null && mNetworkBean.ups_host_ip != null ?
                                mNetworkBean.ups_host_ip : defaultIp));
                    }
                });

                OkHttpClient httpClient = okBuilder.build();
                Request.Builder requestBuilder = new Request.Builder()
                        .url(info.url)
                        .header("User-Agent", info.userAgent);
                // Cookie header is sent only when a non-empty cookie is present.
                if (!TextUtils.isEmpty(info.cookie)){
                    LogUtil.log("-----> cookie set");
                    requestBuilder.header("Cookie", info.cookie);
                }
                Request request = requestBuilder.build();

                // connectTime covers execute until headers arrive; readTime below covers reading
                // the body.
                long curTime = System.currentTimeMillis();
                Response response = httpClient.newCall(request).execute();
                connectStat.connectTime = System.currentTimeMillis() - curTime;
                curTime = System.currentTimeMillis();
                connectStat.responseCode = response.code();
                // Any status other than 200, including other 2xx codes, counts as failure; the
                // body is closed to free the connection.
                if (connectStat.responseCode != 200) {
                    Logger.e(TAG, "http fail " + connectStat.responseCode);
                    fail = true;
                    if (response.body() != null) {
                        response.body().close();
                    }
                } else {
                    // Set before the body is read, so an exception while reading is not marked as
                    // failure in the catch block.
                    connectStat.finished = true;
                    //read data from url
                    byte[] buf = null;
                    if (response.body() != null) {
                        buf = response.body().bytes();
                    }
                    if (buf != null) {
                        // Decodes with the platform default charset.
                        recvData = new String(buf);
                        if (!TextUtils.isEmpty(recvData)) {
                            Logger.debug(TAG, "recv: " + recvData);
                            LogUtil.log("-----> response :" + recvData);
                        }
                    } else {
                        Logger.e(TAG, "recv buf is null");
                    }

                    connectStat.readTime = System.currentTimeMillis() - curTime;
                    String msgRead = "httpConn read time=" + connectStat.readTime;
                }

                // Response headers are stored on connectStat, for failed and successful statuses
                // alike.
                if (response.headers() != null) {
                    connectStat.header = response.headers().toMultimap();
                }
                return fail;


            } catch (Exception e) {
                // a failure before a successful response counts as failed
                if (!connectStat.finished) {
                    fail = true;
                }
                // Every exception records its text in errMsg.
                connectStat.errMsg = e.toString();
                e.printStackTrace();
                Logger.e(TAG, e.getMessage());
                LogUtil.log(LogUtil.getPrefix() + Log.getStackTraceString(e));
            }
        }

        return fail;
    }

    /**
     * Request settings; the package-private fields are changed from outside only through the
     * setters.
     */
    public static class PreUpsNetworkParaBean{

        /**
         * Default extra query string appended after the vid.
         */
        String ups_extend = "ccode=0401&censor=1";
        // The UPS host and the address it is resolved to default to the content host (the
        // setting pad.content.host, else this machine's content stand-in).
        String ups_host_ip = Uri.parse(ApiUrls.contentHost()).getHost();
        /**
         * The authority keeps any port, e.g. "host:8080", while ups_host_ip above takes only
         * "host".
         */
        String header_host = Uri.parse(ApiUrls.contentHost()).getEncodedAuthority();

        /**
         * Setting a field to null makes getData use the default bean's value again.
         */
        public void setUps_extend(String ups_extend) {
            this.ups_extend = ups_extend;
        }

        public void setUps_host_ip(String ups_host_ip) {
            this.ups_host_ip = ups_host_ip;
        }

        public void setHeader_host(String header_host) {
            this.header_host = header_host;
        }
    }

}
