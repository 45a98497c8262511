/*
 * Static helpers for the video detail page. The JSON converters read fastjson arrays into lists of
 * comments, series entries, video points, strings and guest names, and fill absent keys with fixed
 * defaults. getTitleList picks tab titles by card style, and getVideoType and isSeriesType
 * classify a show. The preference helpers store the cache format, auto-cache show ids and one-time
 * tip flags. Player and bar sizes are read from preferences into the public static fields, and the
 * read methods fill those fields lazily; they must run before the fields are used. A few checks
 * read the shared DetailDataStore state.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSON;
import com.youku.pad.R;
import com.youku.phone.detail.data.CardData;
import com.youku.phone.detail.data.DetailDataStore;
import com.youku.phone.detail.data.DetailVideoInfo;
import com.youku.phone.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 统静态方法类
 * 
 */
public class DetailUtil {
	/**
	 * 0.5625 is 9/16, so a height is width × 0.5625; for example a width of 864 gives a height of
	 * 486.
	 */
	private static final float HEIGHT_WIDTH_RATIO = 0.5625f;// 16:9的高宽比
	private static final float WIDTH_RATIO = 0.45f;// 播放器的宽度占比,横屏
	/**
	 * Player sizes in pixels, filled by readLandScreen and readPortScreen; a value of zero means
	 * not yet computed.
	 */
	public static int land_play_width, land_play_height, port_play_width,
			port_play_height;
	/**
	 * Cached copies of the stored bar heights; a value of zero or less makes the read methods go
	 * back to the preferences.
	 */
	public static int land_action_bar_height, port_action_bar_height;// 状态栏的高度

	/**
	 * Six ints in the order left, top, right, bottom, height, width, matching the preference keys
	 * written by writeLandScreen and writePortScreen.
	 */
	public static int[] land_size, port_size;

	/**
	 * @Title: getJsonValue
	 * @Description: 返回Json标示下的value值
	 * @param jsonObject
	 *            : json具体数据类
	 * @param jsonStr
	 *            : Json标示
	 * @return String :返回json标示下的value值
	 */
	public static String getJsonValue(JSONObject jsonObject, String jsonStr) {
		// The result is the empty string when the key is absent or reading it throws a
		// JSONException. Only JSONException is caught, so jsonObject must not be null.
		String t_mandatory = "";
		try {
			if (jsonObject.containsKey(jsonStr)) {
				t_mandatory = jsonObject.getString(jsonStr);
			}
		} catch (JSONException e) {
			Logger.e("F.getJsonValue()", e.toString());
		}
		return t_mandatory;
	}

	/**
	 * @Title: getJsonDouble
	 * @Description: 返回Json标示下的浮点值,不存在时返回-1
	 * @param jsonObject
	 *            : json具体数据类
	 * @param jsonStr
	 *            : Json标示
	 * @return float :返回json标示下的value值
	 */
	public static float getJsonDouble(JSONObject jsonObject, String jsonStr) {
		// -1 marks an absent key, so a caller can tell it apart from a stored 0.
		float t_mandatory = -1;
		try {
			if (jsonObject.containsKey(jsonStr)) {
				t_mandatory = jsonObject.getFloatValue(jsonStr);
			}
		} catch (JSONException e) {
			Logger.e("F.getJsonDouble()", e.toString());
		}
		return t_mandatory;
	}

	/**
	 * @Title: getJsonInt
	 * @Description: 返回Json标示下的整数值,不存在时返回0
	 * @param jsonObject
	 *            : json具体数据类
	 * @param jsonStr
	 *            : Json标示
	 * @return int :返回json标示下的value值
	 */
	public static int getJsonInt(JSONObject jsonObject, String jsonStr) {
		// An absent key gives 0, which cannot be told apart from a stored 0.
		int t_mandatory = 0;
		try {
			if (jsonObject.containsKey(jsonStr)) {
				t_mandatory = jsonObject.getIntValue(jsonStr);
			}
		} catch (JSONException e) {
			Logger.e("F.getJsonInt()", e.toString());
		}
		return t_mandatory;
	}

