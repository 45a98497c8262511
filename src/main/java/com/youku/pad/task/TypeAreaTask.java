/*
 * Loads one filter list (areas, genres or video categories) over HTTP GET in the background and
 * appends the entries to a shared static list chosen by listType. For listType 0..5, results are
 * plain strings: even values fill area lists and odd values fill genre lists. Above 5, results are
 * objects with id and name that fill category lists. The constructor seeds lists 6, 7 and 9 with
 * an entry whose id is "0". connectAPI picks a success or fail code for that listType, and
 * onPostExecute sends it to the Handler.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;
import com.youku.pad.data.TypeBean;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TypeAreaTask extends AsyncTask<Handler, Object, Handler> {

	private String channel,type;
	private int message,listType;
	
	public static final int MovieAreaSUCCESS = 1500;
	public static final int TVAreaSUCCESS = 1502;
	public static final int VarietyAreaSUCCESS =1503;
	public static final int MovieGenreSUCCESS=1504;
	public static final int TVGenreSUCCESS=1505;
	public static final int VarietyGenreSUCCESS=1516;
	public static final int funnyGenreSUCCESS=1517;
	public static final int infoGenreSUCCESS=1518;
	public static final int otherGenreSUCCESS=1519;
	public static final int searchGenreSUCCESS=1520;
	
	public static final int MovieAreaFAIL = 1524;
	public static final int MovieGenreFAIL = 1523;
	public static final int TVGenreFAIL = 1522;
	public static final int TVAreaFAIL = 1521;
	public static final int VarietyGenreFAIL = 1526;
	public static final int VarietyAreaFAIL = 1525;
	public static final int funnyGenreFAIL=1527;
	public static final int infoGenreFAIL=1528;
	public static final int otherGenreFAIL=1529;
	public static final int searchGenreFAIL=1530;
	
	public TypeAreaTask(String channel,String type,int listType) {
		this.type=type;
		this.channel=channel;
		this.listType=listType;
		// The seed is added on every construction, so building two tasks for the same list adds
		// two copies.
		if(listType==9){
			TypeBean b=new TypeBean();
			b.id="0";
			b.name="全部";
			Youku.searchTypeList.add(b);
		}else if (listType==6) {
			TypeBean b=new TypeBean();
			b.id="0";
			b.name="全部";
			Youku.infoTypeList.add(b);
		}else if (listType==7) {
			TypeBean b=new TypeBean();
			b.id="0";
			b.name="全部";
			Youku.funnyTypeList.add(b);
		}
	}

	@Override
	protected Handler doInBackground(Handler... params) {

		connectAPI();
		return params[0];

	}

	@Override
	protected void onPostExecute(Handler result) {
		final Message m = Message.obtain();
		m.what = message;
		result.sendMessage(m);
		super.onPostExecute(result);
	}

	private void connectAPI() {
		try {
			String url;
			// For listType 0..5 the type string alone picks the URL: "area" gives the area filter
			// and any other value gives the genre filter. Above 5 the video filter URL replaces
			// both.
			if(type.equals("area"))
				url=Youku.getShowFilterByArea(channel);
			else
				url=Youku.getShowFilterByGenre(channel);
			if(listType>5){
				url=Youku.getVideoFilter(channel);
			}
			
			URL u = new URL(url);
			F.ot("url:=====getfilter--" + u);
			URLConnection conn = u.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.connect();
			int responseCode = httpConn.getResponseCode();
			if (responseCode == HttpURLConnection.HTTP_OK) {
				InputStream is = httpConn.getInputStream();
				String jsonString = F.convertStreamToString(is);
				JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray jsonArr=jsonObject.getJSONArray("results");
				// Above 5 each item must be an object. A mismatched item shape throws, the task
				// reports the fail code, and entries added before the error stay in the list.
				for (int i=0;i<jsonArr.length();i++) {
					if(listType>5){
						parseJson(jsonArr.getJSONObject(i));
					}else
					parseJson(jsonArr.getString(i));
				}
				
				// A listType outside 0..9 leaves message at its default 0 on success, and
				// getFailMessage sets nothing for it either.
				switch (listType) {
				case 1:
					message=MovieGenreSUCCESS;
					break;
				case 3:
					message=TVGenreSUCCESS;
					break;
				case 5:
					message=VarietyGenreSUCCESS;
					break;
				case 6:
					message=infoGenreSUCCESS;
					break;
				case 7:
					message=funnyGenreSUCCESS;
					break;
				case 8:
					message=otherGenreSUCCESS;
					break;
				case 9:
					message=searchGenreSUCCESS;
					break;
				case 0:
					message=MovieAreaSUCCESS;
					break;
				case 2:
					message=TVAreaSUCCESS;
					break;
				case 4:
					message=VarietyAreaSUCCESS;
					break;
				default:
					break;
				}
			} else {
				getFailMessage();
			}

		} catch (Exception e) {
			e.printStackTrace();
			getFailMessage();
		}
	}
	private void parseJson(JSONObject result) throws JSONException {
		TypeBean b=new TypeBean();
		// getString throws when id or name is missing, which aborts the loop and leads to the fail
		// code.
		b.id=result.getString("id");
		b.name=result.getString("name");
		// Only listType above 5 reaches here. A value above 9 stores nothing.
		switch (listType) {
		case 6:
			Youku.infoTypeList.add(b);
			break;
		case 7:
			Youku.funnyTypeList.add(b);
			break;
		case 8:
			// two categories are left out of this list
			if(!b.id.equals("86") && !b.id.equals("91"))
				Youku.otherTypeList.add(b);
			break;
		case 9:
			Youku.searchTypeList.add(b);
			break;
		default:
			break;
		}
	}
	/**
	 * Only listType 0..5 reaches here. The item string becomes the name, and id is left unset.
	 */
	private void parseJson(String str) throws JSONException {
		TypeBean b=new TypeBean();
		b.name=str;
		switch (listType) {
		case 0:
			Youku.movieArea.add(b);
			break;
		case 2:
			Youku.tvArea.add(b);
			break;
		case 4:
			Youku.varietyArea.add(b);
			break;
		case 1:
			Youku.movieGenre.add(b);
			break;
		case 3:
			Youku.tvGenre.add(b);
			break;
		case 5:
			Youku.varietyGenre.add(b);
			break;
		default:
			break;
		}
	}
	/**
	 * Mirrors the success switch, pairing each listType 0..9 with its fail code.
	 */
	private void getFailMessage(){
		switch (listType) {
		case 0:
			message=MovieAreaFAIL;
			break;
		case 1:
			message=MovieGenreFAIL;
			break;
		case 2:
			message=TVAreaFAIL;
			break;
		case 3:
			message=TVGenreFAIL;
			break;
		case 4:
			message=VarietyAreaFAIL;
			break;
		case 5:
			message=VarietyGenreFAIL;
			break;
			
		case 6:
			message=infoGenreFAIL;
			break;
		case 7:
			message=funnyGenreFAIL;
			break;
		case 8:
			message=otherGenreFAIL;
			break;
		case 9:
			message=searchGenreFAIL;
			break;
		}
	}
}
