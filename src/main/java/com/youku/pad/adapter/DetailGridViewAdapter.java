/*
 * Feeds a grid of video items from a Channel: getCount reads the channel's nowSize and getView
 * binds each position's entry from its videoList into a recycled row. setData must run before the
 * grid asks for rows, and setCur_position picks the row that shows the playing indicator.
 * Thumbnails come from one AsyncImageLoader, either from its return value or later through a
 * callback that finds the target view by its URL tag.
 */
package com.youku.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.AsyncImageLoader;
import com.youku.pad.data.Channel;
import com.youku.pad.data.DataPackage;

public class DetailGridViewAdapter extends BaseAdapter {
	/**
	 * Caches the child views of one inflated row and is stored as the row's tag, so a recycled row
	 * skips the findViewById calls.
	 */
	class ViewHolder {
		public TextView titleView;
		public TextView durationVeiw;
		public ImageView imageView;
		public ImageView nonebg;
		public TextView playing;
		public LinearLayout layout;
		public RatingBar rateView;
	}

	private LayoutInflater mInflater;
	private Channel channel;

	private AsyncImageLoader asyncImageLoader;
	private GridView gridView;
	private int cur_position;
	int selectIndex;

	/**
	 * Replaces the channel read by getCount and getView and resets selectIndex to -1.
	 */
	public void setData(Channel channel) {
		this.channel = channel;
		selectIndex = -1;

	}

	public void setCur_position(int cur_position) {
		this.cur_position = cur_position;
	}

	public DetailGridViewAdapter(Context context, GridView gv, Handler handler) {
		mInflater = LayoutInflater.from(context);
		this.gridView = gv;
		if (asyncImageLoader == null) {
			asyncImageLoader = new AsyncImageLoader();
		}
	}

	@Override
	public int getCount() {
		// If setData has not been called yet, channel is null, the exception is caught and the
		// grid sees zero items.
		try {
			return channel.nowSize;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DataPackage at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void clearImage(){
		asyncImageLoader.clearImage();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.detail_item_list, null);
				holder = new ViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.durationVeiw = (TextView) convertView.findViewById(R.id.duration);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imageurl);
				holder.rateView = (RatingBar) convertView.findViewById(R.id.ratingbar);
				holder.nonebg = (ImageView) convertView.findViewById(R.id.none_bg);
				holder.playing = (TextView) convertView.findViewById(R.id.playing);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			DataPackage dp = channel.videoList.get(position);

			holder.titleView.setText(dp.title);
			// The tag is set before loading so the callback can find this image view by URL; once
			// the row is recycled for another item its tag changes, and a late image no longer
			// lands on it.
			holder.imageView.setTag(dp.imageURL);
			holder.rateView.setRating(dp.starNum);
			holder.durationVeiw.setText(dp.duration);

			Drawable cachedImage = asyncImageLoader.loadDrawable(dp.vid, dp.imageURL, new AsyncImageLoader.ImageCallback() {
				@Override
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) gridView.findViewWithTag(imageUrl);
					if (imageViewByTag != null) {
						imageViewByTag.setBackgroundDrawable(imageDrawable);
					}
				}
			});

			// A null result means no cached image yet, so a placeholder shows until the callback
			// runs.
			if (cachedImage == null) {
				holder.imageView.setBackgroundResource(R.drawable.empty);
			} else {
				holder.imageView.setBackgroundDrawable(cachedImage);
			}
			// Both branches set the state because a recycled row may still carry the playing look
			// from its previous position.
			if (position == cur_position) {
				holder.playing.setVisibility(View.VISIBLE);
				holder.nonebg.setBackgroundResource(R.drawable.item_land);
			} else {
				holder.playing.setVisibility(View.GONE);
				holder.nonebg.setBackgroundResource(R.drawable.comment_normal);
			}

			return convertView;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any failure, such as a position past the end of videoList, still yields a view, so the
		// grid never gets null.
		return convertView != null ? convertView : new View(parent.getContext());
	}
}
