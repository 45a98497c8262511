/*
 * Requests the next page of a Channel's listing over HTTP GET in the background and appends each
 * result to the channel's videoList as a DataPackage. channel.isFetching stays true from the start
 * of doInBackground until onPostExecute has sent the outcome. There are two record layouts. With
 * isShow set, items are show records read by parseShowJson and success is BSUCCESS; otherwise
 * items are video records read by parseJson and success is SUCCESS. A non-200 status, a status
 * field other than "success", or any exception gives FAIL.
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTask extends AsyncTask<Handler, Object, Handler> {

	protected JSONObject jsonObject;
	protected Channel channel;
	private int message;
	public String url;
	/**
	 * Picks the show parser and the BSUCCESS code. It stays false when the one-argument
	 * constructor is used.
	 */
	private boolean isShow;
	
	public static final int SUCCESS=2101;
	public static final int FAIL=2100;
	public static final int BSUCCESS=2102; //播放时的区分
	
	public SearchTask(Channel ch) {
		this.channel=ch;
	}
	public SearchTask(Channel ch,boolean isShow) {
		this(ch);
		this.isShow=isShow;
	}
	
	@Override
	protected Handler doInBackground(Handler... params) {
		channel.isFetching=true;
		connectAPI();
		return params[0];

	}
	
	@Override
	protected void onPostExecute(Handler result) {
		final Message m=Message.obtain();
		m.what=message;
		result.sendMessage(m);
		channel.isFetching=false;
		super.onPostExecute(result);
	}
	
	private void connectAPI(){
		try {
			URL url = new URL(channel.nextPage());
			F.out("url:search--------------" + channel.url);
			URLConnection conn  = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream is = httpConn.getInputStream();
				String jsonString = F.convertStreamToString(is);
				jsonObject = new JSONObject(jsonString);
				// The status check comes before total is read, so a rejected response leaves
				// totalVideo unchanged.
				if(!F.getJsonValue(jsonObject, "status").equals("success")){
					message=FAIL;
					return;
				}
				// totalVideo comes from the response's total, not from the number of items parsed.
				// An unparsable total falls to the generic catch as FAIL.
				channel.totalVideo=Integer.valueOf(jsonObject.getString("total"));
				JSONArray arr;
				if(isShow){
					// Only show responses may carry a top-level vid, which goes into a shared
					// static field. When it is absent, the earlier value stays.
					if(jsonObject.has("vid")){
						Youku.vid=jsonObject.getString("vid");
					}
					arr = jsonObject.getJSONArray("results");
				}else
				 arr = jsonObject.getJSONArray("results");
				
				// Items parsed before an exception stay in videoList even though the task then
				// reports FAIL.
				if(isShow){
					for(int i=0;i<arr.length();i++){
						parseShowJson(arr, i);
					}
				}else{
					for(int i=0;i<arr.length();i++){
						parseJson(arr, i);
					}
				}
				
				if(isShow){
					message=BSUCCESS;
				}else
				 message=SUCCESS;
			}else{
				message=FAIL;
			}
		
		} catch (MalformedURLException e) {
			e.printStackTrace();
			message=FAIL;
		} catch (IOException e) {
			message=FAIL;
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			message=FAIL;
		}
	}
	
	protected void parseShowJson(JSONArray a,int i) throws JSONException{
		JSONObject result=a.getJSONObject(i);
		DataPackage data = new DataPackage();
		data.showid = F.getJsonValue(result, "showid");
		data.title = F.getJsonValue(result, "showname");
		data.imageURL = F.getJsonValue(result, "show_thumburl");
		data.desc = F.getJsonValue(result, "deschead");
		// Optional list fields are joined with commas. performer, director and host are cut to 35
		// characters, while area and station pass size 0 and are never cut.
		if (result.has("performer"))
			data.performer = getStringByArray(result.getJSONArray("performer"),
					35);
		if (result.has("area"))
			data.area = getStringByArray(result.getJSONArray("area"), 0);
		if (result.has("director"))
			data.director = getStringByArray(
					result.getJSONArray("director"), 35);
		if (result.has("showtotal_comment"))
			data.totalcomment = result.getString("showtotal_comment");
		if (result.has("showcreatetime"))
			data.createtime = result.getString("showcreatetime");
		if (result.has("host"))
			data.compere = getStringByArray(result.getJSONArray("host"), 35);
		// vid starts as the first episode's id, or the show id when that is absent. It is replaced
		// by lastepisode_videoid when episode_last differs from total: total 40 with episode_last
		// 12 switches, while total 40 with episode_last 40 keeps the first episode.
		if (result.has("firstepisode_videoid"))
			data.vid = result.getString("firstepisode_videoid");
		else
			data.vid = data.showid;
		if (result.has("episode_total"))
			data.total = result.getInt("episode_total");
		if (result.has("episode_last"))
			data.episode_last = result.getInt("episode_last");
		if (result.has("episode_last") && data.total != result.getInt("episode_last")) {
			if (result.has("lastepisode_videoid"))
				data.vid = result.getString("lastepisode_videoid");
		}
		// These three keys and showcategory are read with getString. A record missing any of them
		// throws, stops the loop and ends the task with FAIL.
		data.pv = result.getString("showtotal_vv");
		data.down = result.getString("showtotal_down");
		data.up = result.getString("showtotal_up");
		if (result.has("duration"))
			data.stripe_bottom = com.youku.player.F.formatTime(result.getString("duration"));
		if (result.has("station"))
			data.station = getStringByArray(result.getJSONArray("station"), 0);
		data.showcategory = result.getString("showcategory");
		// The first fixed category name maps to 1, the second to 2, and anything else to 3.
		if (data.showcategory.equals("电影"))
			data.videoType = 1;
		else if (data.showcategory.equals("电视剧"))
			data.videoType = 2;
		else
			data.videoType = 3;
		float f;
		try{
			 // reputation is halved into starNum, so 7.6 becomes 3.8. A missing or non-numeric
			 // value gives 2.5.
			 f = Float.valueOf(result.getString("reputation")) / 2.0f;
		}catch(Exception e){e.printStackTrace(); f = 2.5f;}
		data.starNum = f;
		channel.videoList.add(data);
	}

	/**
	 * Joins every element's string form with commas. When size is positive and the result is
	 * longer, it keeps the first size characters and appends "...". For example, ["A","B"] with
	 * size 2 gives "A,..." and an empty array gives "".
	 */
	public String getStringByArray(JSONArray arr, int size)
			throws JSONException {
		String str = "";
		for (int i = 0; i < arr.length(); i++) {
			str += arr.get(i);
			if (i < arr.length() - 1)
				str += ",";
		}
		if (size > 0 && str.length() > size)
			str = str.substring(0, size) + "...";
		return str;
	}
	/**
	 * Reads a video record. The three fixed category names map to 1, 2 and 3 and anything else to
	 * 4, one more class than the show parser. The duration is copied into stripe_bottom.
	 */
	protected void parseJson(JSONArray a, int i) throws JSONException {
		JSONObject result=a.getJSONObject(i);
		DataPackage d=new DataPackage();
		d.title= F.getJsonValue(result, "title");
		d.imageURL= F.getJsonValue(result, "img");
		d.desc = F.getJsonValue(result, "desc");
		d.duration = F.getJsonValue(result, "duration");
		d.user=F.getJsonValue(result, "username");
		d.pv = F.getJsonValue(result, "total_pv");
		d.up = F.getJsonValue(result, "total_up");
		d.down = F.getJsonValue(result, "total_down");
		d.vid = F.getJsonValue(result, "videoid");
		d.totalcomment=F.getJsonValue(result, "total_comment");
		String cats = F.getJsonValue(result, "cats");
		d.stripe_bottom=d.duration;
		if(cats.equals("电影"))
			d.videoType=1;
		else if(cats.equals("电视剧"))
			d.videoType=2;
		else if(cats.equals("综艺"))
			d.videoType=3;
		else
			d.videoType=4;
		float f;
		try
		{
			 f = Float.valueOf(F.getJsonValue(result, "reputation")) / 2.0f;
		}catch(Exception e){e.printStackTrace(); f = 2.5f;}
		d.starNum=f;
		channel.videoList.add(d);
	}
}
