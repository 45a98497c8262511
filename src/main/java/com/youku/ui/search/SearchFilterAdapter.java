/*
 * Backs a filter list that shows either genre filters or duration options, chosen once by the type
 * given to the constructor. Each row is a new TextView whose colour marks the selected position.
 * setFilter, setDuration and setSelected each trigger a refresh of the list.
 */
package com.youku.ui.search;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.search.data.SearchGenreResultsDuration;
import com.youku.ui.search.data.SearchGenreResultsFilters;

import java.util.ArrayList;

public class SearchFilterAdapter extends BaseAdapter {
	public static final int TYPE_GENE = 0;
	public static final int TYPE_TIEM = 1;
	/**
	 * Sentinel meaning no selection; it matches no position unless the list is that long.
	 */
	public static final int NULLselected = 11111;
	private ArrayList<SearchGenreResultsFilters> filter;
	private ArrayList<SearchGenreResultsDuration> duration;
	private Context c;
	private int type;
	private int selected = NULLselected;

	public SearchFilterAdapter(Context context, int type) {
		this.c = context;
		this.type = type;
	}

	public ArrayList<SearchGenreResultsFilters> getFilter() {
		return filter;
	}

	public void setFilter(ArrayList<SearchGenreResultsFilters> filter) {
		this.filter = filter;
		// Removes the first entry from the caller's list in place. Calling again with the same
		// list removes another entry, and an empty list throws.
		this.filter.remove(0);
		notifyDataSetChanged();
	}

	public ArrayList<SearchGenreResultsDuration> getDuration() {
		return duration;
	}

	public void setDuration(ArrayList<SearchGenreResultsDuration> duration) {
		this.duration = duration;
		// Same in-place removal of the first entry as in setFilter.
		this.duration.remove(0);
		notifyDataSetChanged();
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		try {
			// Until the list for this type is set, size() throws NullPointerException and the
			// count is 0.
			if (type == TYPE_GENE)
				return filter.size();
			else
				return duration.size();
		} catch (NullPointerException e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int arg0) {
		try {
			if (type == TYPE_GENE)
				return filter.get(arg0);
			else
				return duration.get(arg0);
		} catch (NullPointerException e) {
			return null;
		}
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		// convertView is ignored, so a new TextView is built on every call.
		TextView tv = new TextView(c);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
		if (selected == arg0)
			tv.setTextColor(c.getResources().getColor(R.color.filter_text_selected));
		else
			tv.setTextColor(c.getResources().getColor(R.color.filter_item_text));

		if (type == TYPE_GENE)
			tv.setText(filter.get(arg0).name);
		else
			tv.setText(duration.get(arg0).title);

		return tv;
	}
}
