/*
 * Sends a POST to the URL built from type, vid and sid, and reports SUCCESS (818) or FAIL (819) to
 * the first Handler passed to execute. connectAPI runs on the background thread and stores the
 * result in message, which onPostExecute later sends as Message.what on the UI thread.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class VVTask extends AsyncTask<Handler, Object, Handler> {
	public static final int SUCCESS=818;
	public static final int FAIL=819;
	boolean isadd=false;
	private int message;
	private String vid;
	private String type;
	private String sid;
	
	public VVTask(String vid, String type, String sid) {
		this.vid = vid;
		this.type=type;
		this.sid=sid;
	}
	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		return params[0];
	}

	protected void onPostExecute(Handler result) {
		Message msg = Message.obtain();
		msg.what = message;
		result.sendMessage(msg);
		super.onPostExecute(result);
	}
	
	

	private void connectAPI() {
		URL url = null;
		InputStream is = null;
		try {
			url = new URL(Youku.getURLVV(type,vid,sid));
			F.out("vv-------"+url);
			URLConnection uc = url.openConnection();
			uc.setConnectTimeout(20000);
			uc.setReadTimeout(20000);
			HttpURLConnection hc = (HttpURLConnection) uc;
			hc.setAllowUserInteraction(false);
			hc.setInstanceFollowRedirects(true);
			hc.setRequestProperty("User-Agent", Profile.User_Agent);   //配置新的userAgent
			// No body is written, so every input travels in the URL built above.
			hc.setRequestMethod("POST");
			hc.connect();
			if (hc.getResponseCode() == 200) {
				is = hc.getInputStream();
				String string=F.convertStreamToString(is).trim();
				JSONObject jsono=new JSONObject(string);
				F.out("=====111============="+string);
				// Only a code of "1" counts as success; any other code, a non-200 status or any
				// exception gives FAIL.
				if(F.getJsonValue(jsono, "code").equals("1"))
				message=SUCCESS;
				else
				message=FAIL;
			} else {
				message=FAIL;
			}
		} catch (Exception e) {
			F.ot("fav-------------" + e.toString());
			e.printStackTrace();
			message=FAIL;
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


}
