/*
 * Runs on its own thread to POST one playback-history entry (video id, show id and position in
 * seconds) to a URL built once in the constructor. run calls connectAPI repeatedly, and connectAPI
 * sets the shared message field, which the loop checks to decide whether to try again.
 */
package com.youku.http;

import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * 历史记录上传线程
 */
public class HistoryUploadThread extends Thread{
	
	public static final int SUCCESS = 1104;
	public static final int FAIL = 1105;

	private String url;
	/**
	 * Starts as FAIL so run makes at least one attempt.
	 */
	private int message = FAIL;
	private int code = -5;

	private String sid;
	private int count = 0;

	public HistoryUploadThread(String videoid, int nowSeconds, String title,
			String showid) {

		// A null show id is sent as an empty string.
		if (showid == null) {
			sid = "";
		} else {
			sid = showid;
		}

		url = URLContainer.getAddHistoryURL(videoid, sid, nowSeconds);

	}

	public void run() {
		// retry up to three times until the upload succeeds
		while(message == FAIL && count <= 2){
			connectAPI(url);
			count++;
			
		}
	}

	private void connectAPI(String StrUrl) {
		URL url = null;
		URLConnection conn = null;
		Logger.d("StrUrl:" + StrUrl);
		try {
			url = new URL(StrUrl);
			conn = url.openConnection();
			conn.setConnectTimeout(1000 * 30);
			conn.setReadTimeout(1000 * 30);

			((HttpURLConnection) conn).setAllowUserInteraction(false);
			((HttpURLConnection) conn).setInstanceFollowRedirects(true);
			((HttpURLConnection) conn).setRequestMethod("POST");
			((HttpURLConnection) conn).setRequestProperty("User-Agent", Youku.User_Agent);
			
			((HttpURLConnection) conn).setRequestProperty("Cookie", Youku.COOKIE);

			((HttpURLConnection) conn).connect();

			HttpURLConnection httpUrlConnection = ((HttpURLConnection) conn);
			int response = httpUrlConnection.getResponseCode();

			Logger.d("response=" + response);
			// Only a 200 reply whose JSON has status "success" and code 1 sets SUCCESS; bad or
			// incomplete JSON is caught below as a failure.
			if (response == 200) {
				String jsonString = Util.convertStreamToString(httpUrlConnection.getInputStream());
				JSONObject jo = new JSONObject(jsonString);
				if (jo.getString("status").equals("success")) {
					int codeSuccess = jo.getInt("code");
					if (codeSuccess == 1) {
						message = SUCCESS;
						Logger.d("cloud history success");
					}
				}
			} else if (response == 400) {
				// A 400 reply's JSON is read from the error stream, and its code is stored.
				String jsonString = Util.convertStreamToString(httpUrlConnection.getErrorStream());
				Logger.d("jsonString:" + jsonString);
				JSONObject jo = new JSONObject(jsonString);
				if (jo.getString("status").equals("failed")) {
					code = jo.getInt("code");
					Logger.d("failed:" + code);
					message = FAIL;
				}
			}else{
				message = FAIL;
			}

		} catch (MalformedURLException e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} catch (IOException e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} catch (Exception e) {
			Logger.e("HistoryUploadThread.connectAPI()", e);
			message = FAIL;
		} finally {
			// Disconnects after every attempt, whatever its outcome.
			if (conn != null) {
				((HttpURLConnection) conn).disconnect();
			}
		}

	}
}
