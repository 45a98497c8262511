/*
 * Downloads hot search terms from a URL the caller supplies and appends each one to the shared
 * static hotSearch list. connectAPI reads the "results" array, adds each element as a string, and
 * sets message. onPostExecute sends message to the Handler passed to execute.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotSearchTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS = 701;
	public static final int FAIL = 700;

	private int message;
	/**
	 * Public and read only when connectAPI runs, so assigning it before execute changes the
	 * request.
	 */
	public String url;

	public HotSearchTask(String url) {
		this.url = url;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		Message msg = Message.obtain();
		msg.what = message;
		result.sendMessage(msg);

		super.onPostExecute(result);
	}

	private void connectAPI() {
		try {
			URL url;
			url = new URL(this.url);
			F.ot("url:" + url);

			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			int response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();

				String str = F.convertStreamToString(is);
				JSONObject jsObj = new JSONObject(str);

				JSONArray array = jsObj.getJSONArray("results");

				for (int i = 0; i < array.length(); i++) {
					// Terms are appended to whatever hotSearch already holds; this task never
					// clears it.
					parseShowJson(array, i);
				}

				System.out.println("OK");
				message = SUCCESS;
			} else
				message = FAIL;

		} catch (MalformedURLException e) {
			e.printStackTrace();
			message = FAIL;
		} catch (IOException e) {
			message = FAIL;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			message = FAIL;
		}
	}

	/**
	 * 解析 json
	 */
	private void parseShowJson(JSONArray js, int i) throws JSONException {

		String s = js.getString(i);
		Youku.hotSearch.add(s);
	}
}
