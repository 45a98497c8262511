/*
 * Posts a comment for a video and reports the outcome to a Handler. The constructor stores the
 * video id, user name and text, and execute is called with the Handler. doInBackground runs
 * connectAPI off the UI thread, which sets the message field; onPostExecute then sends that value
 * as Message.what on the UI thread. A 200 reply is read for success, and a 400 reply for the
 * specific rejection reasons.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.Youku;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

public class CommendAddTask extends AsyncTask<Handler, Object, Handler> {

	public static final int FAIL = 817;
	public static final int SUCCESS = 816;
	public static final int CONTENT_AGAIN = 818;
	public static final int CONTENT_LONG = 819;
	public static final int NODATA = 820;
	private String username;
	private String content;
	private String vid;
	/**
	 * FAIL when the reply is neither 200 nor 400, or carries a code not mapped below.
	 */
	private int message;

	public CommendAddTask(String vid, String username, String content) {
		this.username = username;
		this.content = content;
		this.vid = vid;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// The caller must pass at least one Handler to execute; the first one becomes the result
		// handed to onPostExecute.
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
		// Stays -1 if the request fails before a status arrives, so the log line in the catch
		// shows -1 for URL or connection errors.
		int response = -1;
		try {
			URL url = new URL(Youku.addComments(vid, content, username));

			F.out("url:---addcomment---" + url);
			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("Cookie", Youku.cookieString);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.setRequestMethod("POST");

			httpConn.connect();

			response = httpConn.getResponseCode();
			message = FAIL;
			if (response == 200) {

				InputStream in = httpConn.getInputStream();

				String jsonString = F.convertStreamToString(in).trim();

				JSONObject object = new JSONObject(jsonString);
				String code = F.getJsonValue(object, "code");

				if (code.equals("0")) {
					message = FAIL;
				} else if (code.equals("1")) {
					message = SUCCESS;
				}

			} else if (response == 400) {
				// On 400 the body is read from the error stream, because getInputStream throws for
				// error statuses.
				InputStream in1 = httpConn.getErrorStream();

				String jsonString = F.convertStreamToString(in1).trim();

				JSONObject object = new JSONObject(jsonString);
				String code = F.getJsonValue(object, "code");

				if (code.equals("-400")) {
					message = CONTENT_AGAIN;
				} else if (code.equals("-401")) {
					message = CONTENT_LONG;
				} else if (code.equals("-102")) {
					message = NODATA;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			F.out(response + "commnet---------" + e.getMessage());
			message = FAIL;
		}
	}

}
