/*
 * Plain holder for a row's thumbnail, rating, title, duration and delete button views.
 */
package com.youku.pad.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

 class ViewHolder {
	public ViewHolder() {
	}
	ImageView imageView;
	RatingBar rateView;
	TextView titleView;
	TextView durationVeiw;
	Button deleteBtn;
}
