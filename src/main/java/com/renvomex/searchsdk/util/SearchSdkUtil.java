/*
 * Static helpers for an Android search module: toasts routed through a main-looper handler that
 * suppresses repeats, network and device queries, navigation to player and cache deep links,
 * keyword highlighting, text ellipsizing, and number, date and size formatting. Shared state is
 * one cached Toast, the handler's last tip text and time, and public static timestamps that every
 * caller of the click and tips throttles shares. The toast and network helpers read
 * AppContext.context and do nothing or return a default (false, "", 1.0) while it is null. Many
 * methods swallow exceptions and return an empty or default value instead of throwing.
 */
package com.renvomex.searchsdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.renvomex.searchsdk.data.CommonVideoInfo;
import com.taobao.android.nav.Nav;
import com.youku.config.YoukuSwitch;
import com.youku.pad.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 
 * @Description 提供常用静态功能性函数
 * 
 */
@SuppressLint("NewApi")
public final class SearchSdkUtil {
	/**
	 * The private constructor blocks instantiation; every member is static.
	 */
	private SearchSdkUtil() {

	}

	/**
	 * Appended after every line, including the last, in convertStreamToString.
	 */
	private static final String LINE_SEPARATOR = System
			.getProperty("line.separator"); // 新行分隔符
	/**
	 * Created on first use by the what==0 branch of TipsHandler and reused afterwards; it is only
	 * read or written inside the handler, so on the main looper.
	 */
	private static Toast toast = null;

	/**
	 * @Description TipsHandler 用来处理吐司消息
	 * @function 避免吐司频繁弹出
	 */
	private static class TipsHandler extends Handler {

		/**
		 * These start as "" and 0, so the first tip always shows, because nowTime - 0 exceeds
		 * 3500.
		 */
		private String lastTipsText = "";
		private long lastTipsTime;

		public TipsHandler(Looper mainLooper) {
			super(mainLooper);
		}

		/**
		 * Dispatches on msg.what: 0 shows the "ToastMsg" text through the cached toast, 1 runs the
		 * throttled tip path, and 2 cancels the cached toast.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (toast == null) {
					if (AppContext.context != null) {
						toast = Toast.makeText(AppContext.context, msg.getData()
								.getString("ToastMsg"), Toast.LENGTH_LONG);
					}
				} else {
					cancelTips();
					toast.setText(msg.getData().getString("ToastMsg"));
				}
				if (toast != null) {
					toast.show();
				}
				break;
			case 1:
				handleTipsMessage(msg);
				break;
			case 2:
				if (toast != null) {
					toast.cancel();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

		/**
		 * 处理文本内容
		 * 
		 * @param msg
		 */
		private void handleTipsMessage(Message msg) {
			// Both fields are overwritten first and restored in the else branch, so a suppressed
			// repeat does not extend the window. With "A" shown at t=0, "A" at t=2000 is
			// suppressed and lastTipsTime stays 0, then "A" at t=3600 shows because 3600 > 3500. A
			// different text shows at once, and the comparison ignores case, so "ok" after "OK" is
			// suppressed. A null text is always suppressed.
			long nowTime = System.currentTimeMillis();
			// 文本内容
			String str = msg.getData().getString("tipsString");
			String oldText = lastTipsText;
			lastTipsText = str;
			long oldTime = lastTipsTime;
			lastTipsTime = nowTime;
			// 如果文本内容变化或大于规定时间，则显示消息
			if (str != null
					&& (nowTime - oldTime > 3500 || !str
							.equalsIgnoreCase(oldText))) {
				// A fresh Toast is made here rather than the cached one, so a what==2 cancel does
				// not affect tips shown by this path.
				if (AppContext.context != null) {
					Toast.makeText(AppContext.context,
							msg.getData().getString("tipsString"),
							Toast.LENGTH_LONG).show();
				}
				lastTipsTime = nowTime;
			} else {
				lastTipsText = oldText;
				lastTipsTime = oldTime;
			}
		}
	}

