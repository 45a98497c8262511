/*
 * Fetches the response body of a URL built from one video id, off the UI thread, and reports it to
 * a Handler. doInBackground runs the HTTP request through connectAPI, which records isSuccess and
 * the raw body in fields. onPostExecute then reads those fields on the UI thread and sends the
 * handler message 77 with the body as a String, or message 78 with no payload.
 */
package com.youku.player.phone;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.player.Youku;
import com.youku.player.tools.F;
import com.youku.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class YouMayLikeTask extends AsyncTask<Handler, Object, Handler> {

	private static final String TAG = "YouMayLikeTask";

	public static final int YOU_MAY_LIKE_SUCCESS = 77;
	public static final int YOU_MAY_LIKE_FAIL = 78;

	/**
	 * Used for both the connect and read timeouts, in milliseconds: 30 * 1000 gives 30 seconds
	 * each.
	 */
	public static final int TIMEOUT = 30 * 1000;

	public String vid;
	private boolean isSuccess;
	private String json;

	public YouMayLikeTask(String vid) {
		super();
		this.vid = vid;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// Only the first handler is used, so execute must be given at least one or this throws.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		if (isSuccess) {
			Message msg = Message.obtain();
			msg.what = YOU_MAY_LIKE_SUCCESS;
			msg.obj = json;
			result.sendMessage(msg);
		} else {
			Message msg = Message.obtain();
			msg.what = YOU_MAY_LIKE_FAIL;
			result.sendMessage(msg);
		}
	}

	private void connectAPI() {
		InputStream inputStream = null;
		try {
			String url = Youku.getYouMayLikeUrl(vid);
			URL mUrl = new URL(url);
			URLConnection connection = mUrl.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);

			HttpURLConnection httpconn = (HttpURLConnection) connection;
			if (Youku.isLogined) {
				httpconn.setRequestProperty("Cookie", Youku.cookie);
			}
			httpconn.setRequestProperty("User-Agent", Youku.getPhoneUserAgent());
			httpconn.connect();

			// A non-200 status leaves isSuccess false, so onPostExecute sends message 78. Any
			// exception is logged and has the same result.
			if (httpconn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = httpconn.getInputStream();
				String data = F.convertStreamToString(inputStream);
				isSuccess = true;
				this.json = data;
			}
		} catch (MalformedURLException e) {
			Logger.e(TAG, "YouMayLikeTask#connectAPI()", e);
		} catch (IOException e) {
			Logger.e(TAG, "YouMayLikeTask#connectAPI()", e);
		} catch (Exception e) {
			Logger.e(TAG, "YouMayLikeTask#connectAPI()", e);
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
			} catch (Exception ex) {
			}
		}
	}
}
