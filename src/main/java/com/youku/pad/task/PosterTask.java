/*
 * Fetches one category's banner list of shows over HTTP GET in the background. It turns each
 * result into a Poster, appends it to the shared static list for that category and starts an image
 * loader for it. doInBackground stores the Handler it is given, so the image callbacks and the
 * final report reach the same Handler. connectAPI leaves SUCCESS or FAIL in the message field, and
 * onPostExecute sends that code when the task ends.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;
import com.youku.pad.data.LoadPosterThread;
import com.youku.pad.data.Poster;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PosterTask extends AsyncTask<Handler, Object, Handler> {

	private Handler handler;
	private int message;
	public static final int MOVIE_POSTER=1;
	public static final int TV_POSTER=2;
	public static final int VARIETY_POSTER=3;
	public static final int SUCCESS=401;
	public static final int FAIL=400;
	public int type;
	/**
	 * Overwritten from the response's total before the parsing loop reads it.
	 */
	private int posterSize=5;
	
	public PosterTask(int type) {
		this.type=type;
	}
	
	@Override
	protected Handler doInBackground(Handler... params) {
		// Stored before connectAPI runs because the image callbacks created in parseShowJson send
		// to this field.
		handler=params[0];
		connectAPI();
		return params[0];

	}
	
	@Override
	protected void onPostExecute(Handler result) {
		final Message m=Message.obtain();
		m.what=message;
		result.sendMessage(m);
		super.onPostExecute(result);
	}
	private void connectAPI(){
		try {
			URL url = new URL(Youku.getUrlBanner(type));
			F.out("url:=====poster===="+url);
			URLConnection conn  = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.connect();
			if(httpConn.getResponseCode() == HttpURLConnection.HTTP_OK){
				InputStream is = httpConn.getInputStream();
				String jsonString = F.convertStreamToString(is);
				JSONObject j = new JSONObject(jsonString);
				// A missing total or a non-numeric value throws into the generic catch, so the
				// task reports FAIL and parses nothing.
				posterSize=Integer.parseInt(j.getString("total"));
				JSONArray arr = j.getJSONArray("results");
				// The bound is the smaller of total and the array length. For example, total 8
				// with 5 results parses 5, and total 3 with 5 results parses 3.
				for(int i = 0 ; i < posterSize && i < arr.length() ; i ++ ){
					parseShowJson(arr.getJSONObject(i));
				}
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
		}catch (Exception e) {
			e.printStackTrace();
			message=FAIL;
		}
	}
	
	private void parseShowJson(JSONObject jsonObject) throws JSONException {
		Poster p=new Poster();
		p.imgUrl = F.getJsonValue(jsonObject, "show_thumburl");
		p.area = F.getJsonValue(jsonObject, "area");
		p.title = F.getJsonValue(jsonObject, "showname");
		p.showid = F.getJsonValue(jsonObject, "showid");
		p.performer = F.getJsonValue(jsonObject, "performer");
		p.director = F.getJsonValue(jsonObject, "director");
		p.desc = F.getJsonValue(jsonObject, "desc");
		p.type=type+"";
		// Each branch appends p only if no poster already in that list has the same imgUrl. On a
		// match the method returns early, so no loader starts for the duplicate. A type outside
		// 1..3 adds to no list but still starts a loader.
		switch (type) {
		case MOVIE_POSTER:
			if(Youku.movie_poster.size()==0){
				Youku.movie_poster.add(p);
			}else{
				for(int i=0;i<Youku.movie_poster.size();i++){
					if((Youku.movie_poster.get(i).imgUrl).equals(p.imgUrl)){
						return;
					}
				}
				Youku.movie_poster.add(p);
			}
			break;
		case TV_POSTER:
			if(Youku.tv_poster.size()==0){
				Youku.tv_poster.add(p);
			}else{
				for(int i=0;i<Youku.tv_poster.size();i++){
					if((Youku.tv_poster.get(i).imgUrl).equals(p.imgUrl)){
						return;
					}
				}
				Youku.tv_poster.add(p);
			}
			break;
		case VARIETY_POSTER:
			if(Youku.variety_poster.size()==0){
				Youku.variety_poster.add(p);
			}else{
				for(int i=0;i<Youku.variety_poster.size();i++){
					if((Youku.variety_poster.get(i).imgUrl).equals(p.imgUrl)){
						return;
					}
				}
				Youku.variety_poster.add(p);
			}
			break;
		}
		LoadPosterThread loader=new LoadPosterThread(p);
		loader.setImageCallBack(new LoadPosterThread.ImageCallBack() {
			@Override
			public void imageLoaded() {
				F.ot("image success");
				// Sent once per loaded image, on top of the single message from onPostExecute, so
				// the Handler can receive SUCCESS several times.
				handler.sendEmptyMessage(SUCCESS);
			}
		});
		loader.start();
	}
}
