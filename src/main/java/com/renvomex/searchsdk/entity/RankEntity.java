/*
 * Models the rows of a ranking list: a header row holding a top list, an item row holding a list,
 * or a single ranked entry parsed from JSON. Rows of either kind nest further RankEntity lists,
 * which the Parcelable code writes and reads recursively through CREATOR.
 */
package com.renvomex.searchsdk.entity;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class RankEntity implements Parcelable {
	public static final int RANK_TYPE_HEADER = 0;
	public static final int RANK_TYPE_ITEM = 1;
	public static final int COLOR_NONE = -999;

	public int mType;
	public String mEncodeVid;
	public String mProgramId;
	public String mCoverImage;
	public int mArrow;
	public String mName;
	public String mTag;
	public String mTip;
	/**
	 * Both colors stay 0 unless parse finds a non-empty color string under "icon_upper_left".
	 */
	public int mFontColor;
	public int mBackgroundColor;

	public List<RankEntity> mTopData;
	public List<RankEntity> mPadData;
	public String mVV;

	public RankEntity() {

	}

	/**
	 * @param isPad
	 *            true item
	 *            false top
	 */
	public RankEntity(final List<RankEntity> data, boolean isPad) {
		// isPad true makes an item row that holds mPadData, and false makes a header row that
		// holds mTopData; the other list stays null.
		if (isPad) {
			mType = RANK_TYPE_ITEM;
			mPadData = data;
		} else {
			mType = RANK_TYPE_HEADER;
			mTopData = data;
		}
	}

	public static RankEntity parse(JSONObject js) {
		RankEntity data = new RankEntity();
		// Every parsed entry is an item row, and both of its nested lists stay null.
		data.mType = RANK_TYPE_ITEM;
		data.mEncodeVid = js.getString("vid");
		data.mProgramId = js.getString("showid");
		data.mCoverImage = js.getString("show_thumburl");
		data.mArrow = js.getIntValue("trend");
		data.mName = js.getString("keyword");
		data.mTag = js.getString("tag");
		data.mTip = js.getString("display_status");
		String total_vv = js.getString("total_pv");
		// An empty or missing total_pv leaves mVV null, while "1200" becomes "1200次播放".
		if (!TextUtils.isEmpty(total_vv)) {
			data.mVV = total_vv+"次播放";
		}

		if (js.containsKey("icon_upper_left")) {
			JSONObject iconUpperLeft = js.getJSONObject("icon_upper_left");
			String fontColor = iconUpperLeft.getString("font_color");
			if (!TextUtils.isEmpty(fontColor)) {
				// Color.parseColor accepts forms like "#RRGGBB" and throws
				// IllegalArgumentException for a string it cannot parse, and that exception
				// propagates out of parse.
				data.mFontColor = Color.parseColor(fontColor);
			}
			String backgroundColor = iconUpperLeft.getString("background_color");
			if (!TextUtils.isEmpty(backgroundColor)) {
				data.mBackgroundColor = Color.parseColor(backgroundColor);
			}
		}
		return data;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.mType);
		dest.writeString(this.mEncodeVid);
		dest.writeString(this.mProgramId);
		dest.writeString(this.mCoverImage);
		dest.writeInt(this.mArrow);
		dest.writeString(this.mName);
		dest.writeString(this.mTag);
		dest.writeString(this.mTip);
		// The nested lists are written before mVV and the colors, and the Parcel constructor reads
		// them in this exact order; a null list reads back as null.
		dest.writeTypedList(this.mTopData);
		dest.writeTypedList(this.mPadData);
		dest.writeString(this.mVV);
		dest.writeInt(this.mFontColor);
		dest.writeInt(this.mBackgroundColor);
	}

	protected RankEntity(Parcel in) {
		this.mType = in.readInt();
		this.mEncodeVid = in.readString();
		this.mProgramId = in.readString();
		this.mCoverImage = in.readString();
		this.mArrow = in.readInt();
		this.mName = in.readString();
		this.mTag = in.readString();
		this.mTip = in.readString();
		// Uses this class's own CREATOR, so nested rows are rebuilt recursively with the same
		// layout.
		this.mTopData = in.createTypedArrayList(CREATOR);
		this.mPadData = in.createTypedArrayList(CREATOR);
		this.mVV = in.readString();
		this.mFontColor = in.readInt();
		this.mBackgroundColor = in.readInt();
	}

	public static final Parcelable.Creator<RankEntity> CREATOR = new Parcelable.Creator<RankEntity>() {
		@Override
		public RankEntity createFromParcel(Parcel source) {
			return new RankEntity(source);
		}

		@Override
		public RankEntity[] newArray(int size) {
			return new RankEntity[size];
		}
	};
}
