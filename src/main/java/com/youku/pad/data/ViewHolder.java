/*
 * Caches the views of one list row so an adapter can refill them without looking each one up
 * again.
 */
package com.youku.pad.data;

import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder { 
	public ImageView imageView; 
	public RatingBar rateView;
	public TextView titleView;
	public TextView desc;
	public TextView esp_desc;
	public TextView director;
	public TextView performer;
	public TextView durationVeiw;
	public ImageButton detailBtn;
}
