package com.youku.player;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.Profile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 取相关视频列表，完成后把Channel发给Handler（消息301）。取不到时Channel的videoId为null。
 */
public class Task_getRelate extends AsyncTask<Handler, Object, Handler> {
	public static final int MSG_RELATE = 301;

	private final String url;
	private final Channel channel = new Channel();

	public Task_getRelate(String url) {
		this.url = url;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("User-Agent", Profile.User_Agent);
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				JSONObject json = new JSONObject(com.youku.pad.F.convertStreamToString(conn.getInputStream()));
				if ("success".equals(json.optString("status"))) {
					parse(json);
				}
			}
		} catch (Exception e) {
			F.out("Task_getRelate " + e);
		}
		return params[0];
	}

	private void parse(JSONObject json) throws Exception {
		JSONArray results = json.getJSONArray("results");
		for (int i = 0; i < results.length(); i++) {
			JSONObject item = results.getJSONObject(i);
			Info_Video video = new Info_Video();
			video.setVideoId(item.optString("videoid"));
			video.setShowname(item.optString("title"));
			video.setImageUrl(item.optString("img"));
			video.setSeconds(item.optString("duration", "0"));
			video.setReputation(item.optString("reputation", "0"));
			channel.videoList.add(video);
		}
		String vid = json.optString("vid", "");
		if (vid.length() == 0 && channel.videoList.size() > 0) {
			vid = channel.videoList.get(0).getVideoId();
		}
		channel.setVideoId(vid.length() == 0 ? null : vid);
	}

	@Override
	protected void onPostExecute(Handler handler) {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = MSG_RELATE;
			msg.obj = channel;
			handler.sendMessage(msg);
		}
	}
}
