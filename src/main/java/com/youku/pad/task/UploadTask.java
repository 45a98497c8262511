/*
 * Fetches one page of a channel's video list on a background thread, turns each JSON entry into a
 * DataPackage appended to the channel's videoList, and reports SUCCESS (830) or FAIL (831).
 * doInBackground runs connectAPI, which records the outcome in the message field. onPostExecute
 * then runs on the UI thread, reads that field and sends it as Message.what to the Handler given
 * to execute. Callers must pass at least one Handler.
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

/**
 * 上传视频
 * 
 */
public class UploadTask extends AsyncTask<Handler, Object, Handler> {
	
	public static final int SUCCESS = 830;
	public static final int FAIL = 831;
	
	private Channel channel;
	/**
	 * Written by connectAPI on the background thread and read afterwards in onPostExecute; every
	 * normal and exception path sets it to SUCCESS or FAIL.
	 */
	private int message;
	
	public UploadTask(Channel channel) {
		this.channel = channel;
	}
	
	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// Only the first Handler is used; calling execute with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		return params[0];
	}

	protected void onPostExecute(Handler result) {
		Message msg = Message.obtain();
		msg.what = message;
		result.sendMessage(msg);
		super.onPostExecute(result);
	}
		
	

	private void connectAPI() {
		InputStream is = null;
		try {
			// The URL comes from channel.nextPage(), so each run fetches whatever page the channel
			// hands out next.
			URL url = new URL(channel.nextPage());
			URLConnection uc = url.openConnection();
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(20000);
			HttpURLConnection hc = (HttpURLConnection) uc;
			hc.setAllowUserInteraction(false);
			hc.setInstanceFollowRedirects(true);
			hc.setRequestProperty("Cookie", Youku.cookieString);
			hc.setRequestProperty("User-Agent", Profile.User_Agent);  //配置新的userAgent
			hc.setRequestMethod("GET");
			hc.connect();
			
			// Any status other than 200 gives FAIL without reading the body.
			if (hc.getResponseCode() == 200) {
				is = hc.getInputStream();
				String results = F.convertStreamToString(is).trim();
				F.out(results + "=============upload");
				JSONObject info = new JSONObject(results);
				// totalVideo is set before the entries are parsed; a non-numeric total throws, is
				// caught below as FAIL, and no entries are added.
				channel.totalVideo = Integer.valueOf(info.getString("total"));
				JSONArray array = info.getJSONArray("results");
				// Entries are appended in array order; a malformed entry is dropped inside
				// parseJson without failing the whole page.
				for (int i = 0; i < array.length(); i++) {
					JSONObject obj = array.getJSONObject(i);
					parseJson(obj);
				}
				message = SUCCESS;
			} else 
				message = FAIL;
		} catch (Exception e) {
			F.ot("fav-------------" + e.toString());
			e.printStackTrace();
			message = FAIL;
		} finally {
			if (is!=null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void  parseJson(JSONObject obj) {
		DataPackage temp = new DataPackage();
		try {
			temp.vid = obj.getString("videoid");
			temp.duration = com.youku.player.F.formatTime(obj.getString("duration"));
			temp.imageURL = obj.getString("img");
			temp.title = obj.getString("title");
			
			float starNum;
			try {
				// The reputation value is halved into a star count, for example 7 becomes 3.5; if
				// reading or parsing it throws, the default is 2.5 stars.
				starNum = Float.valueOf(F.getJsonValue(obj,"reputation")) / 2;
			} catch (Exception e) {
				e.printStackTrace();
				starNum = 2.5f;
			}
			temp.starNum = starNum;
			// Reached only if all four required fields were read; a missing one throws
			// JSONException and the entry is skipped.
			channel.videoList.add(temp);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
