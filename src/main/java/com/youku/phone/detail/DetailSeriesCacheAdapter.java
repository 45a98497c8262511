/*
 * Turns a list of episodes into cells that show the episode stage number, a "new" badge and a
 * cached or selected look. getView inflates item_detail_cached once per cell and keeps its child
 * views in a ViewHolder stored as the view's tag. A recycled cell is first reset by clearState, so
 * earlier styling does not carry over, and is then restyled from the current item.
 */
package com.youku.phone.detail;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youku.pad.R;
import com.youku.widget.YoukuTextView;

import java.util.ArrayList;

public class DetailSeriesCacheAdapter extends BaseAdapter {

	private ArrayList<DetailVideoSeriesList> videoSeriesLists;

	private Activity context;
	private LayoutInflater inflater;
	private ViewHolder viewHolder;
	private DetailVideoSeriesList video;
	int padding = 0;


	public DetailSeriesCacheAdapter(
			ArrayList<DetailVideoSeriesList> videoSeriesLists, Activity context) {
		this.videoSeriesLists = videoSeriesLists;
		this.context = context;
		if (context != null)
			inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null or empty list reports zero rows.
		return videoSeriesLists != null && videoSeriesLists.size() > 0 ? videoSeriesLists.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return videoSeriesLists != null && videoSeriesLists.size() > 0 ? videoSeriesLists.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Returns null instead of a view when there is no context, no data or no inflater, or when
		// the item at this position is null.
		if (context == null)
			return null;
		if (videoSeriesLists == null || videoSeriesLists.size() == 0
				|| inflater == null)
			return null;
		this.video = null;
		this.video = videoSeriesLists.get(position);

		// A new holder is allocated on every call, but it is replaced by the tagged holder when a
		// view is recycled.
		viewHolder = new ViewHolder();
		View view = null;
		if (video == null) {
			return null;
		} else {

			if (convertView == null) {
				view = inflater.inflate(R.layout.item_detail_cached, null);

				viewHolder.seqTextView = (YoukuTextView) view
						.findViewById(R.id.tv_item_detail_cached);
				viewHolder.flagIsNew = (ImageView) view
						.findViewById(R.id.iv_isnew);
				viewHolder.shadowView = view
						.findViewById(R.id.shadow_view);

				viewHolder.item = (LinearLayout)view.findViewById(R.id.ll_item);

				view.setTag(viewHolder);

			} else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();

				// The reset is needed only for recycled views, since a freshly inflated one
				// already has the layout defaults. Without it, a cell that last showed a cached
				// item would keep that look for a plain one.
				clearState(viewHolder, video.isCached());
			}

			viewHolder.seqTextView.setText(String.valueOf(video.getShow_videostage()));
			// A new item's badge gets weight 2 in its LinearLayout parent and shows icon_new.
			if (video.getIsNew() == 1) {
				viewHolder.flagIsNew
						.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT, 2));
				viewHolder.flagIsNew.setImageResource(R.drawable.icon_new);

			}

			// Cached takes priority: an item with isCached 1 and cache_state 1 gets the cached
			// look. cache_state 1 gives the selected look only when isCached is not 1.
			if (video.isCached()==1) {// 已经缓存到本地
				setCached(viewHolder);
			}
			else if (video.getCache_state()==1) {
				setSelected(viewHolder);
				
			}

		}
		return view;
	}

	class ViewHolder {
		ImageView flagIsNew;
		YoukuTextView seqTextView;
		View shadowView;
		LinearLayout item;

	}
	
	protected void setSelected(ViewHolder viewHolder2) {
		viewHolder2.seqTextView.setBackgroundColor(0xFF6BB9DD);
		viewHolder2.seqTextView.setTextColor(Color.WHITE);
		viewHolder2.shadowView.setBackgroundColor(Color.LTGRAY);
		
	}
	
	protected void setCached(ViewHolder viewHolder2) {
		viewHolder2.item.setBackgroundColor(0xFF999999);
		viewHolder2.seqTextView.setBackgroundColor(Color.LTGRAY);
		viewHolder2.seqTextView.setTextColor(0xFF666666);
		viewHolder2.shadowView.setBackgroundColor(0xFFF0F0F0);
		
	}
	/**
	 * Restores the plain colors of every part of the cell and removes the badge image.
	 */
	protected void clearState(ViewHolder viewHolder, int isCached) {
		viewHolder.item.setBackgroundColor(Color.WHITE);
		viewHolder.flagIsNew.setImageResource(0);
		viewHolder.seqTextView.setBackgroundColor(0xFFF5F5F5);
		viewHolder.seqTextView.setTextColor(0xFF666666);
		viewHolder.shadowView.setBackgroundColor(Color.LTGRAY);
	}


}
