/*
 * Holds one video's display data, where image holds a bitmap loaded from imageURL.
 */
package com.youku.pad.data;

import android.graphics.Bitmap;

public class VideoInfo {
	public String title;
	public Bitmap image;
	public String imageURL;
	public String duration;
	public float starNum;
	public String type;
	public String showid;
	public String vid;
	public int playTime;
	public String stripe_top;
}
