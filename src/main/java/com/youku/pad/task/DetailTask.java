/*
 * Loads the detail record of one video and writes its fields into a DataPackage supplied by the
 * caller. doInBackground runs connectAPI, which GETs the detail URL, takes the "results" object
 * and passes it to parseJson. The message field becomes SUCCESS only if the whole parse finishes,
 * and onPostExecute sends it to the Handler given to execute. The DataPackage is filled in place
 * on the background thread, so a parse that throws midway leaves it partly updated while FAIL is
 * reported.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;
import com.youku.pad.data.DataPackage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailTask extends AsyncTask<Handler, Object, Handler> {

	public static final int FAIL = 500;
	public static final int SUCCESS = 501;
	private int message;
	private String vid;
	private DataPackage dp;

	public DetailTask(DataPackage dp, String vid) {
		this.dp = dp;
		this.vid = vid;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		Message message = Message.obtain();
		message.what = this.message;
		result.sendMessage(message);
		super.onPostExecute(result);
	}

	private void connectAPI() {
		try {

			URL url = new URL(Youku.getUrlVideoDetail(vid));
			F.out("url:====detailtask==============" + url);
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.setRequestMethod("GET");

			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream in = httpConn.getInputStream();

				String jsonString = F.convertStreamToString(in);

				JSONObject jsonObject;
				jsonObject = new JSONObject(jsonString);

				// A reply without a "results" object throws here and is reported as FAIL.
				jsonObject = jsonObject.getJSONObject("results");

				parseJson(jsonObject);

				message = SUCCESS;

			} else {
				message = FAIL;
			}

		} catch (Exception e) {
			e.printStackTrace();
			message = FAIL;
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	private void parseJson(JSONObject object) throws JSONException {

		// A missing showid becomes an empty string, while a missing videoid keeps the vid already
		// in the DataPackage.
		if (object.has("showid")) {
			dp.showid = object.getString("showid");
		} else {
			dp.showid = "";
		}
		if (object.has("videoid")) {
			dp.vid = object.getString("videoid");
		}

		// These five keys are required: getString throws JSONException when one is missing, which
		// aborts the parse and yields FAIL.
		dp.title = object.getString("title");
		dp.imageURL = object.getString("img");
		dp.duration = object.getString("duration");
		dp.createtime = object.getString("pubdate");
		dp.user = object.getString("username");
		JSONObject jsonObject = null;
		if (object.has("show")) {
			jsonObject = object.getJSONObject("show");
		}
		if (jsonObject != null) {
			// deschead is only a fallback; a showdesc entry further down replaces it.
			dp.desc = F.getJsonValue(jsonObject, "deschead");
			if (jsonObject.has("performer")) {// 演员
				dp.performer = getStringByArray(
						jsonObject.getJSONArray("performer"), 35);
			}
			if (jsonObject.has("stripe_bottom")) {
				dp.stripe_bottom = F.getJsonValue(jsonObject, "stripe_bottom");
			}
			if (jsonObject.has("area")) {
				dp.area = getStringByArray(jsonObject.getJSONArray("area"), 0);
			}
			if (jsonObject.has("director")) {// 导演
				dp.director = getStringByArray(
						jsonObject.getJSONArray("director"), 35);
			}
			if (jsonObject.has("showdesc")) {
				dp.desc = jsonObject.getString("showdesc");
			}
			if (jsonObject.has("host")) {
				dp.compere = getStringByArray(jsonObject.getJSONArray("host"),
						35);
			}
			if (jsonObject.has("station")) {
				dp.station = getStringByArray(
						jsonObject.getJSONArray("station"), 0);
			}

		}

		float starNum = 2.5f;
		try {
			// Reputation is halved into a star count, so "8.4" gives 4.2. A missing or non-numeric
			// value keeps the default 2.5.
			starNum = Float.valueOf(object.getString("reputation")) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dp.starNum = starNum;

		if (object.has("streamPadMp4")) {
			JSONObject jsonObject2 = object.getJSONObject("streamPadMp4");

			if (jsonObject2.has("segs")) {
				JSONArray segsArray = jsonObject2.getJSONArray("segs");
				int size = 0;
				// Segment sizes are summed in bytes, then shown in KB, or in whole MB once above
				// 1024 KB. For example, 5242880 bytes gives 5120 KB and then "5 M", while 512000
				// bytes gives "500KB".
				for (int i = 0; i < segsArray.length(); i++) {
					size += segsArray.getJSONObject(i).getInt("size");
				}
				size = size / 1024;
				if (size > 1024) {
					size = size / 1024;
					dp.fsize = new StringBuilder(String.valueOf(size))
							.append(" M").toString();
				} else {
					dp.fsize = new StringBuilder(String.valueOf(size))
							.append("KB").toString();
				}
			}

		}

	}

	/**
	 * Joins every array element with commas and no spaces, so ["a","b"] gives "a,b"; an empty
	 * array gives "".
	 */
	public String getStringByArray(JSONArray jsonArray, int length)
			throws JSONException {
		String dirString = "";
		for (int i = 0; i < jsonArray.length(); i++) {
			dirString += jsonArray.get(i);
			if (i < jsonArray.length() - 1) {
				dirString += ",";
			}
		}
		return dirString;
	}
}
