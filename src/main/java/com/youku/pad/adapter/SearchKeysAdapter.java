package com.youku.pad.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.youku.pad.data.SearchKey;

import java.util.ArrayList;

/**
 * 搜索框的联想词列表。词由服务器按输入取得，所以过滤不再筛选，选中一项时填入它的关键词。
 */
public class SearchKeysAdapter extends ArrayAdapter<SearchKey> {
	private final LayoutInflater inflater;
	private final int resource;
	private final int textViewResourceId;
	private ArrayList<SearchKey> list = new ArrayList<SearchKey>();

	public SearchKeysAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
	}

	public void setList(ArrayList<SearchKey> list) {
		this.list = list == null ? new ArrayList<SearchKey>() : list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SearchKey getItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		((TextView) convertView.findViewById(textViewResourceId)).setText(list.get(position).keyword);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				notifyDataSetChanged();
			}

			@Override
			public CharSequence convertResultToString(Object resultValue) {
				return ((SearchKey) resultValue).keyword;
			}
		};
	}
}
