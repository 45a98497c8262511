/*
 * Shows video highlight points as list rows, each with the point's start time passed through
 * Util.formatTime and its title. The list and an inflater built from the given context are kept
 * from construction. A null or empty list makes the count zero, and getView returns null for it or
 * for a null context.
 */
package com.youku.phone.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.util.Util;

import java.util.ArrayList;

/**
 * 视频看点Adapter类
 */
public class DetailVideoPointsAdapter extends BaseAdapter {
	private ArrayList<DetailVideoPoint> points;
	private LayoutInflater inflater;
	private Context mContext;

	/**
	 * 方法说明：DetailVideoPointsAdapter 构造方法
	 * 
	 * @param array
	 * @param context
	 */
	public DetailVideoPointsAdapter(ArrayList<DetailVideoPoint> array, Context context) {
		points = array;
		mContext = context;
		if (mContext != null) {
			// Stays null when no context is given, and then getView returns null for every row.
			inflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {
		return (points != null && points.size() > 0) ? points.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// With a non-empty list, an out-of-range position throws from ArrayList.get instead of
		// returning null.
		return (points != null && points.size() > 0) ? points.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		View v = null;
		if (points == null || points.size() == 0 || inflater == null) {
			return v;
		}
		DetailVideoPoint item = points.get(position);
		if (convertview == null) {
			// Recycled rows are reused, so every view below is set again for each position.
			convertview = inflater.inflate(R.layout.item_detail_series_list, null);
		}
		final TextView textview_number = (TextView) convertview.findViewById(R.id.tv_detail_list_item_no);
		if (textview_number != null) {
			textview_number.setText(Util.formatTime(item.getStart()) + "");
			textview_number.setTextAppearance(mContext, R.style.detail_desc_item_point);
			// Edits the row's existing RelativeLayout parameters in place to clear the top margin;
			// the cast needs the number view to sit in a RelativeLayout.
			final RelativeLayout.LayoutParams params = ((RelativeLayout.LayoutParams) textview_number.getLayoutParams());
			params.topMargin = 0;
		}
		final TextView textview_info = (TextView) convertview.findViewById(R.id.tv_detail_list_item_content);
		if (textview_info != null) {
			textview_info.setText(item.getTitle());
		}
		v = convertview;
		return v;
	}
}
