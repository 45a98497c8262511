package com.youku.pad.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youku.pad.data.Comment;
import com.youku.pad.data.CommentList;

/**
 * 评论列表：每条显示评论人、时间和内容。
 */
public class CommentAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final ListView listView;
	private final Handler handler;
	private CommentList data;

	public CommentAdapter(Context context, ListView listView, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.listView = listView;
		this.handler = handler;
	}

	public void setData(CommentList data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.list.size();
	}

	@Override
	public Object getItem(int position) {
		return data.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		Comment comment = data.list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(comment.name + "  " + comment.time);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(comment.contents);
		return convertView;
	}
}
