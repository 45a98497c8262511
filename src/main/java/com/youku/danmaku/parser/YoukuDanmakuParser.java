/*
 * Turns danmaku records into BaseDanmaku objects collected in a Danmakus set, from three inputs:
 * raw JSON from a JSONSource, DanmakuList items and system items. Each path keeps only usable
 * records and reads a properties JSON string for position, colours and flags. It creates the item
 * through the factory of the inherited mContext and fills in time, text, styling from the
 * DanmakuContext given to the constructor, and identity. parseDanmakuItems also shifts times
 * through an optional TimeAligner, reads vote counts and attaches one extra display style. The
 * small getters each catch their own parse errors and return a default.
 */
package com.youku.danmaku.parser;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.youku.danmaku.dao.DanmakuList;
import com.youku.danmaku.dao.SysDanmakuList;
import com.youku.danmaku.base.DanmakuStyles;
import com.youku.danmaku.extrastyle.AvatarLikeStyle;
import com.youku.danmaku.extrastyle.DanmuQaStyle;
import com.youku.danmaku.extrastyle.DanmuStarStyle;
import com.youku.danmaku.extrastyle.FadeStyle;
import com.youku.danmaku.extrastyle.SystemStyle;
import com.youku.danmaku.info.SysDanmakuInfo;
import com.youku.danmaku.time.TimeAligner;
import com.youku.danmaku.util.DanmakuLog;
import com.youku.danmaku.util.DanmakuUtils2;
import com.youku.pad.R;

