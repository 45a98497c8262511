package com.youku.player.goplay;

import android.os.AsyncTask;
import android.os.Handler;

import com.youku.player.util.Logger2;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one ad statistics address (a Stat's U) with a GET in the background; the answer is not read.
 */
public class TaskSendStatUrl extends AsyncTask<Handler, Void, Void> {
    private final String url;

    public TaskSendStatUrl(String url) {
        this.url = url;
    }

    @Override
    protected Void doInBackground(Handler... handlers) {
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.getResponseCode();
        } catch (Exception e) {
            Logger2.e("TaskSendStatUrl", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }
}
