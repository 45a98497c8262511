/*
 * Fetches keyword suggestions for a search string in the background, then parses the JSON reply on
 * the UI thread. The parsed entries are appended to the caller's SearchKey list, and the caller's
 * Handler is then notified. doInBackground runs connectAPI, which stores the raw body in json and
 * a SUCCESS or FAIL code in message. onPostExecute reads both fields, so parsing happens only
 * after the fetch has finished. The Handler message carries just the status code in what; results
 * travel through the shared list that was passed to the constructor.
 */
package com.youku.ui.search;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.http.URLContainer;
import com.youku.phone.Youku;
import com.youku.ui.search.data.SearchKey;
import com.youku.util.Util;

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

//搜索关键词查询
public class GetSearchKeysTask extends AsyncTask<Message, Object, Message> {
	private Handler handler;
	public static final int SUCCESS = 11010;
	public static final int FAIL = 11000;
	/**
	 * Status code sent as Message.what; it stays 0 until connectAPI sets SUCCESS or FAIL.
	 */
	private int message = 0;
	private String keys;
	private ArrayList<SearchKey> searchKeyList;
	/**
	 * Raw response body; it stays null when the request fails.
	 */
	private String json;

	public GetSearchKeysTask(String keys, ArrayList<SearchKey> searchKeyList,
			Handler handler) {
		this.keys = keys;
		this.searchKeyList = searchKeyList;
		this.handler = handler;
	}

	@Override
	protected Message doInBackground(Message... arg0) {
		// The result is passed through the json and message fields rather than the return value.
		connectAPI();
		return null;
	}

	@Override
	protected void onPostExecute(Message result) {
		Message message = Message.obtain();
		message.what = this.message;
		try {
			// On FAIL, json is null, so this line throws and parsing is skipped; the Handler is
			// still notified. An entry that fails to parse stops the loop, but entries added
			// before it stay in the list.
			JSONArray obj = new JSONObject(json).getJSONArray("results");

			for (int i = 0; i < obj.length(); i++) {
				JSONObject data = obj.getJSONObject(i);
				parseJson(data);
			}
		} catch (Exception e) {
		}

		// Sent after parsing so the receiver sees the filled list.
		handler.sendMessage(message);

		super.onPostExecute(result);
	}

	private void connectAPI() {

		try {
			URL url = new URL(URLContainer.getSearchKeys(keys));
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			HttpURLConnection hConn = (HttpURLConnection) conn;
			hConn.setAllowUserInteraction(false);
			hConn.setInstanceFollowRedirects(true);

			hConn.setRequestProperty("User-Agent", Youku.User_Agent);

			hConn.setRequestMethod("GET");
			hConn.connect();
			final int responseCode = hConn.getResponseCode();
			// Any status other than 200 counts as FAIL, and the body is not read.
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream reader = hConn.getInputStream();
				String temp = "";
				temp = Util.convertStreamToString(reader);
				json = temp;
				message = SUCCESS;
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

	private void parseJson(JSONObject json) throws JSONException {
		SearchKey sk = new SearchKey();
		// count arrives as a string; a non-numeric value throws NumberFormatException, which
		// onPostExecute catches.
		sk.count = Integer.parseInt(json.getString("count"));
		sk.keyword = json.getString("keyword");
		// Drops everything up to and including the first dot, so "1.abc" becomes "abc"; a keyword
		// with no dot is kept whole.
		if (sk.keyword.indexOf(".") != -1)
			sk.keyword = sk.keyword.substring(sk.keyword.indexOf(".") + 1);
		searchKeyList.add(sk);
	}

}
