/*
 * Flat record of pay-related fields, prices, permit duration, descriptive texts, links, icons and
 * pay scenes, exposed as an Android Parcelable through a static CREATOR declared after the
 * constructors.
 */
package com.youku.upsplayer.module;

import android.os.Parcel;
import android.os.Parcelable;

public class VipPayInfoResult implements Parcelable {
	public int product;
	public String endtime;
	public int islogin;
	/**
	 * Prices are plain ints with no unit or range set here, and they stay 0 unless assigned.
	 */
	public int vod_price;
	public int discount_vod_price;
	public int permit_duration;
	public String service_desc;
	public String play_bar_link;
	public String tcode;
	public String ext_buy_link;
	public String showname;
	public String tab_ext_desc;
	public String show_vthumburl;
	public String play_bar_desc;
	public String play_small_icon;
	public String play_big_icon;
	public int movie_ticket_num;
	public String product_name;
	public String product_desc;
	public String qrcodeid_link;
	public String ext_buy_desc;
	public String buy_desc;
	public PayScene pay_scenes;
	public int display_template;
	public String play_bar_link_text;
	public String buy_link;
	public int link_jump_type;

	/**
	 * Every String field except endtime starts as an empty string, so readers can call methods on
	 * them without null checks; endtime and pay_scenes stay null and all int fields stay 0.
	 */
	public VipPayInfoResult() {
		service_desc = "";
		play_bar_link = "";
		tcode = "";
		ext_buy_link = "";
		showname = "";
		tab_ext_desc = "";
		show_vthumburl = "";
		play_bar_desc = "";
		play_small_icon = "";
		play_big_icon = "";
		product_name = "";
		product_desc = "";
		qrcodeid_link = "";
		ext_buy_desc = "";
		buy_desc = "";
		play_bar_link_text = "";
		buy_link = "";
	}

	public VipPayInfoResult(Parcel in) {

	}

	/**
	 * Being static, CREATOR is set up once when the class loads, whatever its place after the
	 * constructors.
	 */
	public static final Parcelable.Creator<VipPayInfoResult> CREATOR = new Parcelable.Creator<VipPayInfoResult>() {
		public VipPayInfoResult createVipPayInfoResult(Parcel in) {
			return new VipPayInfoResult(in);
		}

		public VipPayInfoResult[] createVipPayInfoResultArray(int size) {
			return new VipPayInfoResult[size];
		}

		@Override
		public VipPayInfoResult[] newArray(int size) {
			return createVipPayInfoResultArray(size);
		}

		@Override
		public VipPayInfoResult createFromParcel(Parcel in) {
			return createVipPayInfoResult(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

	}
}
