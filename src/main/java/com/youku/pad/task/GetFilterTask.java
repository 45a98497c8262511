/*
 * Downloads a channel's filter options, by area or by genre, and flattens the JSON results object
 * into a list of strings. The constructor records which endpoint to use and stores the given list
 * in a static field. connectAPI runs on the worker thread, picks the URL, checks both the HTTP
 * status and the JSON status, and sets message. onPostExecute then forwards message to the
 * caller's Handler.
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFilterTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS = 1201;
	public static final int FAIL = 1200;

	private int message;
	private String channelName;
	private String area;

	/**
	 * Static, so it is shared by all instances. A successful parse assigns a fresh ArrayList here,
	 * so callers should read the strings from this field after SUCCESS.
	 */
	public static List list;

	public GetFilterTask(String area, String channelName, List list2) {
		this.channelName = channelName;
		this.area = area;
		list = list2;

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

			// Only the exact string "area" selects the area endpoint; any other value, including
			// one in a different case, uses the genre endpoint. A null area throws and reports
			// FAIL.
			if (area.equals("area"))
				url = new URL(Youku.getShowFilterByArea(channelName));
			else
				url = new URL(Youku.getShowFilterByGenre(channelName));

			F.ot("url:=====getFilter=====" + url);

			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
			httpConn.connect();

			int response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				String str = F.convertStreamToString(is);

				JSONObject jsObj = new JSONObject(str);
				String status = F.getJsonValue(jsObj, "status");
				JSONObject results;

				if (!status.equals("success"))
					message = FAIL;
				else {
					results = jsObj.getJSONObject("results");
					parseJson(results);

					message = SUCCESS;

				}

			} else {
				message = FAIL;
			}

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
	 * Keys are visited in whatever order the JSONObject yields them. Array values are expanded
	 * element by element with optString, and other non-null values are added with toString. For
	 * example, {"a":["x","y"],"b":3} adds x, y and 3.
	 */
	private void parseJson(JSONObject results) {
		list = new ArrayList();
		
		Iterator keys = results.keys();
		
		while (keys.hasNext()) {
			Object value = results.opt((String) keys.next());
			if (value instanceof JSONArray) {
				JSONArray arr = (JSONArray) value;
				for (int i = 0; i < arr.length(); i++) {
					list.add(arr.optString(i));
				}
			} else if (value != null) {
				list.add(value.toString());
			}
		}
	}
}
