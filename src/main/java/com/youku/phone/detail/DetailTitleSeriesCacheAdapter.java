/*
 * Renders episode rows for a cache selection list, styling each row from its new, cached and
 * cache_state flags. getView inflates a new row or reuses a recycled one through a ViewHolder,
 * resets a recycled row with clearHolder, and then applies the cached or selected styling.
 * paddingTop is taken from the first bound row's container and reused by the styling methods.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.util.Logger;

import java.util.ArrayList;

public class DetailTitleSeriesCacheAdapter extends BaseAdapter {
	/**
	 * Kept as the caller's own list, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private ArrayList<DetailVideoSeriesList> data;
	private LayoutInflater mInflater;
	private Context context;
	
	/**
	 * Set by setOnConfigRationChange and cleared when a row is inflated; it is read only in the
	 * debug log.
	 */
	private boolean onConfigrationChange = false;
	
	public DetailTitleSeriesCacheAdapter(ArrayList<DetailVideoSeriesList> data, Activity context) {
		super();
		this.data = data;
		this.context = context;
		
		if (context != null) {
			mInflater = LayoutInflater.from(context);
		}
	}
	
	@Override
	public int getCount() {
		// A null or empty list gives 0 rows.
		if (data != null && data.size() > 0) {
			return data.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (data != null && data.size() > 0)
			return data.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Container padding read from the first bound row; it is 0 until then and is read again while
	 * it stays 0.
	 */
	int paddingTop;
	
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// Returns no row when there is no data or no inflater, which happens when the context was
		// null.
		if (data == null || data.size() == 0 || mInflater == null)
			return null;
		
		DetailVideoSeriesList detailVideo = data.get(position);
		// A fresh holder is built on every call, but for a recycled view it is replaced by the
		// holder stored in the view's tag.
		ViewHolder mHolder = new ViewHolder();
		if (convertView == null) {
			Logger.d("lelouch", "converView == null " + (convertView == null || onConfigrationChange));
			convertView = mInflater.inflate(R.layout.item_title_cache, null);
			
			mHolder.timeTextView = (TextView) convertView.findViewById(R.id.tv_detail_variety_item_time);
			mHolder.contentTextView = (TextView) convertView.findViewById(R.id.tv_detail_item_content);
			mHolder.guestTextView = (TextView) convertView.findViewById(R.id.tv_detail_variety_actors);
			mHolder.contentView = convertView.findViewById(R.id.rl_item_detail_variety_content);
			mHolder.isNewImageView = (ImageView) convertView.findViewById(R.id.iv_new);
			mHolder.containerLayout = (LinearLayout) convertView.findViewById(R.id.tli_item_detail_variety);
			convertView.setTag(mHolder);
			onConfigrationChange = false;
		} else {
			mHolder = (ViewHolder) convertView.getTag();
			// A recycled row still carries the previous item's styling, so it is reset before this
			// item's flags are applied.
			clearHolder(mHolder);
			Logger.d("lelouch", "converView != null");
		}
		
		if (paddingTop <= 0) {
			paddingTop = mHolder.containerLayout.getPaddingTop();
		}
		
		
		// The new badge shows only while the entry is not playing.
		if (detailVideo.getIsNew() == 1 && detailVideo.isIsplaying() == 0) {
			mHolder.isNewImageView.setVisibility(View.VISIBLE);
		}
		
		// The fallback label is the 1-based position; for example, position 0 shows "1".
		if (DetailUtil.isEmpty(detailVideo.getShow_videostage())) {
			mHolder.timeTextView.setText(String.valueOf(position+1));
		} else {
			mHolder.timeTextView.setText(detailVideo.getShow_videostage());
		}
		mHolder.contentTextView.setText(detailVideo.getTitle());
		
		// Cached wins over cache_state 1, so an entry with both flags gets only the cached style.
		if (detailVideo.isCached() == 1) {
			setCached(mHolder);
		} else if (detailVideo.getCache_state() == 1) {
			setSelected(mHolder);
		}
		
		return convertView;
	}
	
	protected void clearHolder(ViewHolder mHolder) {
		mHolder.isNewImageView.setVisibility(View.GONE);
		mHolder.timeTextView.setBackgroundColor(0xcccccc);
		mHolder.timeTextView.setTextColor(0xff2bb5fc);
		mHolder.containerLayout.setBackgroundColor(Color.WHITE);
		
		mHolder.containerLayout.setPadding(paddingTop, paddingTop, paddingTop, paddingTop);
		mHolder.contentTextView.setTextColor(0xff666666);
		mHolder.guestTextView.setVisibility(View.GONE);
		mHolder.guestTextView.setTextColor(0xff666666);
		mHolder.contentView.setBackgroundColor(0xfff5f5f5);
	}
	
	private void setCached(ViewHolder mHolder) {
		// Cached rows lose their side padding and get double top padding; for example, a
		// paddingTop of 8 gives a top padding of 16.
		mHolder.containerLayout.setPadding(0, paddingTop*2, 0, 0);
		mHolder.containerLayout.setBackgroundColor(0x44000000);
		mHolder.timeTextView.setBackgroundColor(0xff999999);
		mHolder.timeTextView.setTextColor(0xffcccccc);
		mHolder.contentView.setBackgroundColor(0xffcccccc);
	}
	
	private void setSelected(ViewHolder mHolder) {
		mHolder.timeTextView.setTextColor(Color.WHITE);
		mHolder.timeTextView.setBackgroundColor(0xff6bb9dd);
		mHolder.contentTextView.setTextColor(Color.WHITE);
		mHolder.contentView.setBackgroundColor(0xff6bb9dd);
		mHolder.guestTextView.setTextColor(Color.WHITE);
	}
	
	public void setOnConfigRationChange() {
		this.onConfigrationChange = true;
	}
	
	
	/**
	 * Child views of one row, stored as that row's tag so findViewById runs only when a row is
	 * inflated.
	 */
	private class ViewHolder {
		TextView timeTextView;
		TextView contentTextView;
		TextView guestTextView;
		ImageView isNewImageView;
		
		View contentView;
		LinearLayout containerLayout;
	}
	

}
