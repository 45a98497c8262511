/*
 * Fetches one page of a channel's favorites over HTTP on a background thread and appends each
 * returned video to that channel. doInBackground runs connectAPI, which requests the URL the
 * channel gives for its next page and sends the shared session cookie. It parses the JSON body and
 * stores SUCCESS or FAIL in message, which onPostExecute posts to the Handler passed to execute.
 * The channel's totalVideo and videoList are changed on the worker thread, so readers should use
 * them only after the Handler message arrives.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFavoriteTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS = 2801;
	public static final int FAIL = 2800;

	/**
	 * Written by connectAPI on the worker thread and read in onPostExecute; every exception path
	 * sets FAIL.
	 */
	private int message;
	private Channel channel;

	public GetFavoriteTask(Channel ch) {
		this.channel = ch;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// execute must be given at least one Handler; the first one is handed through to
		// onPostExecute.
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
			url = new URL(channel.nextPage());

			F.out("fav----"+url);
			
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("Cookie", Youku.cookieString);
			httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
			httpConn.connect();

			int response = httpConn.getResponseCode();
			if (response == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				String str = F.convertStreamToString(is);

				JSONObject jsObj = new JSONObject(str);
				String status = F.getJsonValue(jsObj, "status");
				JSONArray array;

				// Only a "success" status reads total and results. If parsing throws part way
				// through the loop, the catch reports FAIL, but the items added before the error
				// stay in videoList.
				if (status.equals("success")) {
					channel.totalVideo = Integer.valueOf(jsObj.getString("total"));
					array = jsObj.getJSONArray("results");

					for (int i = 0; i < array.length(); i++)
						parseJson(array, i);

					message = SUCCESS;
				} else
					message = FAIL;

			} else {
				message = FAIL;
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = FAIL;
		}
	}

	protected void parseJson(JSONArray array, int i) throws JSONException {
		JSONObject js = array.getJSONObject(i);
		float starNum;

		DataPackage data = new DataPackage();
		data.title = F.getJsonValue(js, "title");
		data.imageURL = F.getJsonValue(js, "img");
		data.desc = F.getJsonValue(js, "desc");
		data.duration = com.youku.player.F.formatTime(F.getJsonValue(js, "duration"));
		data.user = F.getJsonValue(js, "username");
		data.pv = F.getJsonValue(js, "total_pv");
		data.up = F.getJsonValue(js, "total_up");
		data.down = F.getJsonValue(js, "total_down");
		data.vid = F.getJsonValue(js, "videoid");

		try {
			// Reputation is halved into a star count, e.g. "7.0" gives 3.5; any failure to parse
			// it falls back to 2.5.
			starNum = Float.valueOf(F.getJsonValue(js, "reputation")) / 2;
		} catch (Exception e) {
			e.printStackTrace();
			starNum = 2.5f;
		}

		data.starNum = starNum;

		channel.videoList.add(data);
	}

}
