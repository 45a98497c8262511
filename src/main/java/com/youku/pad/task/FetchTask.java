/*
 * Fetches one page of a channel's listing and appends the parsed entries to that channel's
 * videoList. doInBackground marks the channel as fetching and runs connectAPI, which GETs the URL
 * from channel.nextPage() and checks that "status" is "success". It then stores "total" and hands
 * each element of "results" to parseShowJson in show mode or to parseJson otherwise. onPostExecute
 * sends SUCCESS or FAIL to the Handler and clears the fetching flag. Entries parsed before an
 * error stay in videoList even though FAIL is reported.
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

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchTask extends AsyncTask<Handler, Object, Handler> {

	protected Channel channel;
	public String url;
	public static final int FAIL = 300;
	public static final int SUCCESS = 301;
	private int message;
	/**
	 * Set only by the two-argument constructor; false by default, which selects the per-video
	 * parser.
	 */
	private boolean isShow;
	protected JSONObject jsonObject;

	public FetchTask(Channel channel) {
		this.channel = channel;
	}

	public FetchTask(Channel channel, boolean isShow) {
		this(channel);
		this.isShow = isShow;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		// Set on the background thread and cleared in onPostExecute after the result message is
		// sent, so the flag covers the whole request.
		channel.isFetching = true;
		connectAPI();
		return params[0];
	}

	@Override
	protected void onPostExecute(Handler result) {
		Message message = Message.obtain();
		message.what = this.message;
		result.sendMessage(message);
		channel.isFetching = false;
		super.onPostExecute(result);
	}

	private void connectAPI() {

		InputStream in = null;
		try {
			URL url = null;
			try {
				// A failure to build the URL reports FAIL at once, with no network request.
				url = new URL(channel.nextPage());
			} catch (Exception e) {
				e.printStackTrace();
				message = FAIL;
				return;
			}
			F.out("url:fetch--11------------" + channel.url);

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

				in = httpConn.getInputStream();

				String jsonString = F.convertStreamToString(in);

				jsonObject = new JSONObject(jsonString);

				if (!F.getJsonValue(jsonObject, "status").equals("success")) {
					message = FAIL;
					return;
				}

				// "total" is read as a string and parsed; a non-numeric value throws and becomes
				// FAIL.
				channel.totalVideo = Integer.valueOf(jsonObject
						.getString("total"));

				JSONArray jsonArray = null;
				if (isShow) {
					// In show mode an optional top-level "vid" is copied into the static
					// Youku.vid.
					if (jsonObject.has("vid")) {
						Youku.vid = jsonObject.getString("vid");
					}
					jsonArray = jsonObject.getJSONArray("results");
				} else {
					jsonArray = jsonObject.getJSONArray("results");
				}
				if (isShow) {
					for (int i = 0; i < jsonArray.length(); i++) {
						parseShowJson(jsonArray, i);
					}
				} else {
					for (int i = 0; i < jsonArray.length(); i++) {
						parseJson(jsonArray, i);
					}
				}
				message = SUCCESS;

			} else {
				message = FAIL;
			}

		} catch (Exception e) {
			e.printStackTrace();

			message = FAIL;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds a DataPackage for one show entry. The vid defaults to the first episode, or to the
	 * showid when that key is absent. It switches to the last episode's id when episode_last
	 * differs from episode_total.
	 */
	protected void parseShowJson(JSONArray items, int index)
			throws JSONException {
		JSONObject result = items.getJSONObject(index);
		DataPackage dp = new DataPackage();

		dp.showid = F.getJsonValue(result, "showid");

		dp.title = F.getJsonValue(result, "showname");
		dp.imageURL = F.getJsonValue(result, "show_thumburl");
		dp.desc = F.getJsonValue(result, "deschead");
		if (result.has("performer")) {// 演员
			dp.performer = getStringByArray(result.getJSONArray("performer"), 35);
		}
		if (result.has("area")) {
			dp.area = getStringByArray(result.getJSONArray("area"), 0);
		}
		if (result.has("director")) {// 导演
			dp.director = getStringByArray(result.getJSONArray("director"), 35);
		}
		if (result.has("showtotal_comment")) {
			dp.totalcomment = result.getString("showtotal_comment");
		}
		if (result.has("firstepisode_videoid")) {
			dp.vid = result.getString("firstepisode_videoid");
		} else {
			dp.vid = dp.showid;
		}

		if (result.has("episode_total")) {
			dp.total = result.getInt("episode_total");
		}
		if (result.has("episode_last")) {
			dp.episode_last = result.getInt("episode_last");
		}
		if (dp.total != dp.episode_last) {
			if (result.has("lastepisode_videoid")) {
				dp.vid = result.getString("lastepisode_videoid");
			}
		}

		// When several genre keys exist, later checks win: variety (3) over movie (1) over tv (2).
		if (result.has("tv_genre")) {// 视频类型
			dp.videoType = 2;
		}
		if (result.has("movie_genre")) {
			dp.videoType = 1;
		}
		if (result.has("variety_genre")) {
			dp.videoType = 3;
		}
		if (result.has("duration")) {
			dp.duration = result.getString("duration");
		}
		// stripe_bottom
		if (result.has("stripe_bottom")) {
			dp.stripe_bottom = F.getJsonValue(result, "stripe_bottom");
		} else {
			// Without a server stripe_bottom, the label is built by type. A movie shows its length
			// as mm:ss. A tv series shows "全30集" when all 30 episodes are out, or "更新至12集"
			// otherwise. A variety show uses the last value with its first four characters dropped
			// when it is longer than four, so 20120315 gives "更新至0315". Types other than 1 to 3
			// get no label here.
			if (dp.videoType == 1) {
				if (result.has("showlength")) {
					dp.duration = formatDuration(result.getInt("showlength"));
				}
				dp.stripe_bottom = dp.duration;
			} else if (dp.videoType == 2) {
				if (dp.total == dp.episode_last) {
					dp.stripe_bottom = "全" + dp.total + "集";
				} else {
					dp.stripe_bottom = "更新至" + dp.episode_last + "集";
				}
			} else if (dp.videoType == 3) {
				if (dp.total == dp.episode_last) {
					dp.stripe_bottom = "全" + dp.total;
				} else {
					String date = String.valueOf(dp.episode_last);
					if (date.length() > 4) {
						date = date.substring(4);
					}
					dp.stripe_bottom = "更新至" + date;
				}
			}
		}

		if (result.has("stripe_top")) {
			dp.stripe_top = result.getString("stripe_top");
		}
		if (result.has("showcreatetime")) {
			dp.createtime = result.getString("showcreatetime");
		}
		if (result.has("host")) {
			dp.compere = getStringByArray(result.getJSONArray("host"), 35);
		}
		if (result.has("station")) {
			dp.station = getStringByArray(result.getJSONArray("station"), 0);
		}

		float starNum = 2.5f;
		try {
			// An unreadable reputation keeps the default of 2.5 stars; otherwise the value is
			// halved.
			starNum = Float.valueOf(F.getJsonValue(result, "reputation")) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dp.starNum = starNum;
		channel.videoList.add(dp);
	}

	/**
	 * Joins elements with commas. When length is positive, it cuts the text to that many
	 * characters plus "...", so with 35 a 40-character list keeps its first 35 characters; 0
	 * disables the cut.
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
		if (length > 0 && dirString.length() > length) {
			dirString = dirString.substring(0, length) + "...";
		}
		return dirString;
	}

	protected void parseJson(JSONArray items, int index) throws JSONException {

		JSONObject result = items.getJSONObject(index);
		DataPackage dp = new DataPackage();

		dp.title = F.getJsonValue(result, "title");
		dp.imageURL = F.getJsonValue(result, "img");
		dp.desc = F.getJsonValue(result, "desc");

		// A duration that Float.parseFloat rejects throws out of this method and turns the whole
		// page into FAIL.
		dp.duration = formatDuration(Float.parseFloat(F.getJsonValue(result,
				"duration")));
		dp.stripe_bottom = dp.duration;
		dp.user = F.getJsonValue(result, "username");
		dp.pv = F.getJsonValue(result, "total_pv");
		dp.up = F.getJsonValue(result, "total_up");
		dp.down = F.getJsonValue(result, "total_down");

		dp.vid = F.getJsonValue(result, "videoid");

		float starNum = 2.5f;
		try {
			starNum = Float.valueOf(F.getJsonValue(result, "reputation")) / 2;
		} catch (Exception e) {
			e.printStackTrace();
		}
		dp.starNum = starNum;
		channel.videoList.add(dp);
	}

	/**
	 * Turns seconds into zero-padded mm:ss with no hour field. 125.7 truncates to 125 and gives
	 * "02:05", 3725 gives "62:05", and zero or negative gives "00:00".
	 */
	private String formatDuration(float f) {
		String s = "";

		if (f <= 0) {
			s = "00:00";
		} else {
			int second = (int) f % 60;
			int minute = (int) f / 60;
			s = new StringBuilder()
					.append(minute > 9 ? minute : ("0" + minute)).append(":")
					.append(second > 9 ? second : ("0" + second)).toString();
		}

		return s;
	}

}