import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.JSONSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoukuDanmakuParser extends BaseDanmakuParser {
	/**
	 * Supplies padding, bold text and stroke colour, and is handed to every extra style; the
	 * danmaku factory comes from the inherited mContext instead.
	 */
	private DanmakuContext danmakuContext;
	/**
	 * Base text size read on each parse; setTextSize only affects items parsed afterwards.
	 */
	private int size = 18;
	private TimeAligner mTimeAligner;

	public YoukuDanmakuParser(TimeAligner mTimeAligner, DanmakuContext context) {
		super();
		danmakuContext = context;
		this.mTimeAligner = mTimeAligner;
	}

	@Override
	public IDanmakus parse() {
		return parseDanmakuList();
	}

	public void setTimeAligner(TimeAligner timeAligner) {
		mTimeAligner = timeAligner;
	}

	public Danmakus parseDanmakuList() {
		if(mDataSource != null && mDataSource instanceof JSONSource) {
			JSONArray jsonArray = ((JSONSource)mDataSource).data();
			return parseJsonArray(jsonArray);
		}
		// An absent source or one of another kind yields an empty set rather than null.
		return new Danmakus();
	}

	/**
	 * Builds one danmaku per usable item; the context argument must be non-null because it
	 * resolves the icon strings and builds the extra styles.
	 */
	public Danmakus parseDanmakuItems(Context context, List<DanmakuList.DanmakuItem> items, boolean parseCosplay) {
		Danmakus result = new Danmakus();
		if(items == null || items.size() == 0) { return result; }

		int count = items.size();
		BaseDanmaku item;
		for(int i = 0; i < count; i++) {
			DanmakuList.DanmakuItem entity = items.get(i);
			// Only status 99 or 2 with a uid and content is kept; other entries are skipped
			// without logging.
			if((entity.mStatus == 99 || entity.mStatus == 2) && entity.mUid != null && entity.mContent != null) {
				long id = entity.mId;
				long time = entity.mPlayAt;
				int color = -1;
				int colorBg = 0;
				int bubbleColor = 0xCC000000;
				String avatarUrl = null;
				String emJson = null;
				String appName = null;
				String userName = null;
				String ouserName = null;
				int cosplayId = 0;
				int dmFlag = 0;
				String uid = entity.mUid;
				String ouid = entity.mOuid;
				int pos = 1;

				int type = entity.mType;
				if(mTimeAligner != null) {
					if (type == 100) {
						// Type 100 entries are aligned against their ad id, all others with a null
						// id.
						time = mTimeAligner.alignTime(time, entity.mAdid);
					}
					else {
						time = mTimeAligner.alignTime(time, null);
					}
				}

				// -1 from the aligner drops the entry; without an aligner the raw play time is
				// used and only a play time of -1 is dropped.
				if(time == -1) {
					DanmakuLog.logError("YoukuDanmakuParser: doParse: mTimeAligner parse error, text=" + entity.mContent + " time=" + DanmakuUtils2.formatTime(entity.mPlayAt) + ", item.mAdid=" + entity.mAdid);
					continue;
				}

				// 解析字幕属性
				String propertis = entity.mProperties;
				// Expects a non-null properties string; an empty one keeps the defaults: position
				// 1, opaque white (-1 is 0xFFFFFFFF), no second colour.
				if(propertis.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(propertis);
						pos = getDanmakuType(jsonObject);
						// OR-ing in 0xFF000000 forces full opacity, e.g. color 16711680 (0xFF0000)
						// becomes 0xFFFF0000; a missing color gives 0xFFFFFFFF.
						color = getColor(jsonObject) | 0xFF000000;
						colorBg = getColor2(jsonObject);
						// A second colour of 0 means none and stays 0 instead of becoming opaque
						// black.
						if (colorBg != 0) {
							colorBg = colorBg | 0xFF000000;
						}
						// Adds 0xCC alpha, e.g. bubColor 0x123456 becomes 0xCC123456; a missing
						// key keeps 0xCC000000.
						bubbleColor = getBubbleColor(jsonObject) | 0xCC000000;
						dmFlag = getDmFlag(jsonObject);
						emJson = getEmJson(jsonObject);

						if(parseCosplay) {
							cosplayId = getCosplayRoleId(jsonObject);
						}

						String starReadJson = getStarRead(jsonObject);
						// appName holds the starUid from starRead, and later selects the fade
						// style.
						appName = getStarUid(starReadJson);
						userName = getNickName(starReadJson);
						ouserName = getStarNickName(starReadJson);
					}
					catch (Exception e) {
						DanmakuLog.logError("Error: parse properties fail!");
					}
				}

				// 解析ext
				long weakUpCout = 0;
				long unWeakUpCout = 0;
				if (entity.mExtField != null) {
					JSONObject js;
					try {
						js = new JSONObject(entity.mExtField);
						// getLong throws if voteUp is missing, which also skips voteDown and
						// leaves both counts at 0; a missing voteDown alone keeps the voteUp
						// value.
						weakUpCout = js.getLong("voteUp");

						js = new JSONObject(entity.mExtField);

						unWeakUpCout = js.getLong("voteDown");
					}
					catch (JSONException e) {
						e.printStackTrace();
					}
				}


				// The entity flag wins when above 1; otherwise the properties flag is kept and
				// raised to at least 1. E.g. entity 0 and properties 4 give 4; entity 5 and
				// properties 4 give 5; both 0 give 1.
				if (entity.mDanmakuFlag > 1) {
					dmFlag = entity.mDanmakuFlag;
				}
				else {
					if (dmFlag <= 1) {
						dmFlag = 1;
					}
				}

				item = null;
				float textSize = size;
				if (mContext != null && mContext.mDanmakuFactory != null) {
					item = mContext.mDanmakuFactory.createDanmaku(pos, mContext);
				}
				// Without a factory no item is created and the entry is silently left out.
				if(item != null) {
					item.id = id;
					item.time = time;
					item.textSize = master.flame.danmaku.danmaku.a.b.i(textSize, cbq);
					item.textColor = color;
					item.textColor2 = colorBg;
					item.padding = (int)(danmakuContext.abL() * cbq);
					item.boldText = "bold".equals(danmakuContext.abK());
					item.textShadowColor = danmakuContext.getStrokeColor();
					// Runs of carriage returns and line feeds are removed, so "a\r\nb" is set as
					// "ab".
					master.flame.danmaku.danmaku.a.b.a(item, entity.mContent.replaceAll("[\\r\\n]+", ""));
					// Index is the position in the input list, so skipped entries leave gaps.
					item.index = i;
					item.setTimer(mTimer);
					item.userId = uid;
					item.ouid = ouid;
					item.highLikeIcon = context.getString(R.string.icon_like_line);
					item.likeIcon = context.getString(R.string.icon_like_nooutlineround);
					item.unlikeIcon = context.getString(R.string.icon_unlike_nooutlinerou);
					item.likeCount = weakUpCout;
					item.likeCountStr = DanmakuUtils2.formatCount(item.likeCount);
					item.unlikeCount = unWeakUpCout;
					item.unlikeCountStr = DanmakuUtils2.formatCount(item.unlikeCount);
					// One extra style at most, by precedence: flag 4 star style, flag 5 question
					// style, a non-empty starUid fade style, then the cosplay avatar style only
					// when requested and the role id is nonzero; anything else keeps the default
					// look.
					if (dmFlag == 4) {
						DanmuStarStyle extraData = new DanmuStarStyle(context, danmakuContext);
						extraData.customBgColor = bubbleColor;
						extraData.mDmFlag = dmFlag;
						extraData.mDisplayMethod = getDisplayMethod(emJson);
						// extraTitle receives the emjson url and extraContent its iconurl; a click
						// guide is enabled only when the url is non-empty.
						extraData.extraTitle = getUrl(emJson);
						extraData.extraContent = getIconUrl(emJson);
						if (!TextUtils.isEmpty(extraData.extraTitle)) {
							extraData.clickGuideEnabled = true;
						}
						item.setExtraStyle(extraData);
					}
					else if (dmFlag == 5) {
						Bundle bundle = new Bundle();
						bundle.putInt("dmflag", dmFlag);
						item.putExtras(bundle);
						item.setExtraStyle(new DanmuQaStyle(context, danmakuContext));
					}
					else if (!TextUtils.isEmpty(appName)) {
						Bundle bundle = new Bundle();
						bundle.putString("emperorStarUid", appName);
						item.putExtras(bundle);
						FadeStyle extraData = new FadeStyle(context, danmakuContext);
						extraData.setNickName(userName);
						extraData.setStarName(ouserName);
						item.setExtraStyle(extraData);
					}
					else if(parseCosplay) {
						if(cosplayId != 0) {
							Bundle bundle = new Bundle();
							bundle.putInt("cosplayId", cosplayId);
							item.putExtras(bundle);
							AvatarLikeStyle extraData = new AvatarLikeStyle(context, danmakuContext);
							item.setExtraStyle(extraData);
						}
					}

					result.addItem(item);
				}
			}
		}
		return result;
	}

	/**
	 * Entries that are not JSON objects are logged and skipped; the running result is passed into
	 * parseJsonObject, which appends to it.
	 */
	public Danmakus parseJsonArray(JSONArray jsons) {
		Danmakus result = new Danmakus();

		if(jsons == null || jsons.length() == 0) { return result; }

		int count = jsons.length();
		for(int i = 0; i < count; i++) {
			JSONObject json;
			try {
				json = jsons.getJSONObject(i);
				if(json != null) {
					result = parseJsonObject(json, result, i);
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}

	    return result;
	}

	/**
	 * Builds a system-styled copy of an existing item, or returns null when a required field is
	 * missing or no factory exists. Only index, uid, extras and text colour carry over; the text
	 * moves into the style, and time and timer are not set here.
	 */
	public BaseDanmaku createSysDanmaku(Context context, BaseDanmaku item, SysDanmakuInfo info, DanmakuContext danmakuContext) {
		if(item == null || info == null|| item.userId == null || item.text == null || info.title == null) { return null; }

		BaseDanmaku sywItem = null;
		if (mContext != null && mContext.mDanmakuFactory != null) {
			sywItem = mContext.mDanmakuFactory.createDanmaku(item.getType());
		}
		SystemStyle extraData = new SystemStyle(context, danmakuContext);
		if (sywItem != null) {
			sywItem.index = item.index;
			sywItem.userId = item.userId;
			sywItem.priority = 3;
			// Types 4 and 5 (mapped from pos 6 and 4) get an 8000 ms duration.
			if (sywItem.getType() == 4 || sywItem.getType() == 5) {
				sywItem.setDuration(new Duration(8000L));
			}
			sywItem.setMarginTop(47);
			if (item.getExtras() != null) {
				sywItem.putExtras(item.getExtras());
			}
			extraData.mContent = item.text.toString();
			extraData.mContentColor = item.textColor;
			extraData.mTitle = info.title;
			if (DanmakuStyles.isSpecialStyle(item)) {
				// The cast requires the source item's extra style to be a SystemStyle whenever
				// isSpecialStyle is true.
				extraData.setDrawable(((SystemStyle)item.mExtraStyle).customDrawable);
			}

			// The guide shows only when the info has non-empty text.
			extraData.showGuide = !TextUtils.isEmpty(info.text);
			sywItem.setExtraStyle(extraData);
		}

		return sywItem;
	}

	/**
	 * Needs uid, content and nickname, and a non-null properties string; defaults are type 1 and
	 * opaque white. No play time is set on these items.
	 */
	public Danmakus parseSysDanmakuItems(Context context, List<SysDanmakuList.SysDanmakuItem> items) {
		Danmakus result = new Danmakus();

		if(items == null || items.size() == 0) { return result; }

		int count = items.size();
		BaseDanmaku item;
		SysDanmakuList.SysDanmakuItem entity;
		for(int i = 0; i < count; i++) {
			entity = items.get(i);
			if(entity != null && entity.mUid != null && entity.mContent != null && entity.mNickName != null) {
				int color = -1;
				int type = 1;
				String propertis = entity.mPropertis;
				if(propertis.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(propertis);
						type = getDanmakuType(jsonObject);
						color = getColor(jsonObject) | 0xFF000000;
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				item = null;
				if (mContext != null && mContext.mDanmakuFactory != null) {
					item = mContext.mDanmakuFactory.createDanmaku(type, mContext);
				}
				SystemStyle extraData = new SystemStyle(context, danmakuContext);
				if(item != null) {
					item.index = i;
					item.setTimer(mTimer);
					item.userId = entity.mUid;
					item.priority = 3;
					if (item.getType() == 4 || item.getType() == 5) {
						item.setDuration(new Duration(8000L));
					}
					item.setMarginTop(47);
					item.text = entity.mContent;
					item.textColor = color;
					Bundle bundle = new Bundle();
					// The system id travels in the extras bundle for later lookup.
					bundle.putInt("sysId", entity.mId);
					item.putExtras(bundle);

					extraData.mTitle = entity.mNickName;
					extraData.mContent = entity.mContent;
					extraData.mContentColor = color;


					extraData.showGuide = !TextUtils.isEmpty(entity.mUrl);
					item.setExtraStyle(extraData);

					result.addItem(item);
				}
			}
		}
		return result;
	}

	/**
	 * Appends at most one item to result, creating the set if null. A missing status counts as 0
	 * and is skipped, a missing playat gives time 0, and missing content shows "....". Property
	 * parse failures are ignored and keep the defaults.
	 */
	private Danmakus parseJsonObject(JSONObject jsonObject, Danmakus result, int index) {
		if(result == null) {
			result = new Danmakus();
		}

		try {
			int status = jsonObject.optInt("status", 0);
			if(status != 99 && status != 2) {
				return result;
			}

			BaseDanmaku item;
			long time = jsonObject.optLong("playat", 0);
			int color = -1;
			int colorBg = 0;
			int pos = 1;
			String uid = jsonObject.optString("uid");
			String ouid = jsonObject.optString("ouid");

			// 解析字幕属性
			String propertis = jsonObject.optString("propertis", "");
			if(propertis.length() != 0) {
				try {
					JSONObject propertiesObject = new JSONObject(propertis);
					pos = getDanmakuType(propertiesObject);
					color = getColor(propertiesObject) | 0xFF000000;
					colorBg = getColor2(propertiesObject);
					if (colorBg != 0) {
						colorBg = colorBg | 0xFF000000;
					}
				}
				catch (Exception e) {
				}
			}

			item = null;
			float textSize = size;
			if (mContext != null && mContext.mDanmakuFactory != null) {
				item = mContext.mDanmakuFactory.createDanmaku(pos, mContext);
			}
			if (item != null) {
				item.time = time;
				item.padding = (int) (danmakuContext.abL() * cbq);
				item.textSize = master.flame.danmaku.danmaku.a.b.i(textSize, cbq);
				item.textColor = color;
				item.textColor2 = colorBg;
				item.boldText = "bold".equals(danmakuContext.abK());
				item.textShadowColor = danmakuContext.getStrokeColor();
				master.flame.danmaku.danmaku.a.b.a(item, jsonObject.optString("content", "...."));
				item.index = index;
				item.setTimer(mTimer);
				item.userId = uid;
				item.ouid = ouid;
				result.addItem(item);
			}
		} catch (NumberFormatException e) {

		}

		return result;
	}

	/**
	 * A missing or non-integer pos becomes 0, which maps to 1.
	 */
	private int getDanmakuType(JSONObject jsonObject) {
		int pos = 0;
		try {
			pos = jsonObject.getInt("pos");
		} catch (Exception e) {}
		return mapPosition(pos);
	}

	/**
	 * Only 4 and 6 are remapped (to 5 and 4); every other value, e.g. 1, 2 or 5, becomes 1.
	 */
	private int mapPosition(int pos) {
		int result = 1;
		switch(pos) {
			case 4:
				result = 5;
				break;
			case 6:
				result = 4;
				break;
		}
		return result;
	}

	private int getColor(JSONObject jsonObject) {
		// Default 0xFFFFFF white without alpha; callers add the alpha byte.
		int color = 16777215;
		try {
			color = jsonObject.getInt("color");
		} catch (Exception e) {}
		return color;
	}

	private int getColor2(JSONObject jsonObject) {
		int clolor2 = 0;
		try {
			clolor2 = jsonObject.getInt("color2");
		} catch (Exception e) {
		}
		return clolor2;
	}

	private int getBubbleColor(JSONObject jsonObject) {
		int color = 0xCC000000;
		try {
			color = jsonObject.getInt("bubColor");
		} catch (Exception e) {
		}
		return color;
	}

	private int getCosplayRoleId(JSONObject jsonObject) {
		int cosplayRoleId = 0;
		try {
			cosplayRoleId = jsonObject.getInt("cosplayRoleId");
		} catch (Exception e) {}
		return cosplayRoleId;
	}

	/**
	 * optString yields "" for a missing key, and the three starRead readers then fail to parse it
	 * and return "".
	 */
	private String getStarRead(JSONObject jsonObject) {
		String starReadJson = null;
		try {
			starReadJson = jsonObject.optString("starRead");
		} catch (Exception e) {
		}
		return starReadJson;
	}

	private String getStarUid(String starReadJson) {
		String starUid = "";
		try {
			JSONObject starRead = new JSONObject(starReadJson);
			// An empty object {} also leaves the default "".
			if (starRead.length() > 0) {
				starUid = starRead.optString("starUid");
			}
		} catch (Exception e) {
		}
		return starUid;
	}

	private String getNickName(String starReadJson) {
		String nickName = "";
		try {
			JSONObject starRead = new JSONObject(starReadJson);
			if (starRead.length() > 0) {
				nickName = starRead.optString("nickName");
			}
		} catch (Exception e) {
		}
		return nickName;
	}

	private String getStarNickName(String starReadJson) {
		String starNickName = "";
		try {
			JSONObject starRead = new JSONObject(starReadJson);
			if (starRead.length() > 0) {
				starNickName = starRead.optString("starNickName");
			}
		} catch (Exception e) {
		}
		return starNickName;
	}

	private int getDmFlag(JSONObject jsonObject) {
		int dmFlag = 0;
		try {
			// optInt yields 0 when dmflag is missing or not numeric.
			dmFlag = jsonObject.optInt("dmflag");
		} catch (Exception e) {
		}
		return dmFlag;
	}

	private String getEmJson(JSONObject jsonObject) {
		String emJson = null;
		try {
			// A missing emjson gives "", so getDisplayMethod returns 0 while getUrl and getIconUrl
			// return null.
			emJson = jsonObject.optString("emjson");
		} catch (Exception e) {
		}
		return emJson;
	}

	private int getDisplayMethod(String emjson) {
		int displayMethod = 0;
		try {
			JSONObject json = new JSONObject(emjson);
			if (json.length() > 0) {
				displayMethod = json.optInt("displayMethod");
			}
		} catch (Exception e) {

		}
		return displayMethod;
	}

	private String getIconUrl(String emjson) {
		String iconUrl = null;
		try {
			JSONObject json = new JSONObject(emjson);
			if (json.length() > 0) {
				iconUrl = json.optString("iconurl");
			}
		} catch (Exception e) {

		}
		return iconUrl;
	}

	private String getUrl(String emjson) {
		String url = null;
		try {
			JSONObject json = new JSONObject(emjson);
			if (json.length() > 0) {
				url = json.optString("url");
			}
		} catch (Exception e) {

		}
		return url;
	}

	public void setTextSize(int size) {
		this.size = size;
	}
}
