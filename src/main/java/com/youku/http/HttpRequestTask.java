package com.youku.http;

import android.os.AsyncTask;
import android.os.Handler;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one request off the main thread and tells the handler passed to execute the result:
 * the success message when the server answers 2xx, else the fail message.
 */
public class HttpRequestTask extends AsyncTask<Handler, Void, Boolean> {
    private final String url;
    private final String method;
    private final boolean useCookie;
    private int success;
    private int fail;
    private Handler handler;

    public HttpRequestTask(String url, String method, boolean useCookie) {
        this.url = url;
        this.method = method;
        this.useCookie = useCookie;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setFail(int fail) {
        this.fail = fail;
    }

    @Override
    protected Boolean doInBackground(Handler... handlers) {
        handler = handlers.length > 0 ? handlers[0] : null;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setUseCaches(!useCookie);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            return conn.getResponseCode() / 100 == 2;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean ok) {
        if (handler != null) {
            handler.sendEmptyMessage(ok ? success : fail);
        }
    }
}
