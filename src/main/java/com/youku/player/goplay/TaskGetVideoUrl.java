package com.youku.player.goplay;

import android.os.AsyncTask;
import android.os.Handler;

import com.youku.player.util.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the play data at a url in the background, keeps the answer in VideoInfoReasult, and
 * sends the success or failure code (setSuccess / setFail) to the Handler given to execute().
 */
public class TaskGetVideoUrl extends AsyncTask<Handler, Void, Handler> {
    private final String url;
    private int success;
    private int fail;
    private boolean ok;

    public TaskGetVideoUrl(String url) {
        this.url = url;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public void setFail(int fail) {
        this.fail = fail;
    }

    @Override
    protected Handler doInBackground(Handler... handlers) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int code = connection.getResponseCode();
            InputStream in = code == HttpURLConnection.HTTP_OK ? connection.getInputStream() : connection.getErrorStream();
            String body = "";
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                body = out.toString("UTF-8");
            }
            VideoInfoReasult.setResponseString(body);
            ok = code == HttpURLConnection.HTTP_OK;
        } catch (Exception e) {
            Logger2.e("TaskGetVideoUrl", e);
            VideoInfoReasult.setResponseString(null);
            ok = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return handlers[0];
    }

    @Override
    protected void onPostExecute(Handler handler) {
        handler.sendEmptyMessage(ok ? success : fail);
    }
}
