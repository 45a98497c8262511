/*
 * Sends a POST that deletes one uploaded video, identified by the id given to the constructor, and
 * reports the outcome code to the Handler in onPostExecute. connectAPI reads the JSON code from
 * the body on status 200 and from the error stream on status 400, then maps it to one of the
 * constants. Any stream it opened is closed in finally.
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

public class UploadDelTask extends AsyncTask<Handler, Object, Handler> {

	private int message;
	private String vid;
	
	public static final int SUCCESS=840;
	public static final int DEL_FAIL=841;
	public static final int NOPERMISSION=842;
	public static final int INPK=843;
	public static final int INRECOMMEND=844;
	public static final int OTHER_ERR=845;
	public static final int FAIL = 849;
	
	public UploadDelTask(String delId) {
		this.vid=delId;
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
		InputStream is=null;
		try {
			URL url = new URL(Youku.delUploadFile(vid));
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			// The stored cookie string is sent as a header, and no request body is written.
			httpConn.setRequestProperty("Cookie", Youku.cookieString);
			httpConn.setRequestMethod("POST");
			httpConn.connect();
			
			final int response = httpConn.getResponseCode();
			// Set only after the status is read. An exception before this point still ends as FAIL
			// through the catch.
			message = FAIL;
			if (response == HttpURLConnection.HTTP_OK) {
				is = httpConn.getInputStream();
				String jsonString = F.convertStreamToString(is).trim();
				JSONObject json = new JSONObject(jsonString);
				F.ot("=====111=============" + jsonString);
				String status = F.getJsonValue(json, "code");
				// On a 200 response only code "1" counts as success. A 200 body with code "0"
				// reports FAIL, whereas a 400 with code "0" reports OTHER_ERR.
				if (status.equals("1"))
					message = SUCCESS;
				else
					message = FAIL;
			}
			// 返回400
			else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
				is = httpConn.getErrorStream();
				String jsonString = F.convertStreamToString(is).trim();
				JSONObject json = new JSONObject(jsonString);
				String status = F.getJsonValue(json, "code");
				// Codes -1 to -4 and 0 map to their constants. Any other code, or a status other
				// than 200 or 400, reports FAIL.
				if(status.equals("-1")){
					message = DEL_FAIL;
				}else if(status.equals("-2")){
					message = NOPERMISSION;
				}else if(status.equals("-3")){
					message = INPK;
				}else if(status.equals("-4")){
					message = INRECOMMEND;
				}else if(status.equals("0")){
					message = OTHER_ERR;
				}

			}

		} catch (Exception e) {
			F.ot("upload-------------" + e.toString());
			e.printStackTrace();
			message = FAIL; 
		} finally {
			// is is assigned only in the 200 and 400 branches, so the null check covers other
			// statuses and exceptions thrown before the read.
			try {
				if(is!=null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
