/*
 * Mutable record of one video's details, filled field by field elsewhere. Only user is
 * initialized, to an empty string, so every other String starts null and the numbers start at
 * zero.
 */
package com.youku.pad.data;

public class DataPackage {
	public String user;
	public String url;
	public String performer;
	public String compere;
	public String station;
	public String genre;
	public String area;
	public String pv;
	public String totalcomment;
	public String createtime;
	public String fsize;
	public String duration;
	public String up;
	public String down;
	public String vid;
	public String imageURL;
	public String desc;
	public String videoURL;
	public String linkmp4;
	public float starNum;
	public int type;
	public int videoType;	
	/**
	 * SQLite stores point in the duration column of its tables, so a row read back puts that value
	 * into the String duration and not into point.
	 */
	public int point;
	public int index;
	public boolean bRefreshed;
	public String title;
	public String showid;
	public String genre_name;
	public boolean isFav;
	public boolean isLoadImage;
	public int total;
	public String stripe_bottom;
	public String stripe_top;
	public String director;
	public String showcategory;
	public int episode_last;
	
	public int imageState;
	public int imageID;
	public DataPackage () {
		user="";
	}
	
}
