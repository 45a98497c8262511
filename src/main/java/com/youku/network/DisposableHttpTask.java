package com.youku.network;

import java.net.HttpURLConnection;
import java.net.URL;

/** Calls an address once on its own thread and drops the answer: ad exposure and click counters. */
public class DisposableHttpTask extends Thread {
    private final String url;

    public DisposableHttpTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.getResponseCode();
        } catch (Exception ignored) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