	/**
	 * Bound to the main looper, so showTips and cancelTips can be called from any thread while all
	 * toast work runs on the main thread.
	 */
	private final static TipsHandler tipsHandler = new TipsHandler(
			Looper.getMainLooper());

	/**
	 * Returns the 32-char lowercase hex MD5 of the text's bytes in the platform default charset.
	 * Each byte is zero-padded, so 0x0a becomes "0a", not "a". A null string throws
	 * NullPointerException, and "" is returned if MD5 is unavailable.
	 */
	public static String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
		} catch (NoSuchAlgorithmException e) {
			Logs.error("Util.md5()", e);
			return "";
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	/**
	 * Reads with the default charset and rejoins lines with LINE_SEPARATOR, so "a\r\nb" becomes
	 * "a"+sep+"b"+sep. The stream is closed only after a full read, and a failure while closing is
	 * ignored.
	 */
	public static String convertStreamToString(InputStream is)
			throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) {
			sb.append(line);
			sb.append(LINE_SEPARATOR);
		}
		try {
			is.close();
		} catch (IOException e) {
		}

		return sb.toString();
	}

	/**
	 * 检测网络状态，是否已连接
	 * 
	 * @return boolean
	 */
	public static boolean hasInternet() {
		// True as soon as any network reports CONNECTED, and false when there is no context, no
		// ConnectivityManager or no network list.
		boolean flag = false;
		if (AppContext.context != null) {
			ConnectivityManager cm = (ConnectivityManager) AppContext.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo network[] = cm.getAllNetworkInfo();
				if (network != null) {
					for (int i = 0; i < network.length; i++)
						if (network[i].getState() == android.net.NetworkInfo.State.CONNECTED) {
							flag = true;
							break;
						}
				}
			}
		}
		return flag;
	}

	/**
	 * Falls back to 1.0 without a context, so dip2px then returns the dp value rounded.
	 */
	public static float getScale() {
		if (AppContext.context != null) {
			DisplayMetrics metrics = AppContext.context.getResources()
					.getDisplayMetrics();
			return metrics.density;
		}
		return 1.0f;
	}

	public static int dip2px(float dpValue) {
		// Adding 0.5 before truncating rounds positive results to the nearest pixel: 11dp at
		// density 1.5 is 16.5 + 0.5, giving 17. A negative result truncates toward zero instead,
		// so -11dp gives -16.
		return (int) (dpValue * getScale() + 0.5f);
	}

	/**
	 * Passes through the area code held by the switch configuration class.
	 */
	public static int getAreaCode() {
		return YoukuSwitch.getArea_code();
	}

	/**
	 * Returns "WIFI", "OTHER", or, on mobile, the numeric code from
	 * TelephonyManager.getNetworkType() as text. Returns "" with no context or no active network,
	 * and also when any exception is thrown, for example a missing permission.
	 */
	public static String getNetworkType() {
		String networkType = "";
		try {
			if (AppContext.context != null) {
				ConnectivityManager cm = (ConnectivityManager) AppContext.context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info == null)
					return "";
				int type = info.getType();
				if (type == ConnectivityManager.TYPE_WIFI) {
					networkType = "WIFI";
				} else if (type == ConnectivityManager.TYPE_MOBILE) {

					TelephonyManager telephonyManager = (TelephonyManager) AppContext.context
							.getApplicationContext().getSystemService(
									Context.TELEPHONY_SERVICE);
					networkType = String.valueOf(telephonyManager
							.getNetworkType());
				} else {
					networkType = "OTHER";
				}
			}

		} catch (Exception e) {
		}
		return networkType;
	}

	/**
	 * Form-encodes as UTF-8, so "a b&c" becomes "a+b%26c". Null or empty input gives "".
	 */
	public static String URLEncoder(String str) {
		if (str == null || str.length() == 0)
			return "";
		String tmp = "";
		try {
			tmp = java.net.URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (NullPointerException e) {
		}
		return tmp;
	}

	/**
	 * Decodes UTF-8 form encoding, so "+" becomes a space. A malformed % escape throws
	 * IllegalArgumentException, which is not caught here.
	 */
	public static String URLDecoder(String str) {
		if (str == null || str.length() == 0)
			return "";
		String tmp = "";
		try {
			tmp = java.net.URLDecoder.decode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		} catch (NullPointerException e) {
		}
		return tmp;
	}

	/**
	 * Sets the JVM-wide http.keepAlive property to false only when running below API 8, and does
	 * nothing on newer versions.
	 */
	public static void disableConnectionReuseIfNecessary() {
		// HTTP connection reuse which was buggy pre-froyo
		if (hasHttpConnectionBug()) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	public static boolean hasHttpConnectionBug() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}

	/**
	 * 显示吐司(Toast)
	 * 
	 * @param resid
	 *            ：吐司里面显示的内容是字符串id
	 * 
	 */
	public static void showTips(int resid) {
		// When the context is null the call is dropped before the string resource is even
		// resolved.
		if (AppContext.context != null)
			showTips(AppContext.context.getString(resid), -1);
	}

	/**
	 * 显示吐司(Toast)
	 * 
	 * @param text
	 *            ：吐司里面显示的内容
	 * 
	 */
	public static void showTips(String text) {
		showTips(text, -1);
	}

	/**
	 * 显示吐司(Toast)
	 * 
	 * @param text
	 *            ：吐司里面显示的内容
	 * @param uNoWarningDurationMs
	 *            不同内容间隔时间
	 * 
	 */
	public static void showTips(String text, long uNoWarningDurationMs) {
		String info = "Youku.showTips():" + text;
		// Message.obtain takes a message from the pool, and what=1 routes it to handleTipsMessage
		// on the main thread.
		Message msg = Message.obtain();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("tipsString", text);
		bundle.putLong("threshold", uNoWarningDurationMs);
		msg.setData(bundle);
		tipsHandler.sendMessage(msg);
	}

	/**
	 * 取消显示吐司(Toast)
	 * 
	 */
	public static void cancelTips() {
		// Cancels only the cached toast from the what==0 path, not the separate toasts created by
		// handleTipsMessage.
		tipsHandler.sendEmptyMessage(2);
	}

	public static void openVideo(final Context context,
			final CommonVideoInfo vInfo) {
		// Types 4 and 11 open the item's URL for a result with request code 1002. Every other type
		// builds a video_player deep link: a show puts its id in sid and leaves vid empty
		// ("...vid=&sid=abc"), while live and plain videos keep vid and leave sid empty
		// ("...vid=x1&sid="). The extras bundle repeats the id under a key chosen by kind,
		// playlist_id is added independently of that branch, and a non-empty language is appended.
		// A null vInfo throws.
		int type = vInfo.getType();
		switch (type) {
		case 4:
			openForResult(context, vInfo.getUrl());
			break;
		case 11:
			openForResult(context, vInfo.getUrl());
			break;
		default:
			StringBuilder buffer = new StringBuilder(
					"youkuhd://video/video_player?vid=");
			String sid = "";
			Bundle bundle = new Bundle();
			String vid = vInfo.getVideo_id();
			if (vInfo.isLive()) {
				bundle.putString("liveid", vInfo.getVideo_id());
				bundle.putString("liveurl", vInfo.getUrl_live());
				bundle.putString("liveimg", vInfo.getUrl_imge());
			} else if (vInfo.isShow()) {
				bundle.putString("show_id", vInfo.getVideo_id());
				vid = "";
				sid = vInfo.getVideo_id();
			} else {
				bundle.putString("video_id", vInfo.getVideo_id());
			}
			if (vInfo.isPlayList()) {
				bundle.putString("playlist_id", vInfo.getPlaylistid());
			}
			buffer.append(vid).append("&sid=" + sid);
			if (!TextUtils.isEmpty(vInfo.getLanguage()))
				buffer.append("&language=").append(vInfo.getLanguage());
			Nav.from(context).withExtras(bundle).toUri(buffer.toString());
			break;
		}

	}

	public static void openCacheSelect(final Context context,
			final String vid, final String sid, final String cats) {
		// The values are appended unencoded; a null argument becomes the text "null".
		StringBuilder buffer = new StringBuilder("youkuhd://video/video_cache_select?vid=");
		buffer.append(vid).append("&sid=").append(sid);
		buffer.append("&cats=").append(cats);
		openUri(context, buffer.toString());
	}

	public static void openNoDownloadResult(Context context, String uri) {
		openForResultNoDownload(context, uri, 1002);
	}

	public static void openForResultNoDownload(Context context, String uri,
			int requestCode) {
		// Adds the noDownload=true extra; openNoDownloadResult supplies request code 1002.
		Bundle bundle = new Bundle();
		bundle.putBoolean("noDownload", true);
		Nav.from(context).forResult(requestCode).withExtras(bundle).toUri(uri);
	}

	public static void openForResult(Context context, String uri) {
		Nav.from(context).forResult(1002).toUri(uri);
	}

	/**
	 * 打开Activity
	 * 
	 * @param context
	 * @param showid
	 * @param vid
	 */
	public static void goPlay(Context context, String showid,
			String vid) {
		// source=search is always present, and sid and vid are added only when non-empty, so
		// showid "s1" with a null vid gives "...?source=search&sid=s1".
		StringBuilder buffer = new StringBuilder(
				"youkuhd://video/video_player?source=search");
		if(!TextUtils.isEmpty(showid)){
			buffer.append("&sid=").append(showid);
		}
		if(!TextUtils.isEmpty(vid)){
			buffer.append("&vid=").append(vid);
		}
		openUri(context, buffer.toString());
	}

	public static void playFromSearch(Context context, String showid,
			String vid) {
		goPlay(context, showid, vid);
	}

	public static void openUri(Context context, String uri) {
		Nav.from(context).toUri(uri);

	}

	/**
	 * Shared by every caller of checkClickEvent, so a click on one view can reject a click on
	 * another.
	 */
	public static long lastClickTime = 0;
	public static long currentClickTime = 0;

	/**
	 * 规划判断一段固定的时间，防止过于频繁触发某事件
	 * 
	 * @return true:通过点击判断(经过了500毫秒的时间) false:没有经过相应时间
	 */
	public static boolean checkClickEvent() {
		return checkClickEvent(500L);
	}

	/**
	 * 规划判断一段固定的时间，防止过于频繁触发某事件
	 * 
	 * @param duration
	 *            时间阈值
	 * @return true:通过点击判断 false:没有经过相应时间
	 */
	public static boolean checkClickEvent(long duration) {
		// lastClickTime is refreshed on every call, even a rejected one, so steady calls closer
		// together than the duration keep being rejected. With 500 ms: t=1000 passes, t=1400
		// fails, t=1800 fails (400 since the last call), and t=2400 passes (600 > 500).
		currentClickTime = System.currentTimeMillis();
		if ((currentClickTime - lastClickTime) > duration) {
			lastClickTime = currentClickTime;
			return true;
		} else {
			lastClickTime = currentClickTime;
			return false;
		}
	}

	/**
	 * Separate timestamps from the click throttle, used only by checkTipsEvent.
	 */
	public static long lastThrottleTime = 0;
	public static long currentThrottleTime = 0;

	public static boolean checkTipsEvent() {
		return checkTipsEvent(1000l);
	}

	public static boolean checkTipsEvent(long threshold) {
		// Follows the same rule as checkClickEvent, with a default window of 1000 ms.
		currentThrottleTime = System.currentTimeMillis();
		if ((currentThrottleTime - lastThrottleTime) > threshold) {
			lastThrottleTime = currentThrottleTime;
			return true;
		} else {
			lastThrottleTime = currentThrottleTime;
			return false;
		}
	}

	public static String formatOneDecimal(double value) {
		// Always keeps one decimal, rounding half-even, so 7 becomes "7.0". The decimal separator
		// follows the default locale.
		DecimalFormat df = new DecimalFormat("0.0");
		return df.format(value);
	}

	/**
	 * getRealSize includes system decorations such as the navigation bar and needs API 17.
	 */
	public static int getScreenRealHeight(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getRealSize(point);
		return point.y;

	}

	public static int getDensityDpi(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		return dm.densityDpi;
	}

	/**
	 * Reads the id of the internal status_bar_height dimension by reflection and resolves it to
	 * pixels. Any failure, such as a missing class or field, prints the trace and returns 75 px.
	 */
	public static int getStatusBarHeight(Context context) {
		Class<?> c = null;
		Object obj = null;
		Field field = null;
		int x = 0;
		int statusBarHeight = 0;
		try {
			c = Class.forName("com.android.internal.R$dimen");
			obj = c.newInstance();
			field = c.getField("status_bar_height");
			x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = context.getResources().getDimensionPixelSize(x);
		} catch (Exception e1) {
			e1.printStackTrace();
			statusBarHeight = 75;
		}
		return statusBarHeight;
	}

	/**
	 * Returns the current width in pixels, which changes with rotation.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Matching ignores case by searching a lowercased copy while spans go on the original text at
	 * the same indices. split is a regex passed to String.split. Keywords "ab cd" split on " " in
	 * "Abcab" bold and color [0,2) and [3,5). Matches do not overlap, since the search resumes at
	 * the end of each match. Any exception leaves the spans set so far, and empty source gives an
	 * empty SpannableString.
	 */
	public static SpannableString highlightKeywordsBold(String source,
			String keywords, String split, int color) {
		if (TextUtils.isEmpty(source)) {
			return new SpannableString("");
		} else {
			SpannableString result = new SpannableString(source);
			try {
				if (!TextUtils.isEmpty(keywords)) {
					source = source.toLowerCase();
					String[] keywordsArray = keywords.split(split);
					if (keywordsArray != null && keywordsArray.length > 0) {
						for (String k : keywordsArray) {
							k = k.toLowerCase();
							// an empty keyword would match at the same position forever
							if (k.length() == 0) {
								continue;
							}
							int p = 0;
							int n = 0;

							while (p >= 0) {
								n = source.indexOf(k, p);
								if (n >= 0) {
									p = n + k.length();
									result.setSpan(new StyleSpan(
											android.graphics.Typeface.BOLD), n,
											p,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									result.setSpan(
											new ForegroundColorSpan(color), n,
											p,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									if (p > source.length()) {
										break;
									}
								} else {
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable t) {
			}
			return result;
		}
	}

	/**
	 * Works the same way as highlightKeywordsBold but adds only the color span, not bold.
	 */
	public static SpannableString highlightKeywords(String source,
			String keywords, String split, int color) {
		if (TextUtils.isEmpty(source)) {
			return new SpannableString("");
		} else {
			SpannableString result = new SpannableString(source);
			try {
				if (!TextUtils.isEmpty(keywords)) {
					source = source.toLowerCase();
					String[] keywordsArray = keywords.split(split);
					if (keywordsArray != null && keywordsArray.length > 0) {
						for (String k : keywordsArray) {
							k = k.toLowerCase();
							// an empty keyword would match at the same position forever
							if (k.length() == 0) {
								continue;
							}
							int p = 0;
							int n = 0;

							while (p >= 0) {
								n = source.indexOf(k, p);
								if (n >= 0) {
									p = n + k.length();
									result.setSpan(
											new ForegroundColorSpan(color), n,
											p,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									if (p > source.length()) {
										break;
									}
								} else {
									break;
								}
							}
						}
					}
				}
			} catch (Exception e) {
			} catch (Throwable t) {
			}
			return result;
		}
	}

	/**
	 * Values of ten thousand or more are scaled to 万 or 亿 with at most one decimal and no trailing
	 * zero: 123456 gives "12.3万", 150000000 gives "1.5亿", and 9999 stays "9999".
	 */
	public static String formatCount(long count) {
		DecimalFormat formater = new DecimalFormat("#.#");
		if (count >= 100000000) {
			return formater.format(count / 100000000.0) + "亿";
		} else if (count >= 10000) {
			return formater.format(count / 10000.0) + "万";
		} else {
			return String.valueOf(count);
		}
	}

	/**
	 * 解析日期到时间戳
	 * 
	 * @param date
	 *            String 要解析的日期
	 * @return String
	 */
	public static String parseDateToTimestamp(String date) {
		// Parses in the default time zone and keeps the first ten digits of the millisecond value.
		// These equal whole seconds only while that value has exactly 13 digits, for example
		// 1500000000123 gives "1500000000". A parse failure or null input returns null.
		String timestamp = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		try {
			Date d = simpleDateFormat.parse(date);
			long l = d.getTime();
			String str = String.valueOf(l);
			timestamp = str.substring(0, 10);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timestamp;
	}

	/**
	 * 是否是今天的日期
	 * 
	 * @param date
	 *            String 格式为 yyyy-MM-dd
	 * @return boolean
	 */
	public static boolean isToday(String date) {
		// Parsing and reformatting normalizes the input, so month "1" and "01" compare equal. The
		// result is then compared with today's date in the default time zone. Null or unparseable
		// input gives false.
		boolean isToday = false;
		SimpleDateFormat simpleDateFormat = null;
		try {
			simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd",
					Locale.CHINA);
			String dateOfToday = simpleDateFormat.format(simpleDateFormat
					.parse(date));
			String dateOfNow = simpleDateFormat.format(new Date());
			if (dateOfToday.toString().equals(dateOfNow.toString())) {
				isToday = true;
			} else {
				isToday = false;
			}

		} catch (Exception e) {
			isToday = false;
		}
		return isToday;
	}

	/**
	 * 格式化时间戳
	 * 
	 * @param original
	 * @return
	 */
	public static String formatTimestamp(String original) {
		// Takes seconds as text and formats them in the default time zone. Integer.parseInt throws
		// for non-numeric text or values above Integer.MAX_VALUE. Multiplying by 1000L is done in
		// long, so no int overflow occurs.
		SimpleDateFormat formater = new SimpleDateFormat("MM月dd日 HH:mm");
		Long.valueOf(original);
		long time = Integer.parseInt(original) * 1000L;
		return formater.format(new Date(time));
	}

	/**
	 * True when the array is non-null and has no element equal to 16, so an empty array gives true
	 * and null gives false.
	 */
	public static boolean containsNoCode16(int[] liveCodes) {
		if (liveCodes != null) {
			int count = liveCodes.length;
			for (int i = 0; i < count; i++) {
				if (liveCodes[i] == 16) {
					return false;
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Square and undefined orientations also give false; the result is boxed.
	 */
	public static Boolean isLandscape(Context context) {
		Configuration mConfiguration = context.getResources()
				.getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return true;
		} else if (ori == Configuration.ORIENTATION_PORTRAIT) {
			return false;
		}
		return false;
	}

	public static boolean isEnabled() {
		return true;
	}

	private static boolean isUplayerSupported = false;
	private static boolean isCpuinfoReaded = false;

	/**
	 * Filled by the anonymous subclass's instance initializer with device model names; duplicates
	 * would collapse.
	 */
	private static final HashSet<String> HD3_WHITE_LIST = new HashSet<String>() {
		{
			String[] array = new String[] { "Nexus 9", "MI NOTE LTE",
					"SM-N9100", "HUAWEI NXT-AL10", "HUAWEI GRA-UL10",
					"SM-G935T", "SM-G9350", "SM-G930\u0422","SM-G930" };
			for (String model : array) {
				this.add(model);
			}
		}
	};

	/*
	 * 格式化小数
	 */
	private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
	/**
	 * Shared across calls: "#0" prints no decimals, "#0.00" prints two.
	 */
	private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.00");

	/**
	 * Units step by powers of 1024: 1536 gives "1.50K", or "2K" in integer mode because 1.5 rounds
	 * half-even. Zero falls into the K branch as "0K" or "0.00K", and negative sizes give negative
	 * K values, so the initial "0M" is never returned.
	 */
	public static String formatFileSize(long size, boolean isInteger) {
		DecimalFormat df = isInteger ? fileIntegerFormat : fileDecimalFormat;
		String fileSizeString = "0M";
		if (size < 1024 && size > 0) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "K";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "M";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "G";
		}
		return fileSizeString;
	}

	/*
	 * 获取系统总内存
	 */
	public static String getTotalMemorySize(Context context) {
		// Expects the first line to read "MemTotal: N kB". Stripping the non-digits gives kB, and
		// << 10 converts to bytes: 3882000 kB is 3975168000 bytes, about 3.70G, printed "4G".
		// IOException gives "0M", but a first line without MemTotal or a value above
		// Integer.MAX_VALUE throws unchecked.
		String dir = "/proc/meminfo";
		String totalMemory = "0M";
		try {
			FileReader fr = new FileReader(dir);
			BufferedReader br = new BufferedReader(fr, 2048);
			String memoryLine = br.readLine();
			String subMemoryLine = memoryLine.substring(memoryLine
					.indexOf("MemTotal:"));
			br.close();
			long totalMemorySize = (long) Integer.parseInt(subMemoryLine.replaceAll(
					"\\D+", "")) << 10;
			totalMemory = formatFileSize(totalMemorySize, true); // 内存大小规格化
		} catch (IOException e) {
			e.printStackTrace();
			totalMemory = "0M";
		}
		return totalMemory;
	}

	/*
	 * 获取系统剩余内存
	 */
	public static String getAvailableMemory(Context context) {
		// availMem is in bytes and is formatted without decimals.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return formatFileSize(mi.availMem, true);
	}

	/**
	 * The file holds kHz, so 1800000 divided by 1000000 gives "1.80GHz". Any IOException returns
	 * null.
	 */
	public static String getMaxCpuFreq() {
		String result = null;
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(
					"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
			br = new BufferedReader(fr);
			String text = br.readLine();
			result = fileDecimalFormat.format((double) Integer.parseInt(text
					.trim()) / 1000000)
					+ "GHz";
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fr != null) {
				try {
					fr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/*
	 * 获取CPU核数
	 */
	public static int getNumCores() {
		// Matches "cpu" followed by exactly one digit, so cpu0 to cpu9 count while cpu10, cpufreq
		// and cpuidle do not.
		class CpuFilter implements FileFilter {
			@Override
			public boolean accept(File pathname) {
				// Check if filename is "cpu", followed by a single digit
				// number
				if (Pattern.matches("cpu[0-9]", pathname.getName())) {
					return true;
				}
				return false;
			}
		}
		// If listFiles returns null or any exception occurs, the count defaults to 1.
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			File[] files = dir.listFiles(new CpuFilter());
			// Return the number of cores (virtual CPU devices)
			return files.length;
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
	}

	/**
	 * Searches after the first "?", or the whole string when there is none, because -1 + 1 is 0.
	 * The first pair that starts with name wins, with every occurrence of name removed from it, so
	 * name should include "=": "a?vid=12&sid=3" with "vid=" gives "12", while "vid" gives "=12".
	 * The value is not URL-decoded.
	 */
	public static String getUrlParam(String url, String name) {
		String targetValue = "";
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
			return targetValue;
		}
		url = url.substring(url.indexOf("?") + 1);
		String[] pairs = url.split("&");
		for (String pair : pairs) {
			if (pair.startsWith(name)) {
				targetValue = pair.replace(name, "");
				break;
			}
		}
		return targetValue;
	}

	/**
	 * getDimensionPixelSize
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	public static int getDimensionPixelSize2(Context context, int resId) {
		return context.getResources().getDimensionPixelSize(resId);
	}

	/**
	 * 根据给定的宽和高进行拉伸
	 * 
	 * @param origin
	 *            原图
	 * @param newWidth
	 *            新图的宽
	 * @param newHeight
	 *            新图的高
	 * @return new Bitmap
	 */

	public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
		// Scales each axis independently, so 200x100 to 100x100 uses factors 0.5 and 1.0, with
		// filtering on. Float rounding can make the result differ from the requested size by a
		// pixel.
		if (origin == null) {
			return null;
		}
		int height = origin.getHeight();
		int width = origin.getWidth();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);// 使用后乘
		Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
		return newBM;
	}

	/**
	 * The selected state gets a rounded outline with a 2 px stroke; every other state is
	 * transparent. The empty state set matches everything, so it must be added last, because
	 * StateListDrawable picks the first match.
	 */
	public static StateListDrawable createSelectorDrawable(Context context) {
		GradientDrawable gdPressed = new GradientDrawable();
		gdPressed.setShape(GradientDrawable.RECTANGLE);
		gdPressed.setCornerRadius(context.getResources()
				.getDimensionPixelOffset(R.dimen.soku_size_34));
		gdPressed.setStroke(2, context.getResources().getColor(
				R.color.color_2692ff));

		StateListDrawable drawable = new StateListDrawable();// 创建drawable
		drawable.addState(new int[] { android.R.attr.state_selected },
				gdPressed);
		drawable.addState(new int[] {}, new ColorDrawable(Color.TRANSPARENT));
		return drawable;
	}

	/**
	 * 全角字符转半角字符
	 * 
	 * @param content
	 * @return
	 */
	public static String normalizePunctuation(String content) {
		// Maps only the ten listed CJK punctuation marks to ASCII, with both curly quotes becoming
		// '"'. Empty or null input returns null, not "".
		return TextUtils.isEmpty(content) ? null : content.replace('，', ',')
				.replace('。', '.').replace('【', '[').replace('】', ']')
				.replace('？', '?').replace('！', '!').replace('（', '(')
				.replace('）', ')').replace('“', '\"').replace('”', '\"');
	}

	/**
	 * Starts from the width of "..." and adds one character at a time until maxWidth is reached;
	 * the character that crosses is dropped. With "..." at 6 and each character at 5 under
	 * maxWidth 20, the sums run 11, 16, 21, so the index is 2 and the result is "ab...". Empty
	 * input returns null.
	 */
	public static String ellipsize(String origional, Paint paint,
			float maxWidth) {
		if (TextUtils.isEmpty(origional)) {
			return null;
		} else {
			if (paint.measureText(origional) > maxWidth) {
				float ellipsizeStringWidth = paint.measureText("...");
				int index;
				for (index = 0; index < origional.length(); index++) {
					CharSequence s = origional.subSequence(index, index + 1);
					ellipsizeStringWidth += paint.measureText(s.toString());
					if (ellipsizeStringWidth >= maxWidth) {
						break;
					}
				}
				String result = origional.subSequence(0, index) + "...";
				return result;
			} else {
				return origional;
			}
		}
	}

	/**
	 * Lays the text out at maxwidth with 1.2 line spacing and padding. If there are more lines
	 * than line, it trims through ellipsizeAtLine. Spans are dropped because a plain String is
	 * returned, and line must be at least 1.
	 */
	public static String ellipsizeLines(SpannableString content,
			TextPaint paint, int maxwidth, int line) {
		if (TextUtils.isEmpty(content)) {
			return null;
		}
		StaticLayout measure = new StaticLayout(content, paint, maxwidth,
				Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, true);
		if (measure.getLineCount() > line) {
			return ellipsizeAtLine(content, paint, measure, line);
		}
		return content.toString();
	}

	/**
	 * Starts at the end of line index line-1 and removes trailing characters until their width
	 * reaches that of "...". endIndex is post-decremented, so after the break it is already the
	 * new end. With "..." at 9 and characters at 5, two are removed (5, then 10 ≥ 9).
	 */
	public static String ellipsizeAtLine(CharSequence content,
			TextPaint paint, StaticLayout measure, int line) {
		int ellipsisEndIndex = measure.getLineEnd(line - 1);
		int endIndex = ellipsisEndIndex;
		float ellipsizeStringWidth = 0f;
		float moreWidth = paint.measureText("...");
		while (endIndex > 0) {
			CharSequence s = content.subSequence(endIndex - 1, endIndex--);
			ellipsizeStringWidth += paint.measureText(s.toString());
			if (ellipsizeStringWidth >= moreWidth) {
				break;
			}
		}
		CharSequence result = content.subSequence(0, endIndex) + "...";
		return result.toString();
	}

	/**
	 * For example 8.46 gives "评分8.5".
	 */
	public static String formatScoreText(double score) {
		return "评分" + formatOneDecimal(score);
	}

}
