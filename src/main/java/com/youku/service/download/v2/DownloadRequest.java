/*
 * Downloads one URL over HTTP in byte ranges and hands each received chunk to a subclass through
 * onReceive. run calls execute, which loops in passes. Each pass resolves the host to an address,
 * connects to that address with the original host in the Host header, checks the status against
 * the accepted codes, follows a 302 by changing the URL, and streams the body. Connection
 * failures, read failures and unaccepted statuses ask overridable hooks whether to start another
 * pass. The range start, byte counts and the stop flag carry across passes, a Tracker hears of
 * each step, and run ends with onFinish and onComplete.
 */
package com.youku.service.download.v2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.draralor.utils.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public abstract class DownloadRequest implements Runnable {
    /**
     * Request header that lets execute proceed when Util.isWifi() is false; without it, execute
     * returns before connecting when off wifi.
     */
    public static final String HEADER_DATA_ALLOWED = "X-Data-Allowed";

    /**
     * execute fires these in order: beforeConnect, onConnected with the status and resolved
     * address, onHeaderReceived for each named header, then onDataReceived for each chunk read.
     * onException comes from an IOException that ends the loop or from any Throwable caught in
     * run, and onFinish comes from run at the end.
     */
    public static interface Tracker {
        void beforeConnect(String url);

        void onConnected(int status, String usedAddr);

        void onDataReceived(int byteReceived);

        void onFinish();

        void onException(Throwable tr);

        void onHeaderReceived(String key, String value);
    }

    /**
     * Default tracker, so execute and run can call mTracker without checking for an unset one.
     */
    static class NoOpTracker implements Tracker {

        @Override
        public void onDataReceived(int bytesReceived) {
        }

        @Override
        public void onConnected(int respCode, String usedAddr) {
        }

        @Override
        public void beforeConnect(String url) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onException(Throwable tr) {
        }

        @Override
        public void onHeaderReceived(String key, String value) {
        }
    };

    protected String mUrl;
    private SparseArray<Boolean> mAcceptedCodes;
    /**
     * Sent on every connection. execute and buildHeaders also store Host, Range, Connection and,
     * on redirect, Referer here, so they persist into later passes and replace earlier values of
     * the same name.
     */
    private Map<String, String> mRequestHeaders;
    private int mConnectTimeout;
    private int mReadTiemout;
    private Tracker mTracker = new NoOpTracker();
    /**
     * Volatile so that a cancel from another thread is seen between chunks in the read loop.
     */
    private volatile boolean mStop;

    private int mRangeStart;
    private int mRangeEnd;
    /**
     * mDownloaded counts only the bytes onReceive accepted in the current pass. mContentLength is
     * that response's Content-Length, or the final byte count when the server sent none.
     */
    private int mDownloaded;
    private int mContentLength;

    public DownloadRequest(String url) {
        mRequestHeaders = new HashMap<String, String>();
        mAcceptedCodes = new SparseArray<Boolean>();
        mConnectTimeout = 30000;
        mReadTiemout = 30000;
        mStop = false;
        mUrl = url;
        setAcceptedResponseCode(HttpURLConnection.HTTP_OK, HttpURLConnection.HTTP_PARTIAL, HttpURLConnection.HTTP_MOVED_TEMP);
    }

    public void setProgressTracker(Tracker tracker) {
        this.mTracker = tracker;
    }

    public DownloadRequest setUrl(String url) {
        mUrl = url;
        return this;
    }

    /**
     * The first count bytes of data are valid, and the buffer is reused for the next read.
     * Returning false ends execute at once, with no retry.
     */
    public abstract boolean onReceive(byte[] data, int count);

    public abstract boolean onUnAcceptedHttpStatus(int respStatus);

    /**
     * Replaces the whole set, so callers must list every code they want, including any of the
     * constructor defaults.
     */
    public DownloadRequest setAcceptedResponseCode(int... respCodes) {
        mAcceptedCodes.clear();
        for (int code : respCodes) {
            mAcceptedCodes.put(code, true);
        }
        return this;
    }

    public DownloadRequest setConnectTimeout(int timeout) {
        mConnectTimeout = timeout;
        return this;
    }

    public DownloadRequest setReadTimeout(int timeout) {
        mReadTiemout = timeout;
        return this;
    }

    public DownloadRequest addRequestHeader(String name, String value) {
        this.mRequestHeaders.put(name, value);
        return this;
    }

    public DownloadRequest setRange(int start, int end) {
        mRangeEnd = end;
        mRangeStart = start;
        return this;
    }

    public void onComplete(boolean success) {
    }

    private void buildHeaders(HttpURLConnection conn) {
        // Start 100 with end 199 gives "bytes=100-199"; start 100 with end -1 gives "bytes=100-".
        String range = String.format("bytes=%d-", mRangeStart);
        addRequestHeader("Range", mRangeEnd > 0 ? range + mRangeEnd : range);
        addRequestHeader("Connection", "close");
        for (Map.Entry<String, String> entry : mRequestHeaders.entrySet()) {
            conn.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public boolean isCanceled() {
        return mStop;
    }

    public void cancel() {
        mStop = true;
    }

    /**
     * Clears the pass byte count as well, so a later execute does not add the previous pass's
     * bytes to the range start a second time.
     */
    public void resume() {
        mStop = false;
        mDownloaded = 0;
    }

    protected String getIPAddress(String host) throws IOException {
        return DnsCache.resolveHost(host);
    }

    protected int[] getRange() {
        return new int[] {mRangeStart, mRangeEnd};
    }

    protected void onHttpHeader(String key, String value) {
        mTracker.onHeaderReceived(key, value);
    }

    protected HttpURLConnection openUrl(URL url)throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    protected void execute() {
        while (!mStop) {
            if (!mRequestHeaders.containsKey(HEADER_DATA_ALLOWED) && !Util.isWifi()) {
                return;
            }
            // Resumes where the previous pass stopped. With start 0 and 1000 bytes written before
            // a read failure that onReadFailed retries, the next pass asks for "bytes=1000-".
            mRangeStart += mDownloaded;
            mDownloaded = mContentLength = 0;
            HttpURLConnection conn = null;
            InputStream in = null;
            try {
                URL url2;
                String addr2;
                // failures while connecting go to onConnectionFailed
                try {
                    mTracker.beforeConnect(mUrl);
                    url2 = new URL(mUrl);
                    addr2 = getIPAddress(url2.getHost());
                    String urlString = mUrl.replaceFirst(url2.getHost(), addr2);
                    URL url = new URL(urlString);
                    conn = openUrl(url);
                    if (url2.getProtocol().equals("https")) {
                        HttpsURLConnection sec = (HttpsURLConnection) conn;
                        final String expectedHost = url2.getHost();
                        // The connection URL carries the resolved address instead of the host
                        // name. The verifier therefore accepts the session when the platform
                        // verifier matches it to either the original host or the name that was
                        // used.
                        sec.setHostnameVerifier(new HostnameVerifier() {
                            @Override
                            public boolean verify(String hostname, SSLSession session) {
                                HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
                                return platform.verify(expectedHost, session)
                                        || platform.verify(hostname, session);
                            }
                        });
                    }
                    conn.setConnectTimeout(mConnectTimeout);
                    conn.setReadTimeout(mReadTiemout);
                    // Redirects are handled by this loop, so the new URL also goes through address
                    // resolution and the stored headers.
                    conn.setInstanceFollowRedirects(false);
                    addRequestHeader("Host", url2.getHost());
                    buildHeaders(conn);
                    conn.connect();
                } catch (IOException e) {
                    if (!mStop && onConnectionFailed(e)) {
                        continue;
                    }
                    mTracker.onException(e);
                    return;
                }
                // failures after connecting go to onReadFailed
                try {
                    int respCode = conn.getResponseCode();
                    mTracker.onConnected(respCode, addr2);
                    // getHeaderFields lists the status line under a null key, which is skipped;
                    // multiple values for one header are joined with ";".
                    for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                        if (entry.getKey() != null) {
                            String v = TextUtils.join(";", entry.getValue());
                            onHttpHeader(entry.getKey(), v);
                        }
                    }
                    if (!mAcceptedCodes.get(respCode, false)) {
                        if (!mStop) {
                            if (onUnAcceptedHttpStatus(respCode)) {
                                continue;
                            } else {
                                return;
                            }
                        }
                        return;
                    }
                    // 302 is accepted by default, so it reaches this branch. The default
                    // onRedirectTo switches mUrl and returns true, so the next pass fetches the
                    // Location URL.
                    if (respCode == HttpURLConnection.HTTP_MOVED_TEMP) {
                        String redirectLocation = conn.getHeaderField("Location");
                        if (!mStop && onRedirectTo(redirectLocation)) {
                            conn.disconnect();
                            continue;
                        }
                        return;
                    }
                    mContentLength = conn.getContentLength();
                    in = conn.getInputStream();
                    byte[] buffer = new byte[4096];
                    int readBytes = -1;
                    // The stop flag is checked before each read and again after it. A chunk read
                    // after cancel reaches the tracker but is neither passed to onReceive nor
                    // counted.
                    while (!mStop && (readBytes = in.read(buffer)) > 0) {
                        mTracker.onDataReceived(readBytes);
                        if (mStop) {
                            break;
                        }
                        if (!onReceive(buffer, readBytes)) {
                            return;
                        }
                        mDownloaded += readBytes;
                    }
                    // When there is no Content-Length, the bytes read are taken as the length, so
                    // a pass that completes still counts as success in run.
                    if (!mStop && mContentLength == -1) {
                        mContentLength = mDownloaded;
                    }
                    break;
                } catch (IOException e) {
                    if (!mStop && onReadFailed(e)) {
                        continue;
                    }
                    mTracker.onException(e);
                    return;
                }
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    public boolean onRedirectTo(String url) {
        String hint = "302 Redirect: " + this.mUrl + " -> " + url;
        addRequestHeader("Referer", this.mUrl);
        this.mUrl = url;
        return true;
    }

    public boolean onConnectionFailed(IOException e) {
        return false;
    }

    /**
     * Default never retries. When a subclass does retry, the range shift at the top of the pass
     * resumes after the bytes already received.
     */
    public boolean onReadFailed(IOException e) {
        return false;
    }

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable e) {
            e.printStackTrace();
            mTracker.onException(e);
        } finally {
            mTracker.onFinish();
            // Example: a 206 with Content-Length 5000 read in full gives 5000 == 5000 and success.
            // A canceled or failed pass leaves a shorter count and gives false.
            onComplete(mDownloaded == mContentLength && mContentLength > 0);
        }
    }
}
