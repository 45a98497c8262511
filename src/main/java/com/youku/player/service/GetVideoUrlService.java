/*
 * Requests the play-address data for a video and turns the JSON reply into a VideoUrlInfo handed
 * to an IVideoInfoCallBack. getVideoUrl builds the URL with the encoded language code, stores the
 * callback and runs a TaskGetVideoUrl set up with success code 1 and fail code 0, which the
 * handler switches on. Both handler branches read the reply text from VideoInfoReasult's static
 * getter. On success setVideoUrlInfo fills mVideoUrlInfo with status, titles, next video,
 * progress, head and tail points, audio languages and stream addresses; on failure
 * setVideoUrlFailReason turns the code into an error string. One mVideoUrlInfo and one listener
 * field are shared by every call on an instance.
 */
package com.youku.player.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.youku.pad.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.player.Youku;
import com.youku.player.goplay.VideoInfoError;
import com.youku.player.goplay.IVideoInfoCallBack;
import com.youku.player.goplay.ItemSeg;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.goplay.Profile;
import com.youku.player.goplay.TaskGetVideoUrl;
import com.youku.player.goplay.VideoInfoReasult;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.tools.F;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetVideoUrlService implements NetService {

	// 回调接口
	private IVideoInfoCallBack mListener;
	// 视频结果对象
	private VideoUrlInfo mVideoUrlInfo = new VideoUrlInfo();

	/**
	 * Used only to look up error strings in setVideoUrlFailReason.
	 */
	private Context mContext;

	public GetVideoUrlService(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * format and videostage go straight to Youku.getVideoUrl. mListener is overwritten before the
	 * task starts, so when calls on one instance overlap, only the latest callback is notified.
	 */
	public void getVideoUrl(String vid, String languageCode, int videostage, int format,
			IVideoInfoCallBack iVideoInfoCallBack) {
		String videoUrl = Youku.getVideoUrl(vid, format, URLEncoder(languageCode),videostage);
		mListener = iVideoInfoCallBack;
		
		TaskGetVideoUrl tgv = new TaskGetVideoUrl(videoUrl);
		// These codes must match the handler's cases: 1 leads to setVideoUrlInfo and onSuccess,
		// and 0 leads to setVideoUrlFailReason and onFailed.
		tgv.setSuccess(1);
		tgv.setFail(0);
		tgv.execute(new Handler[]{ handler });
	}
	
	
	/**
	 * 多语言编码
	 * @param langCode
	 * @return
	 */
	public static String URLEncoder(String langCode) {
		// Null or empty input gives an empty string. Otherwise the code is lowercased and UTF-8
		// form-encoded, so "EN" becomes "en" and "zh tw" becomes "zh+tw". If encoding throws, the
		// raw input is returned.
		String code = "";
		if(langCode != null && !"".equals(langCode))
			try{
				code = URLEncoder.encode(langCode.toLowerCase(),"UTF-8");  
			}catch(UnsupportedEncodingException e)  
			{  
				code = langCode;
			}  
			catch(NullPointerException ne)  
			{  
				code = langCode;
			}
		return code;
	}
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that builds the
	 * service, so the callbacks run on that thread. Any other what value is ignored and no one is
	 * notified.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				VideoInfoError mException = new VideoInfoError();
				setVideoUrlFailReason(mException);
				mListener.onFailed(mException);
				break;
			case 1:
				// setVideoUrlInfo writes into the mVideoUrlInfo field itself, so the object passed
				// to onSuccess is the one just filled.
				setVideoUrlInfo(mVideoUrlInfo);
				mListener.onSuccess(mVideoUrlInfo);
				break;
			}
		}
	};


	/**
	 * 封装video对象
	 */
	public void setVideoUrlInfo(VideoUrlInfo mResult) {
		// 返回的json
		try {
			// If the reply does not parse to an object, the method returns before touching any
			// field, so whatever an earlier reply stored is kept. Only JSONException is caught;
			// other runtime errors leave handleMessage.
			JSONObject json = JSONObject.parseObject(VideoInfoReasult.getResponseString());
			if (json == null) {
				return;
			}

			String status = DetailUtil.getJsonValue(json, "status");
			mVideoUrlInfo.setStatus(status);
			int code = DetailUtil.getJsonInt(json, "code");
			mVideoUrlInfo.setCode(code);
			mVideoUrlInfo.setHttpResponseCode(-1);

			String showid = DetailUtil.getJsonValue(json, "showid");

			String title = DetailUtil.getJsonValue(json, "title");
			// Title, show id, web url and video id are overwritten only when present and
			// non-blank, so values from an earlier reply survive a reply that omits them.
			if (title != null && title.trim().length() > 0) {
				mVideoUrlInfo.setTitle(title);
			}
			if (!DetailUtil.isEmpty(showid)) {
				mVideoUrlInfo.setShowId(showid);
			}

			String weburl = DetailUtil.getJsonValue(json, "weburl");
			if (!F.isNull(weburl)) {
				mVideoUrlInfo.setWeburl(weburl);
			}

			mVideoUrlInfo.setVideoLanguage(DetailUtil.getJsonValue(json, "lang"));

			String videoid = DetailUtil.getJsonValue(json, "videoid");

			if ((!DetailUtil.isEmpty(videoid) && !F.isNull(videoid))) {
				mVideoUrlInfo.setVid(videoid);

			}

			// For formats handled by parseOther, this duration is later replaced by the first
			// stream entry's seconds.
			mVideoUrlInfo.setDurationSecs(DetailUtil.getJsonDouble(json, "totalseconds"));

			int show_videoseq = DetailUtil.getJsonInt(json, "show_videoseq");
			mVideoUrlInfo.setShow_videoseq(show_videoseq);

			// haveNext becomes 1 and nextVideoId is taken from next_video.videoid; otherwise
			// haveNext is 0 and nextVideoId keeps its old value.
			if (json != null && json.containsKey("next_video")) {
				mVideoUrlInfo.setHaveNext(1);
				JSONObject jo = json.getJSONObject("next_video");
				
				mVideoUrlInfo.nextVideoId=jo.getString("videoid");

			} else {
				mVideoUrlInfo.setHaveNext(0);
			}

			// show_history.point becomes the progress; without that key the progress is left as it
			// was.
			if (json.containsKey("show_history")) {
				JSONObject jojson = (JSONObject) json
						.getJSONObject("show_history");
				int serverPoint = jojson.getIntValue("point");
				mVideoUrlInfo.setProgress(serverPoint);
			}

			// 设置当前播放的web页面地址
			String webviewUrl = DetailUtil.getJsonValue(json, "webviewurl");
			mVideoUrlInfo.setWebViewUrl(webviewUrl);

			// getPointInfo and getLanguageInfo clear their lists first, so each successful reply
			// replaces the previous points and languages instead of adding to them.
			getPointInfo(json);

			/** 获取语言信息 */
			getLanguageInfo(json);

			// Stream addresses come only from the results object; without it no URL fields change.
			if (json.containsKey("results")) {
				JSONObject jo = json.getJSONObject("results");
				parseVideoInfo(jo);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills mResult's error text from the reply's code and also stores the code on mVideoUrlInfo.
	 * A reply that does not parse to an object gives code 0, which falls to default and leaves the
	 * text unset. A cached mVideoUrlInfo always gets player_error_native, whatever the code.
	 */
	protected void setVideoUrlFailReason(
			VideoInfoError mResult) {
		// 返回的json
		try {
			JSONObject json = JSONObject.parseObject(VideoInfoReasult
					.getResponseString());
			int code = json == null ? 0 : DetailUtil.getJsonInt(json, "code");
			mVideoUrlInfo.setCode(code);

			if (mVideoUrlInfo.isCached()) {
				mResult.setErrorInfo(mContext.getText(
						R.string.player_error_native).toString());
			} else {
				// Codes -103, -189, -190 and -203, and any unlisted code, set no error text here.
				switch (code) {
				case -100:
					mResult.setErrorInfo(mContext.getText(
							R.string.Player_error_f100).toString());
					break;
				case -101:
					// 视频文件不存在或错误
					mResult.setErrorInfo(mContext.getText(
							R.string.player_error_f101).toString());
					break;
				case -102:
					// 参数错误
					mResult.setErrorInfo(mContext.getText(
							R.string.player_error_f102).toString());
					break;
				case -103:
					break;
				case -104:
					// 版权限制（相关DRM)
					mResult.setErrorInfo(mContext.getText(
							R.string.no_copyright).toString());
					break;
				case -105:
					// 没有找到服务器
					mResult.setErrorInfo(mContext.getText(
							R.string.player_error_f105).toString());
					break;
				case -106:
					// 平台限制
					mResult.setErrorInfo(mContext.getText(
							R.string.player_error_f106).toString());
					break;
				case -189:
					break;
				case -190:
					break;
				case -202:
					// 请求的URL为空
					mResult.setErrorInfo(mContext.getText(
							R.string.player_error_url_is_nul).toString());
					break;
				case -203:
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析视频数据
	 * 
	 * @param jo1
	 */
	private boolean parseVideoInfo(JSONObject jo1) {
		boolean isSuccess = false;
		// Chosen by Profile.getVideoFormatName(). Each of flv_hd, mp4 and hd2 parses all three
		// segment lists, so segments under flvhd, mp4 and hd2 are all added whichever of those
		// names is active. m3u8 fills the m3u8 addresses, and any other name reads the array under
		// that exact key, so a format named "abc" reads results["abc"][0].
		if (Profile.getVideoFormatName().equals("flv_hd") || Profile.getVideoFormatName().equals("mp4") || Profile.getVideoFormatName().equals("hd2")) {
			boolean issegflvhd = parseSegFLVHD(jo1);
			boolean issegmp4 = parseSegMP4(jo1);
			boolean issegHD2 = parseSegHD2(jo1);
			isSuccess = issegflvhd || issegmp4 || issegHD2;
		} else if (Profile.getVideoFormatName().equals("m3u8")) {
			isSuccess = parseM3U8(jo1);
		} else {
			// 其他格式，按格式名取第一个地址
			isSuccess = parseOther(jo1, Profile.getVideoFormatName());
		}
		
		// Every parser returns true unconditionally, so this result is always true.
		return isSuccess;
	}

	/**
	 * 解析hd2视频片段列表
	 * 
	 * @param jo1
	 */
	private boolean parseSegHD2(JSONObject jo1) {
		// Appends one ItemSeg per non-null entry with its id, seconds and url, passing 7 to
		// addSeg; a missing hd2 array adds nothing. Seconds come from getIntValue here, while the
		// flvhd and mp4 parsers use DetailUtil.getJsonInt.
		JSONArray segs = jo1.getJSONArray("hd2");
		if (segs != null) {
			for (int i = 0; i < segs.size(); i++) {
				JSONObject object = segs.getJSONObject(i);
				if (object != null) {
					ItemSeg seg = new ItemSeg(DetailUtil.getJsonValue(object, "id"), null,
							object.getIntValue("seconds"), getVideoUrl(DetailUtil.getJsonValue(object, "url")));
					mVideoUrlInfo.addSeg(seg, 7);
				}
			}
		}
		return true;
	}
	
	/**
	 * 解析其他格式
	 * 
	 * @param jo1
	 */
	private boolean parseOther(JSONObject jo1, String videotpye) {
		// Only index 0 is used: it sets the single url, marks the info as not cached and replaces
		// the duration with that entry's seconds. An absent or empty array leaves those fields as
		// they were.
		JSONArray segs = jo1.getJSONArray(videotpye);
		if (segs != null && segs.size() > 0) {
			JSONObject object = segs.getJSONObject(0);
			if (object != null) {
				mVideoUrlInfo.setUrl(getVideoUrl(DetailUtil.getJsonValue(object, "url")));
				mVideoUrlInfo.setCached(false);
				mVideoUrlInfo.setDurationSecs(DetailUtil.getJsonDouble(object, "seconds"));
			}
		}
		return true;
	}

	/**
	 * 解析flvhd片段
	 * 
	 * @param jo
	 */
	private boolean parseSegFLVHD(JSONObject jo) {
		// Same loop as parseSegHD2, passing 5 to addSeg for each flvhd segment.
		JSONArray segs = jo.getJSONArray("flvhd");
		if (segs != null) {
			for (int i = 0; i < segs.size(); i++) {
				JSONObject object = segs.getJSONObject(i);
				if (object != null) {
					ItemSeg seg = new ItemSeg(DetailUtil.getJsonValue(object, "id"), null,
							DetailUtil.getJsonInt(object, "seconds"), getVideoUrl(DetailUtil.getJsonValue(object, "url")));
					mVideoUrlInfo.addSeg(seg, 5);
				}
			}
		}
		return true;
	}

	/**
	 * 解析mp4视频片段列表
	 * 
	 * @param jo
	 */
	private boolean parseSegMP4(JSONObject jo) {
		// Same loop as parseSegHD2, passing 1 to addSeg for each mp4 segment.
		JSONArray segs = jo.getJSONArray("mp4");
		if (segs != null) {
			for (int i = 0; i < segs.size(); i++) {
				JSONObject object = segs.getJSONObject(i);
				if (object != null) {
					ItemSeg seg = new ItemSeg(DetailUtil.getJsonValue(object, "id"), null,
							DetailUtil.getJsonInt(object, "seconds"), getVideoUrl(DetailUtil.getJsonValue(object, "url")));
					mVideoUrlInfo.addSeg(seg, 1);
				}
			}
		}
		return true;
	}

	/**
	 * 解析m3u8
	 * 
	 * @param jo
	 */
	private boolean parseM3U8(JSONObject jo) {
		// Reads the first entry under each of m3u8_flv, m3u8_mp4 and m3u8_hd when present, storing
		// the urls as M3u8SD, M3u8HD and M3u8HD2, each with a seconds value. A key that is missing
		// or holds an empty array leaves its fields untouched.
		if (jo.containsKey("m3u8_flv")) {
			JSONArray array = jo.getJSONArray("m3u8_flv");
			if (array != null && array.size() > 0) {
				JSONObject object = array.getJSONObject(0);
				if (object != null) {
					mVideoUrlInfo.setM3u8SD(DetailUtil.getJsonValue(object, "url"));
					mVideoUrlInfo.setM3u8SDDuration(DetailUtil.getJsonInt(object, "seconds"));
				}
			}
		}

		if (jo.containsKey("m3u8_mp4")) {
			JSONArray array = jo.getJSONArray("m3u8_mp4");
			if (array != null && array.size() > 0) {
				JSONObject object = array.getJSONObject(0);
				if (object != null) {
					mVideoUrlInfo.setM3u8HD(DetailUtil.getJsonValue(object, "url"));
					mVideoUrlInfo.setM3u8HDDuration(DetailUtil.getJsonInt(object, "seconds"));
				}
			}
		}

		if (jo.containsKey("m3u8_hd")) {
			JSONArray array = jo.getJSONArray("m3u8_hd");
			if (array != null && array.size() > 0) {
				JSONObject object = array.getJSONObject(0);
				if (object != null) {
					mVideoUrlInfo.setM3u8HD2(DetailUtil.getJsonValue(object, "url"));
					mVideoUrlInfo.setM3u8HDDuration(DetailUtil.getJsonInt(object, "seconds"));
				}
			}
		}

		return true;
	}

	/**
	 * 获取所有的打点信息（片头、片尾等）
	 * 
	 * @param jo
	 */
	private void getPointInfo(JSONObject jo) {
		// The flags and the points list are reset first, so a reply without points clears head and
		// tail markers left by an earlier reply.
		mVideoUrlInfo.setHasHead(false);
		mVideoUrlInfo.setHasTail(false);
		mVideoUrlInfo.getPoints().clear();

		JSONArray points = jo.getJSONArray("points");
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				JSONObject object = points.getJSONObject(i);
				if (object != null) {
					Point point = new Point();
					// Converts seconds to milliseconds: a start of 12.5 gives 12500.0, and the
					// head or tail position is that value cast to int, 12500.
					point.start = DetailUtil.getJsonDouble(object, "start") * 1000.0F;
					point.type = DetailUtil.getJsonValue(object, "type");

					if ("head".equals(point.type)) {
						mVideoUrlInfo.setHasHead(true);
						mVideoUrlInfo.setHeadPosition((int) (point.start));
					}
					if ("tail".equals(point.type)) {
						mVideoUrlInfo.setHasTail(true);
						mVideoUrlInfo.setTailPosition((int) (point.start));
					}

					point.title = DetailUtil.getJsonValue(object, "title");
					point.desc = DetailUtil.getJsonValue(object, "desc");

					// Points of type standard are dropped after setting nothing; head, tail and
					// all other types are kept in the list.
					if (!point.type.equals("standard")) {
						mVideoUrlInfo.getPoints().add(point);
					}
				}
			}
		}
	}

	/**
	 * Rebuilds the language list from audiolang, with one Language per non-null entry holding its
	 * name, video id, display flag read from isplay, and language code.
	 */
	private void getLanguageInfo(JSONObject jo) {
		mVideoUrlInfo.getLanguage().clear();

		JSONArray points = jo.getJSONArray("audiolang");
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				JSONObject object = points.getJSONObject(i);
				if (object != null) {
					Language point = new Language();
					point.lang = DetailUtil.getJsonValue(object, "lang");
					point.vid = DetailUtil.getJsonValue(object, "videoid");
					point.isDisplay = DetailUtil.getJsonBoolean(object, "isplay");
					point.langCode = DetailUtil.getJsonValue(object, "langcode");
					mVideoUrlInfo.getLanguage().add(point);
				}
			}
		}
	}

	/**
	 * Returns the url unchanged; every segment url and the parseOther url pass through here.
	 */
	private String getVideoUrl(String url) {
		return url;
	}

}
