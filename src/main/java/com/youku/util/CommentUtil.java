/*
 * Fetches a video's comment list over HTTP and turns its JSON into a map. It also posts a new
 * comment and reads the JSON status reply, and formats counts for display. getComment hands the
 * response stream to parseJSON, so it passes on parseJSON's null-on-failure result. Errors are
 * logged and turned into return values instead of being thrown.
 */
package com.youku.util;

import android.app.Activity;

import com.youku.http.URLContainer;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.vo.Comment;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载视频评论
 */
public class CommentUtil {

	/**
	 * 取得某个视频的评论列表
	 * 
	 * @param url
	 *            评论列表地址
	 * @return Map<String, Object> 结果集，失败时为null
	 */
	public static Map<String, Object> getComment(String url) {
		// Stays null if the connection or read fails, so callers must check for null.
		Map<String, Object> map = null;
		try {
			URL getUrl = new URL(url);
			HttpURLConnection http = (HttpURLConnection) getUrl.openConnection();
			http.setConnectTimeout(30000);
			http.setReadTimeout(30000);
			http.setRequestProperty("User-Agent", Youku.User_Agent);
			map = parseJSON(http.getInputStream());
		} catch (Exception e) {
			Logger.e("CommentUtil.getComment()", e);
		}
		return map;
	}

	/**
	 * 取得JSON解析结果集
	 * 
	 * @param input
	 *            评论JSON数据流
	 * @return Map<String, Object> 含"total"和"data"的结果集
	 */
	public static Map<String, Object> parseJSON(InputStream input) {
		List<Comment> comments = new ArrayList<Comment>();
		// The map is created only after the results array is found, so a body without results
		// yields null. If an entry fails later, the map keeps total but has no data key.
		Map<String, Object> data_map = null;
		try {
			String str_info = Util.convertStreamToString(input);
			JSONObject datas = new JSONObject(str_info);
			JSONArray jsonArray = datas.getJSONArray("results");
			data_map = new HashMap<String, Object>();
			data_map.put("total", datas.getString("total"));
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				Comment comment = new Comment();
				comment.setContent(jsonObject.getString("content"));
				comment.setUser(jsonObject.getString("name"));
				comment.setCreate_time(jsonObject.getString("time"));
				comments.add(comment);
			}
			data_map.put("data", comments);
		} catch (Exception e) {
			Logger.e("CommentUtil.parseJSON()", e);
		}
		return data_map;
	}

	/**
	 * 为视频添加评论
	 * 
	 * @param vid
	 *            视频id
	 * @param content
	 *            评论内容
	 * @return true 操作成功
	 */
	public static String add(String vid, String content) {
		// Returns true when the reply status is success, the server's code field otherwise, and
		// 999 for any exception such as a network or JSON error.
		String result = "false";
		try {
			URL url = new URL(URLContainer.getAddCommentURL(vid));
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();

			httpConn.setRequestProperty("Cookie", Youku.COOKIE);
			httpConn.setRequestProperty("User-Agent", Youku.User_Agent);
			httpConn.setRequestMethod("POST");
			httpConn.setConnectTimeout(30000);
			httpConn.setReadTimeout(30000);
			httpConn.setDoInput(true);
			httpConn.setDoOutput(true);
			httpConn.setUseCaches(false);
			DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
			// The comment goes out as a form body, URL-encoded so characters like & or = cannot
			// split the parameter.
			String params = "content=" + URLEncoder.encode(content);
			dos.writeBytes(params);
			dos.flush();
			dos.close();

			InputStream input;
			// Non-200 replies are still read, from the error stream, so the server's code can be
			// returned.
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				input = httpConn.getInputStream();
			} else {
				input = httpConn.getErrorStream();
			}
			String str_info = Util.convertStreamToString(input);
			Logger.d(str_info);
			JSONObject datas = new JSONObject(str_info);
			if (datas.getString("status").equals("success")) {
				result = "true";
			} else {
				result = datas.getString("code");
			}
		} catch (Exception ex) {
			Logger.e("CommentUtil.add()", ex);
			result = "999";
		}
		return result;
	}

	/**
	 * 格式化数字
	 * 
	 * @param activity
	 * 
	 * @param num
	 * 
	 * @return String 格式化成功的num
	 */
	public static String formatNum(Activity activity, int num) {
		// For example, 12345 gives 1 plus the ten-thousand suffix. Every value from 10000 to 19999
		// gives 1 because integer division truncates.
		if (num > 9999) {// 如果大于一万，以万为单位（取整）
			return (num / 10000) + activity.getString(R.string.comment_list_count_ten_thousand);
		} else {
			// Below 10000 the default locale's grouping applies, so 9999 becomes 9,999 in an
			// English locale.
			DecimalFormat format = (DecimalFormat) DecimalFormat.getInstance();
			format.setGroupingSize(3);// 设置每组的个数
			return format.format(num);
		}
	}
}
