/*
 * Groups references to one row's title and duration text views, a rating bar and two image views.
 */
package com.youku.player;

import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

public class ViewHolder {
	TextView titleVeiw;
	TextView durationVeiw;
	RatingBar upDownVeiw;
	ImageView imageView;
	ImageView imageOverView;
}
