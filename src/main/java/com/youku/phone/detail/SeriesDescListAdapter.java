/*
 * Binds a list of episode plot entries to rows that show an episode number and a synopsis. Each
 * row's holder is created once on inflation and stored as the view's tag. A recycled row is
 * cleared with clearHolder before it is refilled, so no text or visibility from an earlier episode
 * carries over.
 */
package com.youku.phone.detail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.pad.R;

import java.util.List;

/**
 * 本集剧情的列表
 * 
 */
public class SeriesDescListAdapter extends BaseAdapter {

	/**
	 * May be null; every accessor below treats null and empty alike as zero rows.
	 */
	List<DetailVideoSeriesList> datas;

	LayoutInflater inflater;

	Context mContext;

	public SeriesDescListAdapter(Context context,
			List<DetailVideoSeriesList> datas) {
		this.mContext = context;
		this.datas = datas;
		if (mContext != null) {
			// Without a context the inflater stays null, and getView then returns null for every
			// row.
			inflater = LayoutInflater.from(mContext);
		}
	}

	@Override
	public int getCount() {

		return (datas != null) && (datas.size() > 0) ? datas.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return ((datas != null) && (datas.size() > 0) ? datas.get(position)
				: null);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		if ((datas == null) || (datas.size() == 0) || (inflater == null))
			return null;

		final DetailVideoSeriesList videoDetail = datas.get(position);
		SeriesDescViewHolder mHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_detail_series_list,
					null);
			mHolder = new SeriesDescViewHolder();
			mHolder.contentTextView = (TextView) convertView
					.findViewById(R.id.tv_detail_list_item_content);
			mHolder.noTextView = (TextView) convertView
					.findViewById(R.id.tv_detail_list_item_no);
			mHolder.noTextView2 = (TextView) convertView
					.findViewById(R.id.tv_detail_list_item_no2);
			convertView.setTag(mHolder);
		} else {
			mHolder = (SeriesDescViewHolder) convertView.getTag();
			clearHolder(mHolder);
		}
		
		// A stage such as "X-Y" shows Y as the number and getMonthBig(X) in the second label, and
		// with three parts only the second is used. A stage like "X-" splits to one element
		// because trailing empty strings are dropped, so the whole string is shown instead.
		if (!DetailUtil.isEmpty(videoDetail.getShow_videostage())) {
			String date = videoDetail.getShow_videostage();
			if (date.contains("-")) {
				String[] datesStrings = date.split("-");
				if (datesStrings.length > 1) {
					mHolder.noTextView.setText(datesStrings[1]);
					mHolder.noTextView2.setVisibility(View.VISIBLE);
					mHolder.noTextView2.setText(DetailUtil
							.getMonthBig(datesStrings[0]));
				} else {
					mHolder.noTextView.setText(date);
				}
			} else {
				mHolder.noTextView.setText(date);
			}
		} else {
			// With no stage and a sequence of zero or less, the row falls back to its one-based
			// position, e.g. position 0 shows "1".
			if (videoDetail.getShow_videoseq() <= 0) {
				mHolder.noTextView.setText(String.valueOf(position + 1));
			} else {
				mHolder.noTextView.setText(String.valueOf(videoDetail
						.getShow_videoseq()));
			}
		}

		// The description takes priority over the title, and the placeholder appears only when
		// both are empty.
		if (DetailUtil.isEmpty(videoDetail.getTitle())
				&& DetailUtil.isEmpty(videoDetail.getDesc())) {
			mHolder.contentTextView.setText("暂无本集剧情.");
		} else {
			if ((videoDetail.getDesc() == null)
					|| (videoDetail.getDesc().length() == 0)) {
				mHolder.contentTextView.setText(videoDetail.getTitle());
			} else {
				mHolder.contentTextView.setText(videoDetail.getDesc());
			}
		}

		return convertView;
	}

	/**
	 * Resets every field getView may set, including hiding the second number label that only split
	 * stages make visible.
	 */
	protected void clearHolder(SeriesDescViewHolder mHolder) {
		mHolder.noTextView.setText("");
		mHolder.contentTextView.setText("");
		mHolder.noTextView2.setVisibility(View.GONE);
		mHolder.noTextView2.setText("");
	}

}
