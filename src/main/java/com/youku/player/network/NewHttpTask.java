package com.youku.player.network;

import android.text.TextUtils;

import com.youku.upsplayer.module.HttpResult;
import com.youku.upsplayer.network.INetworkTask;
import com.youku.upsplayer.request.StreamInfo;
import com.youku.upsplayer.stat.PlayResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the play-info answer, trying again with the next, longer timeout while a try fails.
 */
public class NewHttpTask implements INetworkTask {
    /** Whether the last request needed more than one try. */
    public boolean isUpsRetry;
    private final int[] timeouts;

    public NewHttpTask(int[] timeouts) {
        this.timeouts = timeouts == null || timeouts.length == 0 ? new int[]{5000, 15000} : timeouts;
    }

    @Override
    public HttpResult getData(StreamInfo streamInfo) {
        if (streamInfo == null || TextUtils.isEmpty(streamInfo.url)) {
            return null;
        }
        PlayResult stat = new PlayResult();
        stat.url = streamInfo.url;
        isUpsRetry = false;
        for (int i = 0; i < timeouts.length; i++) {
            isUpsRetry = i > 0;
            HttpURLConnection connection = null;
            try {
                long start = System.currentTimeMillis();
                connection = (HttpURLConnection) new URL(streamInfo.url).openConnection();
                connection.setConnectTimeout(timeouts[i]);
                connection.setReadTimeout(timeouts[i]);
                if (!TextUtils.isEmpty(streamInfo.userAgent)) {
                    connection.setRequestProperty("User-Agent", streamInfo.userAgent);
                }
                if (!TextUtils.isEmpty(streamInfo.cookie)) {
                    connection.setRequestProperty("Cookie", streamInfo.cookie);
                }
                stat.responseCode = connection.getResponseCode();
                stat.connectTime = System.currentTimeMillis() - start;
                stat.header = connection.getHeaderFields();
                if (stat.responseCode != 200) {
                    stat.errMsg = "http " + stat.responseCode;
                    continue;
                }
                start = System.currentTimeMillis();
                String data = read(connection.getInputStream());
                stat.readTime = System.currentTimeMillis() - start;
                stat.finished = true;
                return new HttpResult(data, stat.header, stat);
            } catch (Exception e) {
                stat.errMsg = e.toString();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
        return new HttpResult(null, stat.header, stat);
    }

    private static String read(InputStream in) throws Exception {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
