/*
 * Loads one page of comments into a shared CommentList. connectAPI GETs the URL returned by
 * list.nextPage(), stores the reported total, and turns each "results" element into a Comment
 * appended to list.list. onPostExecute then sends SUCCESS or FAIL to the Handler passed to
 * execute.
 */
package com.youku.pad.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.youku.pad.F;
import com.youku.pad.Profile;
import com.youku.pad.data.Comment;
import com.youku.pad.data.CommentList;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommentsTask extends AsyncTask<Handler, Object, Handler> {

	public static final int FAIL = 2000;
	public static final int SUCCESS = 2001;
	private int message;
	protected CommentList list;

	public GetCommentsTask(CommentList list) {
		this.list = list;
	}

	@Override
	protected Handler doInBackground(Handler... params) {
		connectAPI();
		// At least one Handler must be passed to execute; the first one receives the result.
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

		try {

			URL url = new URL(list.nextPage());

			F.out("url:--comment-" + url);

			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			HttpURLConnection httpConn = (HttpURLConnection) conn;

			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestProperty("User-Agent", Profile.User_Agent);
			httpConn.setRequestMethod("GET");

			httpConn.connect();

			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {

				InputStream in = httpConn.getInputStream();

				String jsonString = F.convertStreamToString(in);
				JSONObject object = new JSONObject(jsonString);

				// Parsed from a string, so a non-numeric total throws and yields FAIL.
				list.total = Integer.valueOf(object.getString("total"));

				// The total is capped at 150, so a reported 320 is stored as 150.
				if (list.total > 150) {
					list.total = 150;
				}
				JSONArray jsonArray = object.getJSONArray("results");
				for (int i = 0; i < jsonArray.length(); i++) {
					// A comment missing content, name or time throws and gives FAIL, but comments
					// added before it stay in list.list.
					parseJson(jsonArray.getJSONObject(i));
				}

				message = SUCCESS;

			} else {
				message = FAIL;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
			message = FAIL;
		} catch (IOException e) {
			message = FAIL;
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();
			message = FAIL;
		}
	}

	/**
	 * Reads content, name and time with getString, so each of these keys is required.
	 */
	private void parseJson(JSONObject jsonObject) throws JSONException {
		Comment comment = new Comment();
		comment.contents = jsonObject.getString("content");
		comment.name = jsonObject.getString("name");
		comment.time = jsonObject.getString("time");
		list.list.add(comment);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
}
