/*
 * Records a video's playback point on the server with a POST that carries the shared session
 * cookie. The constructor keeps the video id, show id and point, and connectAPI builds the URL
 * from them. connectAPI reads the JSON code in the reply and sets message, which onPostExecute
 * sends to the Handler passed to execute.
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

public class HistoryTask extends AsyncTask<Handler, Object, Handler> {

	public static final int SUCCESS = 1820;
	public static final int FAIL = 1800;

	private String vid;
	private String showid;
	private String point;

	private int message;

	boolean isadd;

	public HistoryTask(String videoid, String showid, String point) {
		this.vid = videoid;
		this.showid = showid;
		this.point = point;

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

	private void connectAPI() {
		// Declared outside the inner try so the finally block can close whichever stream was
		// opened, success or error.
		InputStream errorin = null;
		try {
			// The outer try covers building the URL; request and parsing failures are caught by
			// the inner one.
			URL url = new URL(Youku.addHistory(vid, showid, point));
			try {
				F.out("history-----------"+url);
				URLConnection conn = url.openConnection();
				conn.setConnectTimeout(20000);
				conn.setReadTimeout(20000);
				HttpURLConnection httpConn = (HttpURLConnection) conn;
				httpConn.setAllowUserInteraction(false);
				httpConn.setInstanceFollowRedirects(true);
				httpConn.setRequestProperty("Cookie", Youku.cookieString);
				httpConn.setRequestProperty("User-Agent",Profile.User_Agent);
				httpConn.setRequestMethod("POST");
				httpConn.connect();

				int response = httpConn.getResponseCode();
				// Preset to FAIL, so only a 200 reply with code "1" reports SUCCESS. For example,
				// a 200 with {"code":"0"} gives FAIL, and so does any 400 or other status.
				message = FAIL;

				if (response == HttpURLConnection.HTTP_OK) {
					errorin = httpConn.getInputStream();

					String str = F.convertStreamToString(errorin).trim();

					JSONObject obj = new JSONObject(str);
					String code = F.getJsonValue(obj, "code");

					if (code.equals("1"))
						message = SUCCESS;
					else
						message = FAIL;

				} else if (response == HttpURLConnection.HTTP_BAD_REQUEST) {
					// On 400 the body is read from the error stream, because HttpURLConnection's
					// getInputStream throws for error statuses.
					errorin = httpConn.getErrorStream();
					String str = F.convertStreamToString(errorin).trim();

					JSONObject obj = new JSONObject(str);
					String code = F.getJsonValue(obj, "code");

					if (code.equals("0"))
						message = FAIL;
				}
			} catch (Exception e) {
				e.printStackTrace();
				message = FAIL;
			} finally {
				// close input stream
				if (errorin != null)
					try {
						errorin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			message = FAIL;
		}
	}

}
