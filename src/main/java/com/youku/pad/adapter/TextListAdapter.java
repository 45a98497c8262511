package com.youku.pad.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.pad.data.TypeBean;

import java.util.ArrayList;

/**
 * 地区、类型等筛选条件的横向文字列表；选中的一项用选中背景。
 * type是列表的种类（Youku.Activity_CheckArea或Activity_CheckGenre）。
 */
public class TextListAdapter extends BaseAdapter {
	private final Context context;
	private final Handler handler;
	private final int type;
	private ArrayList<TypeBean> data = new ArrayList<TypeBean>();
	private int select = 0;

	public TextListAdapter(Context context, Handler handler, int type) {
		this.context = context;
		this.handler = handler;
		this.type = type;
	}

	public void setData(ArrayList<TypeBean> data) {
		this.data = data == null ? new ArrayList<TypeBean>() : data;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad / 2, pad, pad / 2);
		text.setGravity(Gravity.CENTER);
		text.setText(data.get(position).name);
		if (position == select) {
			text.setBackgroundResource(R.drawable.area_selected);
		} else {
			text.setBackgroundDrawable(null);
		}
		return text;
	}
}
