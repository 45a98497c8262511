/*
 * Adds a video to, or removes it from, the user's favorites and reports a result code to a
 * Handler. The isadd flag chosen at construction picks the add or the delete URL. connectAPI POSTs
 * it with the shared cookie and maps the JSON "code" of a 200 or 400 reply to one of the
 * constants. onPostExecute then sends that value as Message.what on the UI thread.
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

public class FavTask extends AsyncTask<Handler, Object, Handler> {

	public static final int PARAM_ERR = 821;
	public static final int SUCCESS = 820;
	public static final int FAIL = 800;
	public static final int NOLOGIN = 823;
	public static final int VID_ERR = 825;
	public static final int DEL_ERR = 824;
	public static final int ADD_AGAIN = 826;
	public static final int FAV_ERR = 827;
	private String vid;
	private int message;
	boolean isadd;

	private int type;

	public FavTask(String vid, boolean isadd) {
		this.vid = vid;
		this.isadd = isadd;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();

		// The first Handler passed to execute receives the result, so at least one must be given.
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
		InputStream in = null;
		try {
			URL url = null;
			if (isadd) {
				url = new URL(Youku.addFavorites(vid));
			} else {
				url = new URL(Youku.delFavorites(vid));
			}

			F.out("fav-------" + url);

			URLConnection conn = url.openConnection();

			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.setRequestProperty("Cookie", Youku.cookieString);
			httpConn.setRequestMethod("POST");

			httpConn.connect();

			int response = httpConn.getResponseCode();
			message = FAIL;
			if (response == 200) {
				in = httpConn.getInputStream();
				String jsonString = F.convertStreamToString(in).trim();
				JSONObject object = new JSONObject(jsonString);
				F.out("=====111=============" + jsonString);

				String code = F.getJsonValue(object, "code");
				if (code.equals("1")) {
					message = SUCCESS;
				} else {
					message = FAIL;
				}
			} else if (response == 400) {
				in = httpConn.getErrorStream();
				String jsonString = F.convertStreamToString(in).trim();
				JSONObject object = new JSONObject(jsonString);
				String code = F.getJsonValue(object, "code");
				// A 400 code not listed here, or a status other than 200 and 400, reports FAIL.
				if (code.equals("-1")) {
					message = PARAM_ERR;
				} else if (code.equals("-2")) {
					message = NOLOGIN;
				} else if (code.equals("-3")) {
					// Code -3 is reported as VID_ERR for an add and DEL_ERR for a removal, so the
					// caller can tell which operation failed.
					if (isadd) {
						message = VID_ERR;
					} else {
						message = DEL_ERR;
					}
				} else if (code.equals("-4")) {
					message = ADD_AGAIN;
				} else if (code.equals("-5")) {
					message = FAV_ERR;
				}
			}

		} catch (Exception e) {
			// Any exception, including a body that is not valid JSON, ends as FAIL.
			F.ot("fav-------------" + e.toString());
			e.printStackTrace();
			message = FAIL;
		} finally {
			// Closes whichever stream was opened; it stays null when the request fails before a
			// status is read.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
