/*
 * Fills a grid of recommended tags from a ChannelSortBean. Each cell is a tag title plus an icon
 * loaded through the fragment's image worker, sized as an itemHeight square. It inflates the same
 * item layout as the channel grid, but restyles the title once on each newly inflated cell.
 */
package com.youku.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.pad.R;
import com.youku.ui.YoukuFragment;
import com.youku.vo.ChannelSortBean;
import com.youku.vo.Tags;

public class ChannelSortRecommendViewAdapter extends BaseAdapter {

	private YoukuFragment fragment = null; // fragment对象
	private ChannelSortBean sortBean = null;
	private int itemHeight;

	public int getItemHeight() {
		return itemHeight;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	public ChannelSortRecommendViewAdapter(YoukuFragment fragment,
			ChannelSortBean sortBean, int itemHeight) {
		super();
		this.fragment = fragment;
		this.sortBean = sortBean;
		this.itemHeight = itemHeight;
	}

	@Override
	public int getCount() {
		// Backed live by the bean's recommended-tag list, so changes to that list need
		// notifyDataSetChanged.
		return sortBean.getRecommandTags().size();
	}

	@Override
	public Object getItem(int position) {
		return sortBean.getRecommandTags().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(fragment.getActivity()).inflate(
					R.layout.fragment_channel_sort_recommend_item, null);
			mViewHolder.recommand_item_iv = (ImageView) convertView
					.findViewById(R.id.recommand_item_iv);
			mViewHolder.recommand_item_tv = (TextView) convertView
					.findViewById(R.id.recommand_item_tv);
			// Applied only when a cell is first inflated. Every cell of this adapter gets the same
			// style, so recycled cells already carry it.
			mViewHolder.recommand_item_tv.setTextAppearance(
					fragment.getActivity(), R.style.wordpagesubtitle2);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// Entries are cast to Tags, so the recommended list must hold Tags objects.
		mViewHolder.recommand_item_tv.setText(((Tags) sortBean.getRecommandTags().get(
				position)).title);
		fragment.getImageWorker().loadImage(((Tags) sortBean.getRecommandTags().get(position)).icon,
				mViewHolder.recommand_item_iv);
		// Reapplied per bind so recycled cells follow the current itemHeight. It is also needed
		// because inflating with a null parent drops the layout root's own params.
		convertView.setLayoutParams(new AbsListView.LayoutParams(itemHeight,
				itemHeight));
		return convertView;
	}

	class ViewHolder {
		private ImageView recommand_item_iv = null;
		private TextView recommand_item_tv = null;
	}

}