	/**
	 * @Title: getJsonDoubleHalf
	 * @Description: 返回Json标示下数值的一半,不存在时返回0
	 * @param jsonObject
	 *            : json具体数据类
	 * @param jsonStr
	 *            : Json标示
	 * @return float :返回json标示下value值的一半
	 */
	public static float getJsonDoubleHalf(JSONObject jsonObject, String jsonStr) {
		// The value is read as a double and halved before narrowing to float; for example 5 gives
		// 2.5f, and an absent key gives 0.
		float t_mandatory = 0;
		try {
			if (jsonObject.containsKey(jsonStr)) {
				t_mandatory = (float) (jsonObject.getDoubleValue(jsonStr) / 2);
			}
		} catch (JSONException e) {
			Logger.e("F.getJsonDouble()", e.toString());
		}
		return t_mandatory;
	}

	/**
	 * @Title: getJsonVideoComments
	 * @param jsonarray
	 * @return ArrayList<VideoComment>
	 */
	public static ArrayList<VideoComment> getJsonVideoComments(
			JSONArray jsonarray) {

		// Entries are converted one at a time, and a JSONException drops only that entry. A null
		// array gives an empty list, not null.
		ArrayList<VideoComment> o_comments = new ArrayList<VideoComment>();
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.size(); i++) {
				try {

					JSONObject jsonObject = jsonarray.getJSONObject(i);
					VideoComment t_Comment = new VideoComment();
					t_Comment.setContent(getJsonValue(jsonObject, "content"));
					// create_at goes through getJsonInt, so a missing key becomes 0 rather than
					// failing the entry.
					t_Comment.setCreate_at(getJsonInt(jsonObject, "create_at"));
					t_Comment.setTime(getJsonValue(jsonObject, "time"));
					t_Comment.setUserName(getJsonValue(jsonObject, "name"));
					t_Comment.setId(getJsonValue(jsonObject, "id"));
					t_Comment.setVid(getJsonValue(jsonObject, "vid"));
					o_comments.add(t_Comment);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return o_comments;
	}

	/**
	 * @Title: getJsonDetailSeriesList
	 * @param jsonObject
	 * @return ArrayList<DetailVideoSeriesList>
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonDetailSeriesList(
			JSONArray jsonObject) {
		// Any exception while reading one entry is logged and only that entry is skipped; a null
		// array gives an empty list.
		ArrayList<DetailVideoSeriesList> o_SeriesLists = new ArrayList<DetailVideoSeriesList>();
		if (jsonObject != null) {
			for (int i = 0; i < jsonObject.size(); i++) {
				try {
					JSONObject json = jsonObject.getJSONObject(i);
					DetailVideoSeriesList t_SeriesList = new DetailVideoSeriesList();
					t_SeriesList.setId(getJsonValue(json, "videoid"));
					t_SeriesList.setTitle(getJsonValue(json, "title"));
					t_SeriesList.setDesc(getJsonValue(json, "desc"));
					t_SeriesList.setShow_videoseq(getJsonInt(json,
							"show_videoseq"));
					t_SeriesList.setShow_videostage(getJsonValue(json,
							"show_videostage"));

					// is_new is stored as 1 or 0; a missing key counts as false and gives 0.
					if (getJsonBoolean(json, "is_new"))
						t_SeriesList.setIsNew(1);
					else
						t_SeriesList.setIsNew(0);

					t_SeriesList.setLimited(getJsonInt(json, "limit"));

					// guest is set only when the key exists and holds a non-null array; otherwise
					// it is null rather than an empty list, so readers must check for null.
					if (json.containsKey("guest")
							&& json.getJSONArray("guest") != null)
						t_SeriesList.setGuest(getJsonArrayList(json
								.getJSONArray("guest")));
					else
						t_SeriesList.setGuest(null);

					o_SeriesLists.add(t_SeriesList);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA",
							"int getJsonDetailSeriesList" + e.toString());
				}
			}
		}
		return o_SeriesLists;
	}

	/**
	 * @Title: getJsonBoolean
	 * @param jsonStr
	 * @return boolean
	 */
	public static boolean getJsonBoolean(JSONObject jsonObject, String jsonStr) {
		// false is returned both for an absent key and when reading throws a JSONException.
		boolean t_mandatory = false;
		try {
			if (jsonObject.containsKey(jsonStr)) {
				t_mandatory = jsonObject.getBooleanValue(jsonStr);
			}
		} catch (JSONException e) {
			Logger.e("F.getJsonInt()", e.toString());
		}
		return t_mandatory;
	}

	/**
	 * @Title: getJsonArrayList
	 * @param jsonObject
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getJsonArrayList(JSONArray jsonObject) {
		// Each element is read as an object and its "name" value is kept. An element that throws
		// is skipped silently, and a missing name adds "". A null or empty array gives an empty
		// list.
		ArrayList<String> o_SeriesLists = new ArrayList<String>();

		if (jsonObject != null && jsonObject.size() > 0) {

			for (int i = 0; i < jsonObject.size(); i++) {
				try {
					JSONObject json = jsonObject.getJSONObject(i);
					String guest = getJsonValue(json, "name");
					o_SeriesLists.add(guest);
				} catch (Exception e) {

				}
			}
		}

		return o_SeriesLists;
	}

	/**
	 * 
	 * @Title: getJsonStrings
	 * @param jsa
	 * @return ArrayList<String>
	 */
	public static ArrayList<String> getJsonStrings(JSONArray jsa) {
		// Unlike the other converters here, a null array gives null, not an empty list.
		if (jsa == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		// The try wraps the whole loop, so the first failing element stops the conversion and the
		// strings collected so far are returned.
		try {
			for (int i = 0; i < jsa.size(); i++) {
				list.add(jsa.getString(i));
			}
		} catch (Exception e) {
		}
		return list;
	}

	/**
	 * 
	 * @Title: getTitleList
	 * @param card_style
	 * @param mContext
	 * @param limited
	 * @return String[]
	 */
	public static String[] getTitleList(int card_style, Context mContext,
			int limited) {

		// A card style with no case leaves array null, and null is returned, so callers must check
		// for it.
		String[] array = null;
		switch (card_style) {
		case 301:
			array = new String[] {
					mContext.getString(R.string.detail_info),
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_related_spot),
					mContext.getString(R.string.detail_related_vedio) };
			break;
		case 302:
			// limited 0 adds the cache title as the third tab. For example, style 302 with limited
			// 0 gives six titles, and any other limited value gives five.
			if (limited == 0) {// 可缓存
				array = new String[] {
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.cache),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_series_desc),
						mContext.getString(R.string.detail_related_vedio) };
			} else {
				array = new String[] {
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_series_desc),
						mContext.getString(R.string.detail_related_vedio) };
			}
			break;
		case 303:
		// 303 and 307 fall through to the same two titles.
		case 307:
			array = new String[] {
					mContext.getString(R.string.detail_info),
					mContext.getString(R.string.detail_vedio_comment) };
			break;
		case 304:
		case 308:
			// For 304 and 308 the series list comes first, and the cache tab follows it only when
			// limited is 0.
			if (limited == 0) {// 可缓存
				array = new String[] {
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.cache),
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_series_desc) };
			} else {
				array = new String[] {
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_series_desc) };
			}
			break;
		case 305:
			array = new String[] {
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_info) };
			break;
		case 306:
			// 306 puts comments before info, unlike 304/308; with limited 0 there are five titles,
			// otherwise four.
			if (limited == 0) {// 可缓存
				array = new String[] {
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.cache),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_series_desc) };
			} else {
				array = new String[] {
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_info),
						mContext.getString(R.string.detail_series_desc) };
			}
			break;
		case 309:
			array = new String[] {
					mContext.getString(R.string.detail_info),
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_related_vedio) };
			break;
		case 400:
		// 400 and 403 share one list; limited 0 adds the cache title after the series list.
		case 403:
			if (limited == 0) {// 可缓存
				array = new String[] {
						mContext.getString(R.string.detail_short_info),
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.cache),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_related_vedio) };
			} else {
				array = new String[] {
						mContext.getString(R.string.detail_short_info),
						mContext.getString(R.string.detail_series_list),
						mContext.getString(R.string.detail_vedio_comment),
						mContext.getString(R.string.detail_related_vedio) };
			}
			break;
		case 401:
		// 401 and 402 share the same three titles as 405.
		case 402:
			array = new String[] {
					mContext.getString(R.string.detail_short_info),
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_related_vedio) };
			break;

		case 404:
			array = new String[] {
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_short_info),
					mContext.getString(R.string.detail_related_vedio) };
			break;
		case 405:
			array = new String[] {
					mContext.getString(R.string.detail_short_info),
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_related_vedio) };
			break;
		case 406:
			// 406 always has five titles whatever limited is, because limited is not checked here.
			array = new String[] {
					mContext.getString(R.string.detail_short_info),
					mContext.getString(R.string.detail_special_list),
					mContext.getString(R.string.detail_special_list_cache),
					mContext.getString(R.string.detail_vedio_comment),
					mContext.getString(R.string.detail_related_vedio) };
			break;
		// Any other style, including 0, returns null.
		default:
			break;
		}
		return array;
	}

	/**
	 * @Title: getJsonPrevues
	 * @param jsonarray
	 * @return ArrayList<DetailVideoSeriesList>
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonPrevues(
			JSONArray jsonarray) {
		// The keys are read with getString directly, not through getJsonValue, so a missing key is
		// not turned into an empty string.
		ArrayList<DetailVideoSeriesList> o_SeriesLists = new ArrayList<DetailVideoSeriesList>();
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.size(); i++) {
				try {
					JSONObject json = jsonarray.getJSONObject(i);
					DetailVideoSeriesList t_SeriesList = new DetailVideoSeriesList();
					t_SeriesList.setId(json.getString("videoid"));
					t_SeriesList.setTitle(json.getString("title"));

					o_SeriesLists.add(t_SeriesList);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
				}
			}
		}
		return o_SeriesLists;
	}

	/**
	 * @Title: getJsonVideoPoints
	 * @param jsonarray
	 * @return ArrayList<DetailVideoPoint>
	 */
	public static ArrayList<DetailVideoPoint> getJsonVideoPoints(
			JSONArray jsonarray) {
		// Each point keeps its title and a start read through getJsonInt, so a missing start
		// becomes 0. An entry that throws is logged and skipped.
		ArrayList<DetailVideoPoint> o_Points = new ArrayList<DetailVideoPoint>();
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.size(); i++) {
				try {
					JSONObject json = jsonarray.getJSONObject(i);
					DetailVideoPoint t_VideoPoint = new DetailVideoPoint();
					t_VideoPoint.setTitle(DetailUtil.getJsonValue(json,
							"title"));

					t_VideoPoint
							.setStart(DetailUtil.getJsonInt(json, "start"));

					o_Points.add(t_VideoPoint);
				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
				}
			}
		}
		return o_Points;
	}

	/**
	 * @Title: getJsonRelateVideo
	 * @param jsonarray
	 * @return ArrayList<DetailVideoSeriesList>
	 */
	public static ArrayList<DetailVideoSeriesList> getJsonRelateVideo(
			JSONArray jsonarray, int cardStyle) {
		ArrayList<DetailVideoSeriesList> o_SeriesLists = new ArrayList<DetailVideoSeriesList>();
		if (jsonarray != null) {
			for (int i = 0; i < jsonarray.size(); i++) {
				try {
					JSONObject json = jsonarray.getJSONObject(i);
					DetailVideoSeriesList t_SeriesList = new DetailVideoSeriesList();
					// 这几种卡片的相关内容是单个视频,其余是节目
					if (cardStyle == 404
							|| cardStyle == 309
							|| cardStyle == 406
							|| cardStyle == 405) {
						t_SeriesList.setId(DetailUtil.getJsonValue(json,
								"videoid"));
						t_SeriesList.setTitle(DetailUtil.getJsonValue(json,
								"title"));
					} else {
						// For every other style, such as 301 or 302, the id and title come from
						// the showid and showname keys instead of videoid and title.
						t_SeriesList.setId(DetailUtil.getJsonValue(json,
								"showid"));
						t_SeriesList.setTitle(DetailUtil.getJsonValue(json,
								"showname"));
					}
					o_SeriesLists.add(t_SeriesList);

				} catch (Exception e) {
					Logger.e("-----------------TAGAGAGAGA", e.toString());
				}
			}
		}
		return o_SeriesLists;
	}

	/**
	 * 
	 * @Title: readCachedFormat
	 * @param thisActivity
	 * @return int
	 */
	public static int readCachedFormat(Context thisActivity) {
		// The int preference is tried first. If that read throws, the stored string form is parsed
		// instead, and a non-numeric string then throws NumberFormatException out of this method.
		int definition;
		try {
			definition = Youku.getPreferenceInt("definition");
		} catch (Exception e) {
			definition = Integer.parseInt(Youku.getPreference("definition"));
		}
		return definition;
	}

	/**
	 * 
	 * @Title: readCachedLanguage
	 * @param thisActivity
	 * @return int
	 */
	public static int readCachedLanguage(Context thisActivity) {
		return Youku.getPreferenceInt("cachepreferlanguage");
	}

	/**
	 * 
	 * @Title: writeCachedFormat
	 */
	public static void writeCachedFormat(Context thisActivity, int definition) {
		// The definition is stored as an int, so a later readCachedFormat takes its first branch.
		Youku.savePreference("definition", definition);
	}

	/**
	 * 
	 * @Title: listToString
	 * @param list
	 * @param seperator
	 * @return String
	 */
	public static String listToString(List<String> list, String seperator) {
		// A null or empty list gives null, not an empty string.
		if (list == null || list.size() == 0)
			return null;
		StringBuffer sBuffer = new StringBuffer();
		int i;
		// The loop stops before the last item, so separators appear only between items. For
		// example ["a","b","c"] with "," gives "a,b,c", and a single item gives that item alone.
		for (i = 0; i < list.size() - 1; i++) {
			sBuffer.append(list.get(i));
			sBuffer.append(seperator);
		}
		sBuffer.append(list.get(list.size() - 1));
		return sBuffer.toString();
	}

	/**
	 * 
	 * @Title: isEmpty
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		// Only null or zero length counts as empty; a string of spaces is not empty.
		if (str == null || str.length() <= 0) {
			return true;
		}
		return false;
	}

	/** 获取系统宽度 **/
	public static int getScreenWidth(Activity context) {
		// A new DisplayMetrics is filled on every call, and nothing is cached.
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return dm.widthPixels;
	}

	/** 获取系统高度 **/
	public static int getScreenHeight(Activity context) {
		DisplayMetrics dm = new DisplayMetrics();
		Display display = context.getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 
	 * @Title: getOrientation
	 * @Description: 获取横竖屏
	 * @return int
	 */
	public static int getOrientation(Activity context) {
		// Equal height and width returns -1, which matches neither Configuration constant. The
		// second comparison queries the display again.
		if (getScreenHeight(context) > getScreenWidth(context)) {
			return Configuration.ORIENTATION_PORTRAIT;
		} else if (getScreenHeight(context) < getScreenWidth(context)) {
			return Configuration.ORIENTATION_LANDSCAPE;
		}
		return -1;
	}

	/**
	 * 
	 * @Title: showFailedMsg
	 * @param failReason
	 */
	public static void showFailedMsg(String failReason) {
		// The whole text must match one of these messages exactly; any other text falls through to
		// the generic tip. failReason must not be null.
		if (failReason.equals("数据为空")) {
			Util.showTips(R.string.mycenter_upload_update_fail);
		} else if (failReason.equals("咦，暂时没有获取到数据，请稍后再试。")) {
			Util.showTips(R.string.edit_text_weak_network);
		} else if (failReason.equals("无网络连接，请检查后重试，先去本地视频看看吧。")) {
			Util.showTips(R.string.common_no_network);
		} else {
			Util.showTips(R.string.network_not_stable);
		}
	}

	public static float formatFloat(float f) {
		// US symbols make the decimal separator '.', which Float.valueOf can parse. DecimalFormat
		// rounds HALF_EVEN by default, so 3.14159f gives 3.1f and 2.25f gives 2.2f.
		DecimalFormat decimalFormat = new DecimalFormat("0.0", new DecimalFormatSymbols(Locale.US));
		return Float.valueOf(decimalFormat.format(f));
	}

	public static int getLimit(int i) {
		// Only bits 0 and 2 of i are kept; for example 7 gives 5, 6 gives 4 and 2 gives 0.
		return i & 0x05;
	}

	/** True until setFirstAutoCacheDone: the explanation of caching ahead shows once per install. */
	public static boolean isFirstAutoCache() {
		return Youku.getPreferenceBoolean("is_first_auto_cache", true);
	}

	public static void setFirstAutoCacheDone() {
		// After this runs, isFirstAutoCache returns false from then on.
		Youku.savePreference("is_first_auto_cache", false);
	}

	/** The shows whose new episodes are cached ahead, kept in the preferences. */
	public static void addAutoCacheShowId(String showId) {
		SharedPreferences sp = Youku.context.getSharedPreferences("auto_cache", Context.MODE_PRIVATE);
		// The set from getStringSet is copied before it is changed, because Android requires that
		// the returned instance not be modified. Adding an id that is already present leaves the
		// set unchanged, and apply writes asynchronously.
		java.util.Set<String> ids = new java.util.HashSet<>(sp.getStringSet("show_ids", new java.util.HashSet<String>()));
		ids.add(showId);
		sp.edit().putStringSet("show_ids", ids).apply();
	}

	public static void removeAutoCacheShowId(String showId) {
		SharedPreferences sp = Youku.context.getSharedPreferences("auto_cache", Context.MODE_PRIVATE);
		// The set is copied the same way; removing an id that is not present still rewrites an
		// unchanged set.
		java.util.Set<String> ids = new java.util.HashSet<>(sp.getStringSet("show_ids", new java.util.HashSet<String>()));
		ids.remove(showId);
		sp.edit().putStringSet("show_ids", ids).apply();
	}

	/** Today's day of the year (1 to 366). */
	public static long getCurrentDayOfYear() {
		// Calendar.getInstance uses the device's default time zone, so the day changes at local
		// midnight.
		return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
	}

	/** Whether the "watch your downloads" guide was shown; the cache pages share one preference. */
	public static boolean readFirstDownloadTips() {
		return Youku.context.getSharedPreferences("first_download_watch_tips", Context.MODE_PRIVATE)
				.getBoolean("is_download_tips", false);
	}

	public static void writeFirstDownloadTips() {
		// Once written, readFirstDownloadTips returns true, and nothing here sets it back to
		// false.
		Youku.context.getSharedPreferences("first_download_watch_tips", Context.MODE_PRIVATE).edit()
				.putBoolean("is_download_tips", true).apply();
	}

	// 判断横屏下是否有设置过播放器的大小
	public static boolean haveLandScreen() {
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"land_size", Context.MODE_PRIVATE);
		// 0 is also the default, so a stored height of 0 counts as never set.
		return speferences.getInt("height", 0) == 0 ? false : true;
	}

	// 判断竖屏下是否有设置过播放器的大小
	public static boolean havePortScreen() {
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"port_size", Context.MODE_PRIVATE);
		return speferences.getInt("height", 0) == 0 ? false : true;
	}

	// 设置横屏下播放器的大小
	public static void writeLandScreen(int left, int top, int right, int bottom, int height, int width) {
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"land_size", Context.MODE_PRIVATE);
		// The values are written only while no height is stored, so the first landscape layout
		// recorded is kept and later calls do nothing. commit writes synchronously.
		if (speferences.getInt("height", 0) == 0) {
			SharedPreferences.Editor editor = speferences.edit();
			editor.putInt("left", left);
			editor.putInt("top", top);
			editor.putInt("right", right);
			editor.putInt("bottom", bottom);
			editor.putInt("height", height);
			editor.putInt("width", width);
			editor.commit();
		}
	}

	// 读取横屏下播放器的大小
	public static void readLandScreen() {
		// The preferences are read only while the array is unloaded; after that, later writes to
		// "land_size" are not seen in this process.
		if (land_size == null || land_size.length == 0) {
			land_size = new int[6];
			SharedPreferences speferences = Youku.context.getSharedPreferences(
					"land_size", Context.MODE_PRIVATE);
			land_size[0] = speferences.getInt("left", 0);
			land_size[1] = speferences.getInt("top", 0);
			land_size[2] = speferences.getInt("right", 0);
			land_size[3] = speferences.getInt("bottom", 0);
			land_size[4] = speferences.getInt("height", 0);
			land_size[5] = speferences.getInt("width", 0);
		}

		if (land_play_width == 0) {
			// The width comes from (stored width − right) × 0.45; for example width 1920 and right
			// 0 give 864, and the height is then 864 × 0.5625 = 486. Each value is set only while
			// it is still zero.
			land_play_width = (int) ((land_size[5] - land_size[2]) * WIDTH_RATIO);
		}
		if (land_play_height == 0) {
			land_play_height = (int) (land_play_width * HEIGHT_WIDTH_RATIO);
		}
	}

	// 设置竖屏下播放器的大小
	public static void writePortScreen(int left, int top, int right, int bottom, int height, int width) {
		// Unlike writeLandScreen, every call overwrites what is stored, and commit writes
		// synchronously.
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"port_size", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = speferences.edit();
		editor.putInt("left", left);
		editor.putInt("top", top);
		editor.putInt("right", right);
		editor.putInt("bottom", bottom);
		editor.putInt("height", height);
		editor.putInt("width", width);
		editor.commit();
	}

	// 读取竖屏下播放器的大小
	public static void readPortScreen() {
		if (port_size == null || port_size.length == 0) {
			port_size = new int[6];
			SharedPreferences speferences = Youku.context.getSharedPreferences(
					"port_size", Context.MODE_PRIVATE);
			port_size[0] = speferences.getInt("left", 0);
			port_size[1] = speferences.getInt("top", 0);
			port_size[2] = speferences.getInt("right", 0);
			port_size[3] = speferences.getInt("bottom", 0);
			port_size[4] = speferences.getInt("height", 0);
			port_size[5] = speferences.getInt("width", 0);
		}

		// The width is reset from the stored width on every call, but the height is computed only
		// while it is zero, so a later change in width does not update the height.
		port_play_width = port_size[5];
		if (port_play_height == 0) {
			port_play_height = (int) (port_play_width * HEIGHT_WIDTH_RATIO);
		}
	}

	// 读取竖屏下 状态栏的高度
	public static int readPortActionBarHeight() {
		// The preference is read only while the cache is zero or less, so a stored 0 is read again
		// on every call.
		if (port_action_bar_height <= 0) {
			SharedPreferences speferences = Youku.context.getSharedPreferences(
					"port_action_bar", Context.MODE_PRIVATE);
			port_action_bar_height = speferences.getInt("height", 0);
		}
		return port_action_bar_height;
	}

	// 存储竖屏下 状态栏的高度
	public static void writePortActionBarHeight(int h) {
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"port_action_bar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = speferences.edit();
		editor.putInt("height", h);
		// The field is set before the commit, so a following read returns h without touching the
		// preferences.
		port_action_bar_height = h;
		editor.commit();
	}

	// 读取横屏下 状态栏的高度
	public static int readLandActionBarHeight() {
		if (land_action_bar_height <= 0) {
			SharedPreferences speferences = Youku.context.getSharedPreferences(
					"land_action_bar", Context.MODE_PRIVATE);
			land_action_bar_height = speferences.getInt("height", 0);
		}
		return land_action_bar_height;
	}

	// 存储横屏下 状态栏的高度
	public static void writeLandActionBarHeight(int h) {
		SharedPreferences speferences = Youku.context.getSharedPreferences(
				"land_action_bar", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = speferences.edit();
		editor.putInt("height", h);
		land_action_bar_height = h;
		editor.commit();
	}

	/**
	 * 取得精确的真实高度
	 **/
	public static int getRealHeight(int versionCode, Display display) {
		String methodName = null;
		// versionCode 13 looks up getRealHeight, and any higher value looks up getRawHeight. Below
		// 13 there is no method name, method stays null and -1 is returned.
		if (versionCode == 13) {
			methodName = "getRealHeight";
		} else if (versionCode > 13) {
			methodName = "getRawHeight";
		}
		int height = -1;
		Class clazz = null;
		try {
			clazz = Class.forName("android.view.Display");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		Method method = null;
		try {
			if (methodName != null) {
				method = clazz.getMethod(methodName);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		if (method == null) {
			return height;
		}

		try {
			// Any failure while invoking is printed and leaves the height at -1, so -1 means no
			// real height was obtained.
			height = (Integer) method.invoke(display);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return height;
	}

	/**
	 * 
	 * @Title: getRealWidth
	 * @Description: 取得精确的真实宽度
	 * @param versionCode
	 * @param display
	 * @return int
	 */
	public static int getRealWidth(int versionCode, Display display) {
		String methodName = null;
		// The version mapping is the same as in getRealHeight, with the width getters; below 13
		// the result is -1.
		if (versionCode == 13) {
			methodName = "getRealWidth";
		} else if (versionCode > 13) {
			methodName = "getRawWidth";
		}
		Class clazz = null;
		try {
			clazz = Class.forName("android.view.Display");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		Method method = null;
		try {
			if (methodName != null) {
				method = clazz.getMethod(methodName);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		int width = -1;
		if (method == null) {
			return width;
		}
		try {
			// A reflection failure is printed and leaves the width at -1.
			width = (Integer) method.invoke(display);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return width;
	}

	/**
	 * 
	 * @Title: getMonthBig
	 * @Description: 将数字月份转换为中文月份
	 * @param month
	 * @return String
	 */
	public static String getMonthBig(String month) {
		String monthB = "";
		// Months 1 to 9 match with or without a leading zero, but 10 to 12 match only in two-digit
		// form. Anything else, such as "13" or "00", gives "", and month must not be null.
		if (month.equals("01") || month.equals("1")) {
			monthB = "一月";
		} else if (month.equals("02") || month.equals("2")) {
			monthB = "二月";
		} else if (month.equals("03") || month.equals("3")) {
			monthB = "三月";
		} else if (month.equals("04") || month.equals("4")) {
			monthB = "四月";
		} else if (month.equals("05") || month.equals("5")) {
			monthB = "五月";
		} else if (month.equals("06") || month.equals("6")) {
			monthB = "六月";
		} else if (month.equals("07") || month.equals("7")) {
			monthB = "七月";
		} else if (month.equals("08") || month.equals("8")) {
			monthB = "八月";
		} else if (month.equals("09") || month.equals("9")) {
			monthB = "九月";
		} else if (month.equals("10")) {
			monthB = "十月";
		} else if (month.equals("11")) {
			monthB = "十一月";
		} else if (month.equals("12")) {
			monthB = "十二月";
		}
		return monthB;
	}

	/** The video plays from a playlist. */
	public static boolean isPlaylistType(DetailVideoInfo info) {
		return info != null && !isEmpty(info.playlistId);
	}

	/** The video is an episode of a show with several episodes (series, variety, animation...). */
	public static boolean isSeriesType(DetailVideoInfo info) {
		// A null info or an empty showId gives false before the type is checked. Otherwise a
		// matching type or more than one episode is enough; for example type 301 with
		// episode_total 3 gives true.
		if (info == null || isEmpty(info.showId)) {
			return false;
		}
		int type = info.getType();
		return type == 302 || type == 305 || type == 307 || type == 308 || info.episode_total > 1;
	}

	/**
	 * The detail type of a show from its category: 301 film, 302 series (304 when it has a single
	 * episode), 303 documentary, 305 variety, 306 entertainment, 307 animation, 308 children,
	 * 309 any other video.
	 */
	public static int getVideoType(String cats, String catsId, int episodeTotal, boolean isExternal) {
		// The keywords are checked in this order and the first match wins, so a category string
		// holding two keywords gets the earlier type. A null cats gives 309.
		if (cats == null) {
			return 309;
		}
		if (cats.contains("电影")) {
			return 301;
		}
		if (cats.contains("电视剧")) {
			// 304 is returned only for exactly one episode; 0 or any count above 1 gives 302.
			return episodeTotal == 1 ? 304 : 302;
		}
		if (cats.contains("纪录片")) {
			return 303;
		}
		if (cats.contains("综艺")) {
			return 305;
		}
		if (cats.contains("娱乐")) {
			return 306;
		}
		if (cats.contains("动漫")) {
			return 307;
		}
		if (cats.contains("少儿")) {
			return 308;
		}
		return 309;
	}

	/** The episodes card shows pictures (the "PHONE_DETAIL_VIDEO_LIST2" layout). */
	public static boolean isVideoList2() {
		// Calling equals on the literal makes a null tag give false. The check depends on
		// DetailDataStore.mSeriesVideoDataInfo having been loaded.
		return DetailDataStore.mSeriesVideoDataInfo != null
				&& "PHONE_DETAIL_VIDEO_LIST2".equals(DetailDataStore.mSeriesVideoDataInfo.tag);
	}

	/** The episodes card shows a grid of episode numbers (the "PHONE_DETAIL_VIDEO_LIST" layout). */
	public static boolean canShowGridSeries() {
		return DetailDataStore.mSeriesVideoDataInfo != null
				&& "PHONE_DETAIL_VIDEO_LIST".equals(DetailDataStore.mSeriesVideoDataInfo.tag);
	}

	/** The component id of the page's first card of the given type; 0 when there is none. */
	public static long getComponentIdByType(int cardType) {
		// Cards are searched in list order and null cards are skipped. A null list or no match
		// gives 0, which cannot be told apart from a real component id of 0.
		if (DetailDataStore.cardList != null) {
			for (CardData card : DetailDataStore.cardList) {
				if (card != null && card.cardType == cardType) {
					return card.componentId;
				}
			}
		}
		return 0;
	}

	/** The request parameters as the JSON text of an mtop request's data. */
	public static String convertMapToDataStr(HashMap<String, Object> params) {
		// A null map gives "{}", so the request data is always a JSON object text.
		return params == null ? "{}" : JSON.toJSONString(params);
	}

}
