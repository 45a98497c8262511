/*
 * Plain holder for one row's views and the id of the task that row currently shows.
 */
package com.youku.pad.adapter;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

 class ViewCache {
	ImageView imageView;
	TextView titleView;//name
	TextView durationView;//duration
	ImageButton btn_delete;
	ImageView down_mask;
	TextView downloading_text;//下载中
	ProgressBar progressBar;
	Button btn_pause;
	String boundTaskId;
}
