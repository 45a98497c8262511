/*
 * Binds VideoInfo items into portrait grid cells. Each cell shows a poster loaded through the
 * shared image worker, a title, an optional middle stripe, and either a colored rating or a bottom
 * stripe. The isMovie flag, set by setMovie or setNotMovie, chooses between those last two, and
 * every cell bound after the change follows it. renderRating picks the text color from the score
 * band.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.util.Util;
import com.youku.vo.VideoInfo;

public class ChannelPortGridViewAdapter extends AbstractAsyncAdapter<VideoInfo> {

	/**
	 * Holds the cell's child views on the row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	class ViewHolder {
		public ImageView iv;
		public TextView title;
		public TextView stripeBottom;
		public TextView rating;
		public TextView stripeMiddle;
	}

	private ImageResizer mImageWorker;
	private Context ctxt;
	/**
	 * Read on every getView call and false by default, so cells show the bottom stripe until
	 * setMovie is called.
	 */
	private boolean isMovie;



	public ChannelPortGridViewAdapter(Context ctxt, ImageResizer mImageWorker) {
		super(ctxt);
		this.ctxt = ctxt;
		this.mImageWorker = mImageWorker;
	}

	public void setMovie() {
		isMovie = true;
	}

	public void setNotMovie() {
		isMovie = false;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder tag;
		if (convertView == null) {
			tag = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.fragment_channel_griditem_port, null);
			tag.iv = (ImageView) convertView
					.findViewById(R.id.channel_griditem_port);

			tag.title = (TextView) convertView
					.findViewById(R.id.channel_griditem_title_port);
			
			tag.stripeBottom = (TextView) convertView
					.findViewById(R.id.stripe_bottom_tv);

			tag.rating = (TextView) convertView.findViewById(R.id.stripe_bottom_rating);
			
			tag.stripeMiddle = (TextView) convertView.findViewById(R.id.stripe_middle_tv);
			convertView.setTag(tag);
		} else {
			tag = (ViewHolder) convertView.getTag();
		}

		// Runs on every bind, fresh or recycled, so the ImageView is always pointed at this
		// position's poster URL.
		mImageWorker.loadImage(getItem(position).imageVUrl, tag.iv);

		tag.title.setText(getItem(position).title);
		

		if (isMovie) {
			tag.rating.setVisibility(View.VISIBLE);
			tag.stripeBottom.setVisibility(View.GONE);

			// Concatenating with an empty string turns the numeric rating into text, e.g. a rating
			// of 7.5 displays as "7.5".
			tag.rating.setText("" + getItem(position).rating);
			renderRating(tag.rating, getItem(position).rating);
			tag.rating.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			tag.rating.setVisibility(View.GONE);
			tag.stripeBottom.setVisibility(View.VISIBLE);

			tag.stripeBottom.setText(getItem(position).stripe_bottom);
			// Color and bold apply only when the stripe text is numeric, and the null check runs
			// first so Util.isNumber never sees null. The else branch resets the typeface because
			// a recycled row may still be bold from an earlier numeric item.
			if (getItem(position).stripe_bottom != null && Util.isNumber(getItem(position).stripe_bottom)){ 
				renderRating(tag.stripeBottom, Float.parseFloat(getItem(position).stripe_bottom));
	            tag.stripeBottom.setTypeface(Typeface.DEFAULT_BOLD);
	        }else{
	            tag.stripeBottom.setTypeface(Typeface.DEFAULT);
	        }
		}
		
		// A null or empty middle text hides the view completely instead of showing a blank stripe.
		if (getItem(position).stripe_middle != null && !getItem(position).stripe_middle.equals("")) {
			tag.stripeMiddle.setVisibility(View.VISIBLE);
			
			tag.stripeMiddle.setText(getItem(position).stripe_middle);
		}else{
			tag.stripeMiddle.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Each band includes its lower bound: 8.0 and above gets the first color, 6.0 up to just under
	 * 8 the second, and anything lower, zero or negative included, the third. For example, 7.9
	 * lands in the middle band.
	 */
	private void renderRating(TextView tv, double rating) {
		if (rating >= 8) {
			tv.setTextColor(Color.parseColor("#e7340c"));
		} else if (rating >= 6) {
			tv.setTextColor(Color.parseColor("#fe7900"));
		} else {
			tv.setTextColor(Color.parseColor("#feb500"));
		}
	}

}
