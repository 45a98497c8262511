/*
 * Fetches one URL on a background thread and hands the body to a Handler. doInBackground runs
 * connectAPI, which sets timeouts and a user agent and stores the body in jsonString only on HTTP
 * 200. onPostExecute then sends jsonString as message.obj to the handler passed to execute. A
 * non-200 response, or an exception before the body is read, leaves jsonString null, so the
 * handler receives a null obj.
 */
package com.youku.player.service.mkey;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.player.tools.StringNullChecker;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class TaskNet extends AsyncTask<Handler, Object, Handler> {

	/**
	 * Connect and read timeout in milliseconds, 30 seconds each.
	 */
	public static final int TIMEOUT = 30000;

	private int taskMark;
	private String Strurl;
	public String jsonString;
	
	private int code;
	private int status;
	public boolean sameShow;

	public TaskNet(int TaskMark,String url) {
		taskMark = TaskMark;
		Strurl = url;
		System.out.println("------------url："+url);
	}

	@Override
	protected Handler doInBackground(Handler... params) {

		connectAPI();
		
		System.out.println("------------doInBackground");
		
		// The first Handler passed to execute flows to onPostExecute, so execute needs at least
		// one Handler.
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		System.out.println("------------onPostExecute");
		
		cancelAsyncTask();

		Message message = Message.obtain();
		message.obj = jsonString;
		try {
			result.sendMessage(message);
			super.onPostExecute(result);
		} catch (Exception e) {
		}
	}

	private void cancelAsyncTask() {
		if (isCancelled()) {
		}
	}

	private void connectAPI() {
		InputStream is = null;
		try {
			URL url = new URL(Strurl);
			URLConnection conn = url.openConnection();

			cancelAsyncTask();

			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);

			// The cast needs an http or https URL; any other scheme throws ClassCastException,
			// which the catch below absorbs.
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestProperty("User-Agent",StringNullChecker.getPhoneUserAgent());

			cancelAsyncTask();
			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
				jsonString = StringNullChecker.convertStreamToString(is);
			}
			is.close();

		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (Exception e) {
		}

	}
}
