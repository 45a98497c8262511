/*
 * Loads the logged-in user's watch history with the shared session cookie and appends each entry
 * to a channel's video list. connectAPI runs in doInBackground and reads total and results
 * straight from the JSON body, with no status field check. It builds one DataPackage per entry,
 * and onPostExecute then sends SUCCESS or FAIL to the Handler given to execute.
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

public class GetHistoryTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS = 2201;
	public static final int FAIL = 2200;

	private int message;
	protected Channel channel;

	public GetHistoryTask(Channel ch) {
		this.channel = ch;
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

	/**
	 * 通过 网络 连接 获取数据
	 */
	private void connectAPI() {
		try {
			URL url;
			url = new URL(Youku.getHistory());

			F.out("history------"+Youku.getHistory());
			
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);

			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("Cookie", Youku.cookieString);
			httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
			httpConn.setRequestMethod("GET");
			httpConn.connect();

			int response = httpConn.getResponseCode();

			if (response == HttpURLConnection.HTTP_OK) {

				InputStream is = httpConn.getInputStream();

				String str = F.convertStreamToString(is);

				JSONObject jsObj = new JSONObject(str);

				// total must be present and numeric. A missing key or a non-number throws, and the
				// whole request reports FAIL.
				channel.totalVideo = Integer.valueOf(jsObj.getString("total"));
				JSONArray array = jsObj.getJSONArray("results");

				for (int i = 0; i < array.length(); i++) {
					JSONObject js = array.getJSONObject(i);
					parseJson(js);
				}

				message = SUCCESS;
			} else {
				httpConn.getErrorStream();

				message = FAIL;
			}

		} catch (Exception e) {
			e.printStackTrace();
			F.out("===history============"+e.getMessage());
			message = FAIL;
		}

	}

	/**
	 * 解析 json
	 */
	private void parseJson(JSONObject js) throws JSONException {
		DataPackage data = new DataPackage();
		// showid is optional, and without it the field keeps its default value. videoid, point and
		// title are required; a missing one throws, ending the loop with FAIL while earlier
		// entries stay added. The playback point is stored in the duration field.
		if (js.has("showid"))
			data.showid = js.getString("showid");
		data.vid = js.getString("videoid");
		data.duration = js.getString("point");
		data.title = js.getString("title");

		channel.videoList.add(data);
	}
	
	
	@Override
	protected void onCancelled() {
	
		super.onCancelled();
	}
}
