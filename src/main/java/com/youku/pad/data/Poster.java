/*
 * Holds poster data, where LoadPosterThread fills img, which stays null until loaded or after a
 * failure.
 */
package com.youku.pad.data;

import android.graphics.Bitmap;

public class Poster {
	public String title;
	public Bitmap img;
	public String imgUrl;
	public String desc;
	public String area;
	public String type;
	public String director;
	public String performer;
	public boolean isLoadImage;
	public String showid;

}
