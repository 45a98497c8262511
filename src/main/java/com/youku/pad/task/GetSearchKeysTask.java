/*
 * Requests keyword suggestions for a typed string and appends each suggestion, with its count, to
 * a list the caller owns. connectAPI runs on the worker thread, reads the "result" array without a
 * status check, and sets message. onPostExecute posts message to the Handler. The list is filled
 * from the background thread, so the caller should read it only after the SUCCESS message.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;
import com.youku.pad.data.SearchKey;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchKeysTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS = 1101;
	public static final int FAIL = 1100;

	/**
	 * Starts at 0, which is neither SUCCESS nor FAIL; every path through connectAPI overwrites it
	 * before onPostExecute reads it.
	 */
	private int message = 0;
	private String keys;

	private ArrayList<SearchKey> searchKeyList;

	public GetSearchKeysTask(String key, ArrayList<SearchKey> mSearchKeyList) {
		keys = key;
		searchKeyList = mSearchKeyList;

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
			url = new URL(Youku.getSearchKeys(keys));
			F.ot("url:=========getSearchkeys===" + url);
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

				// The key here is "result", singular, unlike the "results" key read by the other
				// list tasks.
				JSONArray array = jsObj.getJSONArray("result");

				for (int i = 0; i < array.length(); i++) {
					JSONObject js = array.getJSONObject(i);
					parseJson(js);
				}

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

	private void parseJson(JSONObject js) throws JSONException {
		SearchKey sk = new SearchKey();

		// count arrives as a string and is parsed. A non-numeric value throws
		// NumberFormatException, which the generic catch turns into FAIL after any earlier
		// suggestions were already added.
		sk.count = Integer.parseInt(js.getString("count"));
		sk.keyword = js.getString("keyword");

		searchKeyList.add(sk);
	}
}
